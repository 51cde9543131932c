// Stand-in for Minecraft's BarrelBlockEntity (net.minecraft.world.level.block.entity): 27 slots shown in a three-row chest menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tracks no openers, so unlike Minecraft it plays no sound and never sets the barrel's open state.
 */
public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 27); }

    @Override
    public Component getDisplayName() { return Component.translatableWithFallback("container.barrel", "Barrel"); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return ChestMenu.threeRows(id, inventory, this); }
}
