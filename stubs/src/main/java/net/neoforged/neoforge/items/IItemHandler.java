// Stand-in for NeoForge's IItemHandler (net.neoforged.neoforge.items): indexed item slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
