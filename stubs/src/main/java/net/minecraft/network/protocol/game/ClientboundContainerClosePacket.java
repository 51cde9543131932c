// Stand-in for Minecraft's ClientboundContainerClosePacket (net.minecraft.network.protocol.game): the server closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerClosePacket implements Packet<ClientGamePacketListener> {
    private final int containerId;

    public ClientboundContainerClosePacket(int containerId) { this.containerId = containerId; }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleContainerClose(this); }

    public int getContainerId() { return containerId; }
}
