// Stand-in for Minecraft's ServerboundCustomPayloadPacket (net.minecraft.network.protocol.common): a payload to the server.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerGamePacketListener;

/**
 * The game's packet targets ServerCommonPacketListener, not the game listener.
 */
public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleCustomPayload(this); }
}
