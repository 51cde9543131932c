/*
 * Checks that station windows kept behind the focused screen stay alive. A chest window swapped
 * out for a JEI recipe screen keeps its menu and the stack held in it. Windows behind the focused
 * one still receive container updates. A close from the server is ignored if the client has
 * already closed that window, and cuts the window if it is still open. The game runs with JEI,
 * with a barrel placed at BARREL next to the chest and furnace. After each test, Windows.away cuts
 * every window and the chest and barrel are placed again, since tests break them.
 */
package com.chad.tensurastatusmenus.client.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.ui.ItemSidebarLayout;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import mezz.jei.library.RecipesGui;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class RetentionTest {
    static final BlockPos BARREL = new BlockPos(2, 64, -1);
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = Windows.start(config, "jei");
        game.place(BARREL, Blocks.BARREL.defaultBlockState());
    }

    // Walking away cuts every window; the blocks are put back.
    @AfterEach
    void leave() {
        Windows.away(game);
        game.place(Main.CHEST, Blocks.CHEST.defaultBlockState());
        game.place(BARREL, Blocks.BARREL.defaultBlockState());
        game.tick(2);
    }

    static Container chest() {
        // The chest's block entity on the server, cast to Container so its slots can be set
        // directly.
        return (Container) game.server.overworld().getBlockEntity(Main.CHEST);
    }

    @Test
    void aStationScreenSwappedOutForARecipeLookupStaysAlive() {
        chest().setItem(0, new ItemStack(Items.STONE, 5));
        game.use(Main.CHEST);
        var chest = (AbstractContainerScreen<?>) game.lastOpened;
        // A stack is picked up in the window, then the item sidebar opens and R asks JEI for a recipe.
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        game.frame();
        // Cell 0 of the layout for 27 storage slots is the chest's slot 0; clicking its centre
        // picks up the five stone.
        var cell = BackpackLayout.of(27, 0).storage(0);
        Windows.aim(game, null, cell.x() + cell.w() / 2, cell.y() + cell.h() / 2);
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.tick(1);
        game.key(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_PRESS);
        game.tap(GLFW.GLFW_KEY_O);
        game.key(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_RELEASE);
        game.frame();
        var window = game.minecraft.getWindow();
        // The first cell of the item sidebar, fitted to the GUI-scaled screen; the pointer goes 10
        // units inside it.
        var entry = ItemSidebarLayout.fit(window.getGuiScaledWidth(), window.getGuiScaledHeight(), 1).cell(0);
        game.move((entry.x() + 10) * 2, (entry.y() + 10) * 2); // the GUI is scaled by 2
        game.tap(GLFW.GLFW_KEY_R);
        assertInstanceOf(RecipesGui.class, game.minecraft.screen);
        // Back from JEI the window is there with its menu as it was: the stack still held on both sides.
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        game.tick(2);
        // With JEI closed no screen is open, yet the chest window is still showing.
        assertNull(game.minecraft.screen);
        assertTrue(StationLink.showing(chest));
        // Both the server and client menus still carry the five stone, and none of it went into
        // the inventory.
        assertEquals(5, game.serverPlayer.containerMenu.getCarried().getCount());
        assertEquals(5, chest.getMenu().getCarried().getCount());
        assertTrue(game.minecraft.player.getInventory().isEmpty());
    }

    @Test
    void containerPacketsForKeptMenusReachTheirWindows() {
        game.use(Main.FURNACE);
        // lastOpened is read after each use, so each variable holds its own station's screen and
        // the barrel, opened last, has focus.
        var furnace = (AbstractContainerScreen<?>) game.lastOpened;
        game.use(Main.CHEST);
        var chest = (AbstractContainerScreen<?>) game.lastOpened;
        game.use(BARREL);
        var barrel = (AbstractContainerScreen<?>) game.lastOpened;
        // Behind the focused barrel, the chest gets coal and the furnace starts to smelt.
        chest().setItem(3, new ItemStack(Items.COAL, 2));
        var oven = (Container) game.server.overworld().getBlockEntity(Main.FURNACE);
        oven.setItem(0, new ItemStack(Items.RAW_IRON));
        oven.setItem(1, new ItemStack(Items.COAL));
        game.tick(3);
        // The chest window behind the barrel shows the two coal.
        assertEquals(2, chest.getMenu().getSlot(3).getItem().getCount());
        assertTrue(((AbstractFurnaceMenu) furnace.getMenu()).isLit());
        assertTrue(barrel.getMenu().getSlot(3).getItem().isEmpty());
        // Server and client agree on which menu is focused.
        assertEquals(game.serverPlayer.containerMenu.containerId, game.minecraft.player.containerMenu.containerId);
    }

    @Test
    void aServerCloseOfAFadedWindowIsSwallowedAndOfALiveOneCutsIt() {
        game.use(BARREL);
        var barrel = game.lastOpened;
        game.use(Main.CHEST);
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        game.frame();
        // Aims at page point 500, 530 of the chest window, which has focus since it was opened
        // last.
        Windows.aim(game, null, 500, 530);
        // The chest breaks: the server closes its menu while the player, before hearing of it, closes its window.
        game.place(Main.CHEST, Blocks.AIR.defaultBlockState());
        // One server tick handles the break and closes the chest menu on the server before the
        // client ticks.
        game.server.tick();
        int sent = game.packets.size();
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        // The first packet after Escape is the client's close request, sent before it hears of the
        // server's close.
        assertTrue(game.packets.get(sent).startsWith("-> Request[action=3"));
        // The client tick handles the server's close for a window that is already closed, and the
        // barrel window stays.
        game.minecraft.tick();
        game.tick(2);
        assertTrue(StationLink.showing(barrel));
        assertEquals(game.serverPlayer.containerMenu.containerId, game.minecraft.player.containerMenu.containerId);
        // The ids match and are above 0, so both sides are on the barrel's menu, not the player's
        // inventory.
        assertTrue(game.minecraft.player.containerMenu.containerId > 0);
        // The barrel breaks: its window is cut with a notice and nothing is sent back.
        game.place(BARREL, Blocks.AIR.defaultBlockState());
        sent = game.packets.size();
        // Clears drawn text so the notice check reads only this frame.
        GuiGraphics.DRAWN.clear();
        game.tick(2);
        game.frame();
        assertFalse(StationLink.showing(barrel));
        assertTrue(Main.lines().stream().anyMatch(line -> line.startsWith("Notice: Link lost")));
        // No outgoing packet, marked "->", follows the barrel's break.
        assertTrue(game.packets.subList(sent, game.packets.size()).stream().noneMatch(p -> p.startsWith("->")));
        // Container ids are never negative, so a sum of 0 means both sides are back on the
        // inventory menu.
        assertEquals(0, game.minecraft.player.containerMenu.containerId + game.serverPlayer.containerMenu.containerId);
    }
}
