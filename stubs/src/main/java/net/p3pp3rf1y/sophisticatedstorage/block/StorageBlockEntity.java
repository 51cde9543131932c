// Stand-in for Sophisticated Storage's StorageBlockEntity (net.p3pp3rf1y.sophisticatedstorage.block): storage and upgrade inventories at a block.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;

public class StorageBlockEntity extends BlockEntity implements MenuProvider {
    public static final int UPGRADE_SLOTS = 1;
    private final SimpleContainer storage;
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS);

    public StorageBlockEntity(BlockPos pos, BlockState state, int slots) {
        super(pos, state);
        storage = new SimpleContainer(slots) {
            @Override
            public boolean stillValid(Player player) { return Container.stillValidBlockEntity(StorageBlockEntity.this, player); }
        };
    }

    public Container getStorage() { return storage; }

    public Container getUpgrades() { return upgrades; }

    @Override
    public Component getDisplayName() {
        var id = BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock());
        return Component.translatableWithFallback(getBlockState().getBlock().getDescriptionId(), id == null ? "Storage" : Item.titleCase(id.getPath()));
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new StorageContainerMenu(id, inventory, this); }
}
