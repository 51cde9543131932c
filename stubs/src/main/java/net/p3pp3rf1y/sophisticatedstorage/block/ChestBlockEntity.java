// Stand-in for Sophisticated Storage's ChestBlockEntity (net.p3pp3rf1y.sophisticatedstorage.block): a storage chest that knows its double chest's main half.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends StorageBlockEntity {
    private BlockPos mainPos;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 27); }

    // Its own position for a single chest or the main half, the main half's position otherwise.
    public BlockPos getMainPos() { return mainPos == null ? getBlockPos() : mainPos; }

    public void setMainPos(BlockPos pos) { mainPos = pos; }
}
