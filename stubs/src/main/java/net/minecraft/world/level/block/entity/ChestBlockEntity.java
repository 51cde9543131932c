// Stand-in for Minecraft's ChestBlockEntity (net.minecraft.world.level.block.entity): 27 slots and an opener count.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only counts openers, with no open or close sound, lid movement or trapped-chest redstone signal
 * as in Minecraft.
 */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 27); }

    @Override
    public void startOpen(Player player) { if (!player.isSpectator()) openCount++; }

    @Override
    public void stopOpen(Player player) { if (!player.isSpectator() && openCount > 0) openCount--; }

    @Override
    public Component getDisplayName() { return Component.translatableWithFallback("container.chest", "Chest"); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return ChestMenu.threeRows(id, inventory, this); }
}
