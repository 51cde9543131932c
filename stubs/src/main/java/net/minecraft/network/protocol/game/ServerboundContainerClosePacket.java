// Stand-in for Minecraft's ServerboundContainerClosePacket (net.minecraft.network.protocol.game): the client closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClosePacket implements Packet<ServerGamePacketListener> {
    private final int containerId;

    public ServerboundContainerClosePacket(int containerId) { this.containerId = containerId; }

    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleContainerClose(this); }

    public int getContainerId() { return containerId; }
}
