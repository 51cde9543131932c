// Stand-in for Minecraft's Level (net.minecraft.world.level): block states and block entities by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public final boolean isClientSide;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    // Chunks (x, z packed) that count as not loaded; every other chunk is loaded.
    public final Set<Long> unloadedChunks;
    // Stacks players dropped or threw (there are no item entities here).
    public final List<ItemStack> droppedItems = new ArrayList<>();
    private long gameTime;
    protected ResourceKey<Level> dimension = OVERWORLD;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.blocks = new HashMap<>();
        this.blockEntities = new HashMap<>();
        this.unloadedChunks = new HashSet<>();
    }

    // A level that sees the same blocks as another (the client's view of the integrated server's world).
    protected Level(boolean isClientSide, Level shared) {
        this.isClientSide = isClientSide;
        this.blocks = shared.blocks;
        this.blockEntities = shared.blockEntities;
        this.unloadedChunks = shared.unloadedChunks;
        this.dimension = shared.dimension;
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public static long chunkKey(BlockPos pos) { return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL; }

    public boolean hasChunkAt(BlockPos pos) { return !unloadedChunks.contains(chunkKey(pos)); }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    // Places the state; a new block gets a fresh block entity, a changed state keeps the existing one.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity gone = blockEntities.remove(pos);
            if (gone != null) gone.setLevel(null);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(pos, state);
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        } else if (getBlockEntity(pos) != null) getBlockEntity(pos).setBlockState(state);
        return true;
    }

    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public void tick() {
        gameTime++;
        // Only furnace block entities tick, and only on the server; the game runs the ticker of
        // every ticking block entity.
        if (!isClientSide)
            for (BlockEntity be : List.copyOf(blockEntities.values()))
                if (be instanceof AbstractFurnaceBlockEntity furnace) furnace.serverTick();
    }

    // Walks the blocks the ray passes through (full cubes) and returns the first one that is not air.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) / Math.abs(dx);
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) / Math.abs(dy);
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) / Math.abs(dz);
        double ddx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double ddy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double ddz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Any non-air state is a hit as a full cube, and the context's block and fluid modes
            // play no part, unlike the game's shape-based clip.
            if (!getBlockState(pos).isAir())
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face == null ? Direction.UP : face, pos, face == null);
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += ddx;
                x += sx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += ddy;
                y += sy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += ddz;
                z += sz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        Direction back = ax >= ay && ax >= az ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : ay >= az ? (dy > 0 ? Direction.DOWN : Direction.UP) : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, back, BlockPos.containing(to.x, to.y, to.z));
    }
}
