// Stand-in for Sophisticated Storage's StorageBlockBase (net.p3pp3rf1y.sophisticatedstorage.block): a storage block whose entity opens a StorageContainerMenu.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StorageBlockBase extends Block implements EntityBlock {
    private final int slots;

    public StorageBlockBase(int slots) { this.slots = slots; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StorageBlockEntity(pos, state, slots); }
}
