/*
 * Runs the linked-station flow on an in-memory server. Before each test, a fresh player joins
 * beside a crafting table and a furnace, and every packet sent to that player is captured. Station
 * requests go in as custom payloads, and the accepted flag is read from the last reply. The tests
 * check several behaviours: a second station keeps the first linked and takes the carried stack,
 * only the focused menu sends carried-stack updates, and opens are capped at StationMenus.LIMIT.
 * They also check that reach, dimension change and logout send close packets, that new ids skip
 * held ones, and that other menus park a station.
 */
package com.chad.tensurastatusmenus.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.mixin.common.ServerStationAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinkedStationsTest {
    /**
     * Both stations lie within about two blocks of where join puts the player (0.5, 64, 0.5), so
     * opening them stays in reach until a test moves the player.
     */
    private static final BlockPos TABLE = new BlockPos(0, 64, 2);
    private static final BlockPos FURNACE = new BlockPos(2, 64, 1);
    /**
     * Static, so it keeps counting across tests and each test's player gets its own name, P0, P1
     * and so on, while the server and packet list are rebuilt for each test instance.
     */
    private static int players;

    private final MinecraftServer server = new MinecraftServer();
    private final List<Packet<?>> sent = new ArrayList<>();
    private ServerPlayer player;
    /**
     * Raised before each request, and request checks that the reply echoes it, so a reply to an
     * earlier request would fail the check.
     */
    private int serial;

    /**
     * Runs once for the class: StationNetwork.init gets a fresh mod bus, and posting
     * RegisterPayloadHandlersEvent on it runs whatever init subscribed to that event before any
     * test sends a payload.
     */
    @BeforeAll
    static void register() {
        var modBus = BusBuilder.builder().build();
        StationNetwork.init(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    @BeforeEach
    void join() {
        player = new ServerPlayer(server.overworld(), "P" + players++);
        server.addPlayer(player);
        player.setPos(new Vec3(0.5, 64, 0.5));
        // Every packet sent to this player lands in sent; request and closePackets read it, and
        // tests clear it just before the step they check.
        player.connection.sink = sent::add;
        // Flag 3 notifies neighbours and sends the change to clients, as normal block placement
        // does.
        server.overworld().setBlock(TABLE, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        server.overworld().setBlock(FURNACE, Blocks.FURNACE.defaultBlockState(), 3);
    }

    // Sends a request as the client does and returns whether the server's reply accepted it.
    private boolean request(int action, int menu, BlockPos pos) {
        sent.clear();
        player.connection.handle(new ServerboundCustomPayloadPacket(new StationNetwork.Request(action, menu, pos, ++serial)));
        // The reply is taken to be the last packet sent; any close or slot packets sent before it
        // stay in sent for the caller to inspect.
        var reply = (StationNetwork.Reply) ((ClientboundCustomPayloadPacket) sent.get(sent.size() - 1)).payload();
        assertEquals(serial, reply.serial());
        return reply.accepted();
    }

    private boolean open(BlockPos pos) {
        // OPEN carries the id of the menu in front at the time, which changes as each station
        // opens.
        return request(StationNetwork.OPEN, player.containerMenu.containerId, pos);
    }

    private List<Integer> closePackets() {
        return sent.stream().filter(p -> p instanceof ClientboundContainerClosePacket)
                .map(p -> ((ClientboundContainerClosePacket) p).getContainerId()).toList();
    }

    @Test
    void openFocusAndCloseKeepStationsLinked() {
        assertTrue(open(TABLE));
        var table = player.containerMenu;
        assertInstanceOf(CraftingMenu.class, table);
        table.setCarried(new ItemStack(Items.STONE, 5));
        assertTrue(open(FURNACE));
        var furnace = player.containerMenu;
        assertInstanceOf(FurnaceMenu.class, furnace);
        // Opening the furnace over the table moved the carried stack of 5 from the table to the
        // furnace, now the menu in front.
        assertEquals(5, furnace.getCarried().getCount());
        assertTrue(table.getCarried().isEmpty());
        // The unfocused crafting menu withholds carried-stack updates while the focused one sends them.
        sent.clear();
        table.setCarried(new ItemStack(Items.STONE, 1));
        table.broadcastChanges();
        furnace.setCarried(new ItemStack(Items.STONE, 2));
        furnace.broadcastChanges();
        // Exactly one carried-item packet goes out, with count 2 from the focused furnace; the
        // table's count of 1 is held back.
        assertEquals(List.of(2), sent.stream().filter(p -> p instanceof ClientboundContainerSetSlotPacket s
                && s.getContainerId() == ClientboundContainerSetSlotPacket.CARRIED_ITEM)
                .map(p -> ((ClientboundContainerSetSlotPacket) p).getItem().getCount()).toList());
        // The table's stack is emptied first, so after focus its count of 2 can only come from the
        // furnace's stack moving over.
        table.setCarried(ItemStack.EMPTY);
        assertTrue(request(StationNetwork.FOCUS, table.containerId, BlockPos.ZERO));
        assertSame(table, player.containerMenu);
        assertEquals(2, table.getCarried().getCount());
        // A close the client asks for sends no close packet back, and the closed furnace id is
        // refused for focus afterwards.
        assertTrue(request(StationNetwork.CLOSE, furnace.containerId, BlockPos.ZERO));
        assertEquals(List.of(), closePackets());
        assertFalse(request(StationNetwork.FOCUS, furnace.containerId, BlockPos.ZERO));
        assertTrue(request(StationNetwork.TRACK, table.containerId, TABLE));
    }

    @Test
    void aNinthStationIsRefused() {
        var level = server.overworld();
        var accepted = 0;
        for (int i = 0; i < 9; i++) {
            // Nine tables in a 3 by 3 wall at z 3, x from -1 to 1 and y from 63 to 65; for example
            // i 5 gives (1, 64, 3), all within about three blocks of the player.
            var pos = new BlockPos(i % 3 - 1, 63 + i / 3, 3);
            level.setBlock(pos, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
            if (open(pos)) accepted++;
        }
        // Only as many opens as StationMenus.LIMIT succeed; the others are refused.
        assertEquals(StationMenus.LIMIT, accepted);
    }

    @Test
    void walkingOutOfReachCutsTheLinkWithACloseNotice() {
        assertTrue(open(TABLE));
        var id = player.containerMenu.containerId;
        player.setPos(new Vec3(40, 64, 40));
        sent.clear();
        // One tick is enough to cut the out-of-reach link, with a close packet for the table's id
        // and the player back on the inventory menu.
        server.tick();
        assertEquals(List.of(id), closePackets());
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void logoutAndDimensionChangeCloseEveryLink() {
        assertTrue(open(TABLE));
        var table = player.containerMenu.containerId;
        assertTrue(open(FURNACE));
        var furnace = player.containerMenu.containerId;
        sent.clear();
        player.changeDimension(new ServerLevel(server, Level.NETHER));
        // The dimension change closes every link, in the order the stations were opened.
        assertEquals(List.of(table, furnace), closePackets());

        player.changeDimension(server.overworld());
        assertTrue(open(TABLE));
        table = player.containerMenu.containerId;
        sent.clear();
        // Logout closes the single link opened after returning; the first two were already closed.
        server.removePlayer(player);
        assertEquals(List.of(table), closePackets());
    }

    @Test
    void newMenusSkipIdsStillHeld() {
        assertTrue(open(TABLE));
        assertTrue(open(FURNACE));
        var held = List.of(1, 2);
        ((ServerStationAccessor) player).tensura_status_menus$counter(100);
        var chest = new BlockPos(-1, 64, 2);
        server.overworld().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        assertTrue(open(chest));
        assertFalse(held.contains(player.containerMenu.containerId));
        assertEquals(3, player.containerMenu.containerId);
    }

    @Test
    void anotherMenuOpenedOverAStationParksItAndMovesTheCarriedStack() {
        assertTrue(open(TABLE));
        var table = player.containerMenu;
        table.setCarried(new ItemStack(Items.STONE, 3));
        // Nothing opens: the station gets focus and its stack back.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> null, Component.literal("none")));
        assertSame(table, player.containerMenu);
        assertEquals(3, table.getCarried().getCount());
        // A menu opens: the station stays open behind it and the stack moves on.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.fiveRows(id, inventory), Component.literal("other")));
        AbstractContainerMenu other = player.containerMenu;
        assertInstanceOf(ChestMenu.class, other);
        assertEquals(3, other.getCarried().getCount());
        // The parked table can still be focused from behind the chest menu.
        assertTrue(request(StationNetwork.FOCUS, table.containerId, BlockPos.ZERO));
    }
}
