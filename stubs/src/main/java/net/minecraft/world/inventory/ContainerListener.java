// Stand-in for Minecraft's ContainerListener (net.minecraft.world.inventory): hears of each slot a menu's broadcast finds changed.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
}
