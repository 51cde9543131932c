// Stand-in for Minecraft's PacketListener (net.minecraft.network.protocol): the side that handles packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
