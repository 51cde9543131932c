// Stand-in for Minecraft's ClientboundCustomPayloadPacket (net.minecraft.network.protocol.common): a payload to the client.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

/**
 * The game's packet targets ClientCommonPacketListener, not the game listener.
 */
public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleCustomPayload(this); }
}
