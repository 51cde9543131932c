// Stand-in for Minecraft's ResultSlot (net.minecraft.world.inventory): an output slot that uses up one of each input when taken.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final Container inputs;

    public ResultSlot(Container inputs, Container result, int slot, int x, int y) {
        super(result, slot, x, y);
        this.inputs = inputs;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    @Override
    public void onTake(Player player, ItemStack stack) {
        for (int i = 0; i < inputs.getContainerSize(); i++) if (!inputs.getItem(i).isEmpty()) inputs.removeItem(i, 1);
        super.onTake(player, stack);
    }
}
