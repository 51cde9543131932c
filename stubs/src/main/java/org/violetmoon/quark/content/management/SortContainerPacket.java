// Stand-in for Quark's container sort message (org.violetmoon.quark.content.management): sent by the client,
// it sorts the container part of the server player's open menu.
package org.violetmoon.quark.content.management;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SortContainerPacket implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) {
        ServerPlayer player = ((ServerGamePacketListenerImpl) listener).player;
        AbstractContainerMenu menu = player.containerMenu;
        List<Slot> slots = new ArrayList<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (slot.container == player.getInventory())
                continue;
            slots.add(slot);
            ItemStack stack = slot.getItem().copy();
            // Merges into earlier stacks of the same item before sorting.
            for (ItemStack merged : stacks)
                if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(merged, stack)) {
                    int moved = Math.min(stack.getCount(), merged.getMaxStackSize() - merged.getCount());
                    merged.grow(moved);
                    stack.shrink(moved);
                }
            if (!stack.isEmpty())
                stacks.add(stack);
        }
        // Orders by registry name, then larger counts first, unlike Quark, which ranks items by
        // kind, such as tools or food, before comparing names.
        stacks.sort(Comparator.comparing((ItemStack stack) -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())
                .thenComparing(ItemStack::getCount, Comparator.reverseOrder()));
        for (int i = 0; i < slots.size(); i++)
            slots.get(i).set(i < stacks.size() ? stacks.get(i) : ItemStack.EMPTY);
        menu.broadcastChanges();
    }
}
