/*
 * Checks several station windows open at once, in a game with no extra mods. A second station
 * opens a window beside the first. Clicking a window gives it focus, and the server's menu follows
 * the focus, carrying a held stack with it. Going out of one station's range cuts only its window.
 * Escape closes the window under the pointer. A ninth window is refused, and a dimension change
 * closes them all. Before each test, the player stands far away for three runs so every earlier
 * window is cut, then comes back to 0.5, 64, 0.5 for thirty runs. windows, window, screen, aim,
 * freeCursor and run come from Windows, and window 0 is the first one opened.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class LinkedWindowsTest {
    @TempDir static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = new Main(config, Set.of());
    }

    @BeforeEach
    void closeAll() {
        game.teleport(new Vec3(60, 64, 60));
        run(game, 3);
        game.teleport(new Vec3(0.5, 64, 0.5));
        run(game, 30);
    }

    @Test
    void aSecondStationOpensBesideTheFirstTakesFocusAndTheStackAndIsCutOutOfRange() {
        var player = game.serverPlayer;
        // Ten cobblestone go in hotbar slot 0, to be carried from window to window.
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        game.use(Main.CRAFTING_TABLE);
        var table = assertInstanceOf(CraftingMenu.class, player.containerMenu);
        game.use(Main.FURNACE);
        var furnace = assertInstanceOf(FurnaceMenu.class, player.containerMenu);
        // The furnace opens a second window rather than replacing the table's, and the server menu
        // is now the furnace.
        assertEquals(2, windows().size());

        // Looking at a block away from the stations and freeing the cursor lets the windows be
        // aimed at.
        game.lookAt(new BlockPos(1, 63, 2));
        freeCursor(game);
        // In the furnace menu, slot 30 is hotbar slot 0, so the click picks up all ten
        // cobblestone.
        aim(game, window(1), 30);
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        run(game, 2);
        assertEquals(10, furnace.getCarried().getCount());
        // Clicking the table window at a point with no slot focuses it; the carried stack moves to
        // its menu on the client at once, and after two runs the server's menu is the table too.
        aim(game, window(0), 700, 400);
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(10, screen(window(0)).getMenu().getCarried().getCount());
        run(game, 2);
        assertSame(table, player.containerMenu);
        // Crafting menu slot 5 is in the 3x3 grid, so all ten are dropped there.
        aim(game, window(0), 5);
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        run(game, 2);
        assertTrue(furnace.getCarried().isEmpty());
        assertEquals(10, table.getSlot(5).getItem().getCount());

        // Out of the focused furnace's range only: its window is cut with the notice; the table takes focus.
        aim(game, window(1), 0);
        // Clicking the furnace window focuses it again, so the range loss below hits the focused
        // window.
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        run(game, 2);
        assertSame(furnace, player.containerMenu);
        game.teleport(new Vec3(-5.5, 64, 3));
        run(game, 3);
        assertEquals(1, windows().size());
        assertSame(table, player.containerMenu);
        // Main.lines() is passed as a supplier so a failure prints the lines that were drawn.
        assertTrue(Main.lines().contains("Notice: Link lost: the station is out of range."), Main.lines()::toString);
        // Escape over the window closes it; the grid's stack comes back.
        game.lookAt(Main.CRAFTING_TABLE);
        run(game, 1);
        aim(game, window(0), 5);
        // Escape while aiming at the table window closes it, and the ten cobblestone from the grid
        // return to inventory slot 0.
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        run(game, 2);
        assertEquals(0, windows().size());
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(10, player.getInventory().getItem(0).getCount());
    }

    @Test
    void aUseThatOpensNoMenuFromALocalWindowHoldsLaterUsesOnlyForAWhile() {
        // A menu the server opens while the player looks at the sky: a window at no station, kept on the client alone.
        game.lookAt(new BlockPos(0, 90, 0));
        game.serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, player) -> ChestMenu.threeRows(id, inventory),
                Component.literal("Sky")));
        run(game, 3);
        // The window for the menu opened from the sky is counted like any station window.
        assertEquals(1, windows().size());
        // A chest with a block on top opens nothing.
        game.place(Main.CHEST.offset(0, 1, 0), Blocks.STONE.defaultBlockState());
        game.use(Main.CHEST);
        // Forty-five runs outlast the hold, so the furnace use then goes through and the server
        // opens its menu, while the window count stays at one.
        run(game, 45);
        game.use(Main.FURNACE);
        assertInstanceOf(FurnaceMenu.class, game.serverPlayer.containerMenu);
        assertEquals(1, windows().size());
    }

    // With Shift held, so windows in the way don't take the press.
    void shiftOpen(BlockPos pos) {
        game.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS);
        game.use(pos);
        game.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_RELEASE);
    }

    @Test
    void aNinthWindowIsRefusedAndADimensionChangeClosesEveryWindow() {
        // Seven more tables at distinct spots. With the first table and the furnace, the first six
        // make eight windows, and the seventh would be the ninth.
        var more = List.of(new BlockPos(3, 64, -1), new BlockPos(1, 64, -2), new BlockPos(-2, 64, -2),
                new BlockPos(-3, 64, 0), new BlockPos(0, 65, 2), new BlockPos(2, 65, 1), new BlockPos(-2, 65, 1));
        more.forEach(pos -> game.place(pos, Blocks.CRAFTING_TABLE.defaultBlockState()));
        game.use(Main.CRAFTING_TABLE);
        game.use(Main.FURNACE);
        more.subList(0, 6).forEach(this::shiftOpen);
        assertEquals(8, windows().size());
        // A station that has a window is focused, not opened again.
        shiftOpen(Main.FURNACE);
        assertEquals(8, windows().size());
        assertInstanceOf(FurnaceMenu.class, game.serverPlayer.containerMenu);
        // Each of the eight windows has its own container id.
        assertEquals(8, windows().stream().map(w -> screen(w).getMenu().containerId).distinct().count());
        // The packet count before the ninth open; the slice after it must hold no request, so the
        // refusal happens on the client.
        int sent = game.packets.size();
        shiftOpen(more.get(6));
        run(game, 1);
        assertEquals(8, windows().size());
        assertTrue(Main.lines().contains("Notice: At most 8 windows can be open."), Main.lines()::toString);
        assertTrue(game.packets.subList(sent, game.packets.size()).stream().noneMatch(p -> p.contains("Request")));

        // Moving to a new nether level closes every window; the player is then sent back to the
        // overworld so later tests start there.
        game.serverPlayer.changeDimension(new ServerLevel(game.server, Level.NETHER));
        run(game, 2);
        assertEquals(0, windows().size());
        game.serverPlayer.changeDimension(game.server.overworld());
    }
}
