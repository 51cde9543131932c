// Stand-in for Minecraft's GrindstoneMenu (net.minecraft.world.inventory): strips enchantments, joins two damaged items.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class GrindstoneMenu extends AbstractContainerMenu {
    private final SimpleContainer repairSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public GrindstoneMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public GrindstoneMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.GRINDSTONE, id);
        this.access = access;
        // Both input slots take any item here, while Minecraft's accept only damageable or
        // enchanted items.
        addSlot(new Slot(repairSlots, 0, 49, 19));
        addSlot(new Slot(repairSlots, 1, 49, 40));
        addSlot(new Slot(resultSlots, 0, 129, 34) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            // Only empties the inputs; Minecraft's grindstone also drops experience for the
            // removed enchantments.
            @Override
            public void onTake(Player player, ItemStack stack) {
                repairSlots.setItem(0, ItemStack.EMPTY);
                repairSlots.setItem(1, ItemStack.EMPTY);
            }
        });
        addPlayerSlots(inventory, 8, 84);
        repairSlots.addListener(this::slotsChanged);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container != repairSlots) return;
        ItemStack a = repairSlots.getItem(0), b = repairSlots.getItem(1);
        ItemStack result;
        if (!a.isEmpty() && !b.isEmpty()) {
            if (!ItemStack.isSameItem(a, b) || !a.isDamageableItem() || a.getCount() > 1 || b.getCount() > 1) result = ItemStack.EMPTY;
            else {
                int max = a.getMaxDamage();
                result = a.copyWithCount(1);
                result.setDamageValue(Math.max(max - (max - a.getDamageValue() + max - b.getDamageValue() + max * 5 / 100), 0));
                // All enchantments are stripped, curses too, both here and in the single-item
                // case, whereas Minecraft's grindstone keeps curses.
                result.remove(DataComponents.ENCHANTMENTS);
            }
        } else {
            ItemStack item = a.isEmpty() ? b : a;
            result = !item.isEnchanted() ? ItemStack.EMPTY : item.copy();
            result.remove(DataComponents.ENCHANTMENTS);
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, repairSlots));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.GRINDSTONE); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 3); }
}
