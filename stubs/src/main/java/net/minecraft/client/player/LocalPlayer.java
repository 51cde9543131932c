// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player): the client's player, its input and its connection.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;
    public final ClientPacketListener connection;
    public Input input = new Input();
    private boolean crouching;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    // Reads the movement keys and lets listeners change the result (MovementInputUpdateEvent).
    @Override
    public void tick() {
        super.tick();
        input.tick(minecraft.options);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        crouching = input.shiftKeyDown;
    }

    public boolean isMovingSlowly() { return crouching; }

    // Tells the server, then closes on this side.
    @Override
    public void closeContainer() {
        connection.send(new ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
