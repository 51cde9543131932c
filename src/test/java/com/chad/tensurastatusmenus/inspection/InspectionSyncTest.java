/*
 * Drives InspectionSync on a server with a new viewer and target in each test, capturing every
 * packet sent to the viewer. inspect() opens a chest menu over the target's inventory as FTB
 * Essentials does. That opening sends a Snapshot of the target's curios at once, and a later
 * change is resent on the fifth server tick. The watch ends when the target leaves, the viewer
 * closes the menu or the viewer logs out. Curios support follows the ids set on LoadingModList.
 */
package com.chad.tensurastatusmenus.inspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbessentials.util.OtherPlayerInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class InspectionSyncTest {
    /**
     * Static, so player names differ across tests.
     */
    private static int players;
    private final MinecraftServer server = new MinecraftServer();
    private final List<Packet<?>> sent = new ArrayList<>();
    private ServerPlayer viewer;
    private ServerPlayer target;

    @BeforeAll
    static void register() {
        var modBus = BusBuilder.builder().build();
        InspectionNetwork.init(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    @BeforeEach
    void join() {
        viewer = new ServerPlayer(server.overworld(), "Viewer" + players);
        target = new ServerPlayer(server.overworld(), "Target" + players++);
        server.addPlayer(viewer);
        server.addPlayer(target);
        // Every packet for the viewer lands in sent instead of a network.
        viewer.connection.sink = sent::add;
        // Reset before each test because withoutCuriosTheSnapshotIsEmpty narrows it.
        LoadingModList.setFound(Set.of("curios", "ftbessentials"));
    }

    private void ring(ItemStack stack) {
        // Fills ring slot 1 of the target's curios.
        CuriosApi.getCuriosInventory(target).orElseThrow().getCurios().get("ring").getStacks().setStackInSlot(1, stack);
    }

    // Opens an FTB Essentials inspection of the target for the viewer, as its command does.
    private ChestMenu inspect() {
        viewer.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ChestMenu(MenuType.GENERIC_9x5, id, inventory,
                new OtherPlayerInventory(target), 5), Component.literal("inventory")));
        return (ChestMenu) viewer.containerMenu;
    }

    private List<InspectionNetwork.Snapshot> snapshots() {
        // Keeps only the Snapshot payloads, in the order they were sent.
        return sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c && c.payload() instanceof InspectionNetwork.Snapshot)
                .map(p -> (InspectionNetwork.Snapshot) ((ClientboundCustomPayloadPacket) p).payload()).toList();
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    @Test
    void openingSendsTheTargetsCuriosAndAChangeIsResentOnTheFifthTick() {
        ring(new ItemStack(Items.IRON_INGOT));
        var menu = inspect();
        // The sync can map the opened menu back to the player it shows.
        assertSame(target, InspectionSync.target(menu));
        var first = snapshots().get(0);
        assertEquals(menu.containerId, first.menu());
        assertTrue(first.curiosAvailable());
        // Only the filled ring slot 1 appears in the snapshot.
        assertEquals(List.of("ring:1"), first.curios().stream().map(c -> c.identifier() + ":" + c.slot()).toList());
        sent.clear();
        ticks(5);
        // With no change, five ticks send nothing.
        assertEquals(List.of(), snapshots());
        ring(new ItemStack(Items.STONE, 3));
        ticks(4);
        // The change is not sent within four ticks.
        assertEquals(List.of(), snapshots());
        ticks(1);
        // It is sent on the fifth, with the new stack of 3.
        assertEquals(3, snapshots().get(0).curios().get(0).stack().getCount());
    }

    @Test
    void withoutCuriosTheSnapshotIsEmpty() {
        // Curios is left out of the loading list, so curiosAvailable is false and no curios are
        // listed, even though the ring slot is filled.
        LoadingModList.setFound(Set.of("ftbessentials"));
        ring(new ItemStack(Items.IRON_INGOT));
        inspect();
        var first = snapshots().get(0);
        assertFalse(first.curiosAvailable());
        assertEquals(List.of(), first.curios());
    }

    @Test
    void theWatchEndsWhenTheTargetLeavesTheViewerClosesOrLogsOut() {
        inspect();
        server.removePlayer(target);
        ticks(1);
        // One tick after the target leaves, the viewer's menu is back to its own inventory.
        assertSame(viewer.inventoryMenu, viewer.containerMenu);

        target = new ServerPlayer(server.overworld(), "Back" + players++);
        server.addPlayer(target);
        inspect();
        // After the viewer closes the menu, a change plus five ticks sends nothing.
        viewer.closeContainer();
        sent.clear();
        ring(new ItemStack(Items.STONE));
        ticks(5);
        assertEquals(List.of(), snapshots());

        // The game posts the logout before the player leaves the tick loop.
        inspect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(viewer));
        sent.clear();
        ring(new ItemStack(Items.IRON_INGOT));
        ticks(5);
        // After the logout event, the watch has ended even though the viewer still ticks.
        assertEquals(List.of(), snapshots());
    }
}
