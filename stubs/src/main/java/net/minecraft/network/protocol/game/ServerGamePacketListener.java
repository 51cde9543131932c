// Stand-in for Minecraft's ServerGamePacketListener (net.minecraft.network.protocol.game): the server's packet handlers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

public interface ServerGamePacketListener extends PacketListener {
    void handleContainerClose(ServerboundContainerClosePacket packet);

    void handleContainerClick(ServerboundContainerClickPacket packet);

    void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet);

    void handleRenameItem(ServerboundRenameItemPacket packet);

    void handleUseItemOn(ServerboundUseItemOnPacket packet);

    /**
     * The game declares this in ServerCommonPacketListener, not here.
     */
    void handleCustomPayload(ServerboundCustomPayloadPacket packet);
}
