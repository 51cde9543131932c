// Stand-in for Minecraft's EnderChestBlockEntity (net.minecraft.world.level.block.entity): an ender chest block and its openers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only counts openers; unlike Minecraft, no sound or lid movement follows.
 */
public class EnderChestBlockEntity extends BlockEntity {
    private int openCount;

    public EnderChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public void startOpen(Player player) { if (!player.isSpectator()) openCount++; }

    public void stopOpen(Player player) { if (!player.isSpectator() && openCount > 0) openCount--; }

    public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
}
