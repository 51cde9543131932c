// Stand-in for Minecraft's ChestBlock (net.minecraft.world.level.block): a chest that pairs with a neighbour into a double chest.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Keeps only facing and type, with no waterlogged property as Minecraft has. getContainer takes no
 * flag for ignoring a blocked chest and checks no blocking itself. getMenuProvider treats any
 * non-air block above as blocking, where Minecraft looks for a solid block or a sitting cat.
 */
public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<ChestType> TYPE = EnumProperty.create("type", ChestType.class);

    public ChestBlock() {
        Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(FACING, Direction.NORTH);
        values.put(TYPE, ChestType.SINGLE);
        registerDefaultState(new BlockState(this, values));
    }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    // The chest's own container, or both halves when the neighbour is its matching half (the RIGHT half first).
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity self)) return null;
        ChestType type = state.getValue(TYPE);
        if (type == ChestType.SINGLE) return self;
        BlockPos other = pos.relative(getConnectedDirection(state));
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(block) && otherState.getValue(TYPE) == type.getOpposite()
                && otherState.getValue(FACING) == state.getValue(FACING)
                && level.getBlockEntity(other) instanceof ChestBlockEntity pair)
            return type == ChestType.RIGHT ? new CompoundContainer(self, pair) : new CompoundContainer(pair, self);
        return self;
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container container = getContainer(this, state, level, pos);
        // A chest with a block on top is blocked and opens nothing.
        if (container == null || !level.getBlockState(pos.relative(Direction.UP)).isAir()) return null;
        if (container instanceof CompoundContainer)
            return new SimpleMenuProvider((id, inventory, player) -> ChestMenu.sixRows(id, inventory, container),
                    Component.translatableWithFallback("container.chestDouble", "Large Chest"));
        return new SimpleMenuProvider((id, inventory, player) -> ChestMenu.threeRows(id, inventory, container),
                Component.translatableWithFallback("container.chest", "Chest"));
    }
}
