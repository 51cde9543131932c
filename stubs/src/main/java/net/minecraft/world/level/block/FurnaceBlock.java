// Stand-in for Minecraft's furnace blocks (FurnaceBlock, BlastFurnaceBlock, SmokerBlock in net.minecraft.world.level.block) as one class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no facing or lit state and no block ticker, unlike Minecraft's furnace blocks.
 */
public class FurnaceBlock extends Block implements EntityBlock {
    private final AbstractFurnaceBlockEntity.Kind kind;

    public FurnaceBlock(AbstractFurnaceBlockEntity.Kind kind) { this.kind = kind; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new AbstractFurnaceBlockEntity(kind, pos, state); }
}
