// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game): the client's packet handlers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public interface ClientGamePacketListener extends PacketListener {
    void handleContainerContent(ClientboundContainerSetContentPacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleContainerSetData(ClientboundContainerSetDataPacket packet);

    void handleContainerClose(ClientboundContainerClosePacket packet);

    void handleOpenScreen(ClientboundOpenScreenPacket packet);

    void handleSetExperience(ClientboundSetExperiencePacket packet);

    // Runs the registered client handler of the payload.
    default void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        // In the game this is abstract in ClientCommonPacketListener; this default hands the
        // payload straight to NetworkRegistry.
        NetworkRegistry.handle(packet.payload(), NetworkRegistry.clientPlayer.get(), this);
    }
}
