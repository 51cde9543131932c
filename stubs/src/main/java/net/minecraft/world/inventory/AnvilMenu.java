// Stand-in for Minecraft's AnvilMenu (net.minecraft.world.inventory): rename and repair with a level cost.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;
    private final Player player;
    private final DataSlot cost = DataSlot.standalone();
    private String itemName;

    public AnvilMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, id);
        this.access = access;
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public boolean mayPickup(Player p) { return (p.getAbilities().instabuild || p.experienceLevel >= cost.get()) && cost.get() > 0; }

            @Override
            public void onTake(Player p, ItemStack stack) {
                if (!p.getAbilities().instabuild) p.giveExperienceLevels(-cost.get());
                // Both inputs are emptied and the anvil block is never worn down here, unlike
                // Minecraft, which may leave part of a repair-material stack and can damage the
                // anvil.
                inputSlots.setItem(0, ItemStack.EMPTY);
                inputSlots.setItem(1, ItemStack.EMPTY);
                cost.set(0);
            }
        });
        addPlayerSlots(inventory, 8, 84);
        addDataSlot(cost);
        inputSlots.addListener(this::slotsChanged);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    // Renaming costs one level; joining two damaged items of a kind repairs them for two.
    public void createResult() {
        ItemStack input = inputSlots.getItem(0);
        ItemStack addition = inputSlots.getItem(1);
        if (input.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            broadcastChanges();
            return;
        }
        ItemStack result = input.copy();
        int levels = 0;
        if (!addition.isEmpty()) {
            // Only a second item of the same kind is accepted here, unlike Minecraft, which also
            // repairs with materials and merges enchantments, books included.
            if (!result.isDamageableItem() || !ItemStack.isSameItem(result, addition)) {
                resultSlots.setItem(0, ItemStack.EMPTY);
                cost.set(0);
                return;
            }
            int max = result.getMaxDamage();
            int left = max - input.getDamageValue() + max - addition.getDamageValue() + max * 12 / 100;
            int damage = Math.max(0, max - left);
            if (damage < result.getDamageValue()) {
                result.setDamageValue(damage);
                levels += 2;
            }
        }
        if (itemName == null || itemName.isBlank()) {
            if (input.has(DataComponents.CUSTOM_NAME)) {
                levels += 1;
                result.remove(DataComponents.CUSTOM_NAME);
            }
        } else if (!itemName.equals(input.getHoverName().getString())) {
            levels += 1;
            result.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
        }
        // The result keeps the REPAIR_COST it was copied with, unlike Minecraft, which raises it
        // on the output.
        int total = input.getOrDefault(DataComponents.REPAIR_COST, 0) + addition.getOrDefault(DataComponents.REPAIR_COST, 0) + levels;
        cost.set(levels <= 0 ? 0 : total);
        if (levels <= 0 || total >= 40 && !player.getAbilities().instabuild) result = ItemStack.EMPTY;
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public boolean setItemName(String name) {
        if (name == null || name.length() > 50 || name.equals(itemName)) return false;
        itemName = name;
        if (getSlot(2).hasItem() || getSlot(0).hasItem()) createResult();
        return true;
    }

    public int getCost() { return cost.get(); }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(BlockTags.ANVIL) && player.canInteractWithBlock(pos, 4.0), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index == 2 && !getSlot(2).mayPickup(player)) return ItemStack.EMPTY;
        return quickMoveBetween(player, index, 3);
    }
}
