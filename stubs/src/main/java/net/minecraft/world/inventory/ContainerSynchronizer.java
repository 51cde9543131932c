// Stand-in for Minecraft's ContainerSynchronizer (net.minecraft.world.inventory): sends a menu's state to its client.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data);

    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack item);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack item);

    void sendDataChange(AbstractContainerMenu menu, int slot, int value);
}
