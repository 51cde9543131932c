// Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling): who a payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketListener;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    PacketListener listener();
}
