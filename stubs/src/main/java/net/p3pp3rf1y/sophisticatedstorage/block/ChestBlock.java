// Stand-in for Sophisticated Storage's ChestBlock (net.p3pp3rf1y.sophisticatedstorage.block): a storage chest that may be one half of a double chest.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends StorageBlockBase {
    public ChestBlock() { super(27); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
