/*
 * Checks the station rules without a player. Request and Reply must survive a codec round trip.
 * StationMenus must decide which blocks are stations, which position anchors a multi-block
 * station, and when two positions count as one station. The cases cover single and double vanilla
 * chests, ender chests and Sophisticated Storage chest pairs, whose handling depends on
 * LoadingModList reporting that mod.
 */
package com.chad.tensurastatusmenus.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.fml.loading.LoadingModList;
import net.p3pp3rf1y.sophisticatedstorage.block.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class StationRulesTest {
    /**
     * A fresh overworld for each test instance, so blocks placed in one test are gone in the next.
     */
    private final Level level = new MinecraftServer().overworld();

    @Test
    void requestAndReplyRoundTrip() {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        // A negative x and a z of one million check that positions far from the origin survive the
        // codec.
        var request = new StationNetwork.Request(StationNetwork.OPEN, 7, new BlockPos(-3, 64, 1_000_000), 42);
        // Request and reply are written into one buffer back to back and read in the same order;
        // zero readable bytes at the end shows each decode takes exactly what its encode wrote.
        StationNetwork.Request.CODEC.encode(buf, request);
        var reply = new StationNetwork.Reply(9, 42, true);
        StationNetwork.Reply.CODEC.encode(buf, reply);
        assertEquals(request, StationNetwork.Request.CODEC.decode(buf));
        assertEquals(reply, StationNetwork.Reply.CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    private BlockState chest(ChestType type, Direction facing) {
        return Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type).setValue(ChestBlock.FACING, facing);
    }

    @Test
    void singleChestAnchorsToItself() {
        var pos = new BlockPos(4, 64, 4);
        level.setBlock(pos, chest(ChestType.SINGLE, Direction.NORTH), 3);
        assertTrue(StationMenus.station(level.getBlockState(pos)));
        assertEquals(pos, StationMenus.anchor(level, pos));
        // The east neighbour is air, so a single chest shares its station with no other position.
        assertFalse(StationMenus.sameStation(level, pos, pos.east()));
    }

    @Test
    void doubleChestHalvesShareTheLowerPosition() {
        var left = new BlockPos(0, 64, 0);
        var state = chest(ChestType.LEFT, Direction.NORTH);
        // A LEFT half facing north has its partner clockwise, to the east, at (1, 64, 0).
        var right = left.relative(ChestBlock.getConnectedDirection(state));
        level.setBlock(left, state, 3);
        level.setBlock(right, chest(ChestType.RIGHT, Direction.NORTH), 3);
        // BlockPos order compares y, then z, then x, so the lower here is left at (0, 64, 0), and
        // both halves must anchor there.
        var lower = left.compareTo(right) <= 0 ? left : right;
        assertEquals(lower, StationMenus.anchor(level, left));
        assertEquals(lower, StationMenus.anchor(level, right));
        assertTrue(StationMenus.sameStation(level, left, right));
        // A half whose neighbour faces another way is not paired.
        level.setBlock(right, chest(ChestType.RIGHT, Direction.SOUTH), 3);
        assertEquals(left, StationMenus.anchor(level, left));
        assertFalse(StationMenus.sameStation(level, left, right));
    }

    @Test
    void anyTwoEnderChestsAreOneStationButOtherBlocksAreNot() {
        var first = new BlockPos(10, 64, 0);
        var second = new BlockPos(20, 64, 0);
        level.setBlock(first, Blocks.ENDER_CHEST.defaultBlockState(), 3);
        level.setBlock(second, Blocks.ENDER_CHEST.defaultBlockState(), 3);
        // Ten blocks apart and still one station, since any two ender chests count as one.
        assertTrue(StationMenus.sameStation(level, first, second));
        level.setBlock(second, Blocks.BARREL.defaultBlockState(), 3);
        assertFalse(StationMenus.sameStation(level, first, second));
        assertTrue(StationMenus.station(Blocks.ANVIL.defaultBlockState()));
        assertTrue(StationMenus.station(Blocks.CRAFTING_TABLE.defaultBlockState()));
        assertFalse(StationMenus.station(Blocks.STONE.defaultBlockState()));
    }

    @Test
    void sophisticatedChestPairAnchorsToItsMainOnlyWithTheModPresent() {
        var block = new net.p3pp3rf1y.sophisticatedstorage.block.ChestBlock();
        var main = new BlockPos(0, 70, 0);
        var other = main.east();
        level.setBlock(main, block.defaultBlockState(), 3);
        level.setBlock(other, block.defaultBlockState(), 3);
        ((ChestBlockEntity) level.getBlockEntity(other)).setMainPos(main);
        // LoadingModList is static; with no mods found, the Sophisticated chest is not a station
        // and other anchors to itself despite its main position.
        LoadingModList.setFound(Set.of());
        assertFalse(StationMenus.station(block.defaultBlockState()));
        assertEquals(other, StationMenus.anchor(level, other));
        // Once the mod id is found, the same block is a station and other anchors to the main
        // position set on its block entity.
        LoadingModList.setFound(Set.of("sophisticatedstorage"));
        assertTrue(StationMenus.station(block.defaultBlockState()));
        assertEquals(main, StationMenus.anchor(level, other));
        assertTrue(StationMenus.sameStation(level, main, other));
    }
}
