// Stand-in for Minecraft's ServerboundRenameItemPacket (net.minecraft.network.protocol.game): the anvil's name field.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundRenameItemPacket(String name) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleRenameItem(this); }

    public String getName() { return name; }
}
