// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player): main slots, armour and offhand as one Container.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    private NonNullList<ItemStack> part(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }

    private int local(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override
    public int getContainerSize() { return 41; }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < 41; i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < 41 ? part(slot).get(local(slot)) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = getItem(slot);
        part(slot).set(local(slot), ItemStack.EMPTY);
        return old;
    }

    @Override
    public void setItem(int slot, ItemStack stack) { part(slot).set(local(slot), stack); }

    /**
     * Does nothing in this stub; Minecraft counts every change made to the inventory.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player p) { return !player.isRemoved(); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    // Merges into matching stacks first, then fills empty slots; the stack shrinks by what went in.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Unlike Minecraft, which tries the selected hotbar slot and the offhand first and treats
        // damaged items and creative mode apart, this fills the main slots in index order.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack held = items.get(i);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(held) - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.split(getMaxStackSize(stack)));
        }
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }
}
