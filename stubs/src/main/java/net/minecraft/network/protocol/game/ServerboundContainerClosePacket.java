// Stand-in for Minecraft's ServerboundContainerClosePacket (net.minecraft.network.protocol.game): the client closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClosePacket implements Packet<ServerGamePacketListener> {
    public ServerboundContainerClosePacket(int containerId) {}

    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleContainerClose(this); }
}
