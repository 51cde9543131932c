// Stand-in for Minecraft's ServerboundContainerClickPacket (net.minecraft.network.protocol.game): a slot click.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;

/**
 * Lacks the game's carried item and changed-slot map.
 */
public record ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType)
        implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) { listener.handleContainerClick(this); }

    public int getContainerId() { return containerId; }

    public int getSlotNum() { return slotNum; }

    public int getButtonNum() { return buttonNum; }

    public ClickType getClickType() { return clickType; }
}
