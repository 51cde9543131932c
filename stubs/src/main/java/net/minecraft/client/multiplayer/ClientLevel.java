// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer): the client's view of the server's level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    // Sees the same blocks and block entities as the given (server) level, as in single-player.
    public ClientLevel(Level shared) { super(true, shared); }
}
