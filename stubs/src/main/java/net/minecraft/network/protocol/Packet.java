// Stand-in for Minecraft's Packet (net.minecraft.network.protocol): a message handed to its listener.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    void handle(T listener);
}
