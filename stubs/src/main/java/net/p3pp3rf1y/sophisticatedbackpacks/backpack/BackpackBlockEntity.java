// Stand-in for Sophisticated Backpacks' BackpackBlockEntity (net.p3pp3rf1y.sophisticatedbackpacks.backpack): a
// placed backpack's storage and upgrade inventories, opened as a BackpackContainer.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;

public class BackpackBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Every backpack gets these sizes here, unlike the mod, where the backpack's tier sets them.
     */
    public static final int STORAGE_SLOTS = 54;
    public static final int UPGRADE_SLOTS = 2;
    /**
     * Nothing here saves or loads these contents, unlike the mod's backpacks.
     */
    private final SimpleContainer storage = new SimpleContainer(STORAGE_SLOTS) {
        @Override
        public boolean stillValid(Player player) {
            return Container.stillValidBlockEntity(BackpackBlockEntity.this, player);
        }
    };
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS);

    public BackpackBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Container getStorage() {
        return storage;
    }

    public Container getUpgrades() {
        return upgrades;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new BackpackContainer(id, inventory, this);
    }
}
