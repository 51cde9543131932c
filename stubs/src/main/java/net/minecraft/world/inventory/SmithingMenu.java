// Stand-in for Minecraft's SmithingMenu (net.minecraft.world.inventory): template, base, addition and result (the netherite upgrade).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class SmithingMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(3);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public SmithingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public SmithingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, id);
        this.access = access;
        // Input slots take any item, unlike Minecraft's, which filter by recipe.
        for (int i = 0; i < 3; i++) addSlot(new Slot(inputSlots, i, 8 + i * 18, 48));
        addSlot(new ResultSlot(inputSlots, resultSlots, 0, 98, 48));
        addPlayerSlots(inventory, 8, 84);
        inputSlots.addListener(this::slotsChanged);
    }

    @Override
    public void slotsChanged(Container container) {
        access.execute((level, pos) -> {
            // Only a diamond sword upgraded to netherite is recognised; Minecraft looks up every
            // smithing recipe, including other netherite upgrades and armour trims.
            boolean upgrade = inputSlots.getItem(0).is(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)
                    && inputSlots.getItem(1).is(Items.DIAMOND_SWORD) && inputSlots.getItem(2).is(Items.NETHERITE_INGOT);
            resultSlots.setItem(0, upgrade ? inputSlots.getItem(1).transmuteCopy(Items.NETHERITE_SWORD, 1) : ItemStack.EMPTY);
            broadcastChanges();
        });
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.SMITHING_TABLE); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 4); }
}
