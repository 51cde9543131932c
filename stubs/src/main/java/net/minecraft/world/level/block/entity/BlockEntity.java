// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity): data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps only position, level and state; setChanged is empty, where Minecraft marks the chunk for
 * saving and updates comparators.
 */
public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { blockState = state; }

    public void setChanged() {}
}
