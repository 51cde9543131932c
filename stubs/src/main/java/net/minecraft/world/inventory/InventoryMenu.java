// Stand-in for Minecraft's InventoryMenu (net.minecraft.world.inventory): the player's own menu (2x2 grid, armour, inventory, offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        addSlot(new ResultSlot(craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++) addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        // The armour slots are plain slots that take any item, unlike Minecraft's, which accept
        // only gear for that slot and hold one.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addPlayerSlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
        craftSlots.addListener(c -> {
            if (active) resultSlots.setItem(0, CraftingMenu.craft(craftSlots));
        });
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (active) clearContainer(player, craftSlots);
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Shift-clicks get no armour or offhand routing here, unlike Minecraft's menu.
        boolean moved = index < 9 || index == 45 ? moveItemStackTo(stack, 9, 45, false)
                : index < 36 ? moveItemStackTo(stack, 36, 45, false) : moveItemStackTo(stack, 9, 36, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }
}
