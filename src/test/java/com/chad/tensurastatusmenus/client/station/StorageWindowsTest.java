/*
 * Checks that vanilla chests, trapped chests, barrels, ender chests and double chests open as
 * station windows instead of native screens. It also checks their search and a Sort control that
 * works while Quark's sorting is on, and that a kind switched off in the client config keeps its
 * native screen. The setup starts the game with Quark, places one block of each kind, puts a sword
 * in the ender chest and keeps the main chest's server container for direct reads. After every
 * test the player walks away and back, which must leave the player's own inventory menu, id 0,
 * open. A last test checks the search query language on its own.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.config.StatusMenuKind;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.violetmoon.quark.base.client.handler.InventoryButtonHandler;

class StorageWindowsTest {
    static final BlockPos TRAPPED = new BlockPos(-2, 64, 0), BARREL = new BlockPos(2, 64, -1),
            ENDER = new BlockPos(0, 64, -2), DOUBLE = new BlockPos(-2, 64, -2);
    @TempDir
    static Path config;
    static Main game;
    static Container chest;

    @BeforeAll
    static void start() {
        game = Windows.start(config, "quark");
        game.place(TRAPPED, Blocks.TRAPPED_CHEST.defaultBlockState());
        game.place(BARREL, Blocks.BARREL.defaultBlockState());
        game.place(ENDER, Blocks.ENDER_CHEST.defaultBlockState());
        // Two chest halves facing east, the left at DOUBLE and the right one block south, join
        // into a large chest of 54 slots.
        var half = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST);
        game.place(DOUBLE, half.setValue(ChestBlock.TYPE, ChestType.LEFT));
        game.place(DOUBLE.south(), half.setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // The ender chest's only stack gives the later "Search... 1 of 1" line.
        game.serverPlayer.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        chest = (Container) game.server.overworld().getBlockEntity(Main.CHEST);
    }

    // Walking away cuts every window; back at the start nothing is open.
    @AfterEach
    void leave() {
        away(game);
        game.tick(2);
        assertEquals(0, game.serverPlayer.containerMenu.containerId);
    }

    // The text the windows drew over a few ticks.
    static Set<String> shown() {
        var lines = new HashSet<String>();
        frames(game, 4, 20, lines); // a window repaints at most 60 times a second
        return lines;
    }

    static void clickAt(float x, float y, int button) {
        // A null window aims at whichever window is focused.
        aim(game, null, x, y);
        game.click(button);
        game.tick(2);
        game.frame();
    }

    static List<String> chestItems() { // the first four slots on the server
        // An ItemStack prints as "count id", e.g. "7 minecraft:coal"; an empty slot prints "0
        // minecraft:air".
        return IntStream.range(0, 4).mapToObj(i -> String.valueOf(chest.getItem(i))).toList();
    }

    static void fill() {
        var stacks = List.of(new ItemStack(Items.STONE, 5), new ItemStack(Items.OAK_LOG, 3), new ItemStack(Items.COAL, 7),
                new ItemStack(Items.STONE, 4));
        // Two stone stacks, 5 and 4, so a merging sort leaves 9 stone and one slot empty.
        for (int i = 0; i < 4; i++) chest.setItem(i, stacks.get(i));
    }

    @Test
    void storagesOpenAsWindowsWithSearchAndSort() {
        fill();
        game.use(Main.CHEST);
        // No native screen opens; the chest shows only as a window.
        assertNull(game.minecraft.screen);
        assertTrue(shown().containsAll(List.of("CHEST", "Storage (27)", "Inventory", "Hotbar", "Sort", "Search... 4 of 4")));
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        // The query typed after clicking this page point narrows the four stacks to the single oak
        // log.
        clickAt(100, 235, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        game.type("oak");
        assertTrue(shown().contains("oak 1 of 4"));
        // The sort merges the stone into 9 and empties slot 3. The same four stacks are then read
        // from the client menu to show both sides agree.
        clickAt(728, 235, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        var sorted = List.of("7 minecraft:coal", "3 minecraft:oak_log", "9 minecraft:stone", "0 minecraft:air");
        assertEquals(sorted, chestItems());
        var menu = game.minecraft.player.containerMenu;
        assertEquals(sorted, IntStream.range(0, 4).mapToObj(i -> String.valueOf(menu.getSlot(i).getItem())).toList());

        for (var kind : List.of(List.of(TRAPPED, "CHEST", "Storage (27)"), List.of(BARREL, "BARREL", "Storage (27)"),
                List.of(ENDER, "ENDER CHEST", "Search... 1 of 1"), List.of(DOUBLE, "LARGE CHEST", "Storage (54)"))) {
            // Called by hand so each kind opens only after the previous window is cut.
            leave();
            game.use((BlockPos) kind.get(0));
            assertTrue(shown().containsAll(kind.subList(1, 3)), kind.toString());
            assertNull(game.minecraft.screen);
        }
    }

    @Test
    void sortingTakesALeftClickOnTheTrayWhileQuarkSortingIsOn() {
        fill();
        var unsorted = chestItems();
        InventoryButtonHandler.SORTING.enabled = false;
        try {
            game.use(Main.CHEST);
            // With Quark's sorting off, no Sort label is drawn, and a left click on the same tray
            // point leaves the order as filled.
            assertFalse(shown().contains("Sort"));
            game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
            clickAt(728, 235, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            assertEquals(unsorted, chestItems());
        } finally {
            // The finally restores the flag for later tests even when an assertion fails.
            InventoryButtonHandler.SORTING.enabled = true;
        }
        assertTrue(shown().contains("Sort"));
        // A right click on the tray sorts nothing; only the left click after it does.
        clickAt(728, 235, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertEquals(unsorted, chestItems());
        clickAt(728, 235, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals("7 minecraft:coal", chestItems().get(0));
    }

    @Test
    void aKindSwitchedOffKeepsTheNativeScreen() {
        var chests = InterfaceClientConfig.MENUS.get(StatusMenuKind.CHESTS);
        var barrels = InterfaceClientConfig.MENUS.get(StatusMenuKind.BARRELS);
        try {
            InterfaceClientConfig.setAndSave(chests, false);
            game.use(Main.CHEST);
            // With chests switched off, the plain chest keeps vanilla's ContainerScreen, which the
            // station link does not show.
            assertInstanceOf(ContainerScreen.class, game.minecraft.screen);
            assertFalse(StationLink.showing(game.minecraft.screen));
            game.tap(GLFW.GLFW_KEY_ESCAPE);
            game.tick(2);
            // A trapped chest is its own kind.
            game.use(TRAPPED);
            assertNull(game.minecraft.screen);
            assertTrue(StationLink.showing(game.lastOpened));
            // Switching a kind off closes its open window on both sides.
            game.use(BARREL);
            assertTrue(StationLink.showing(game.lastOpened));
            InterfaceClientConfig.setAndSave(barrels, false);
            game.tick(2);
            assertFalse(StationLink.showing(game.lastOpened));
            // Equal ids on client and server mean the barrel's menu closed on both sides.
            assertEquals(game.minecraft.player.containerMenu.containerId, game.serverPlayer.containerMenu.containerId);
        } finally {
            InterfaceClientConfig.setAndSave(chests, true);
            InterfaceClientConfig.setAndSave(barrels, true);
        }
    }

    @Test
    void theSearchLanguage() {
        var tags = List.of("minecraft:logs", "c:that burn");
        // The item under test has the name "Oak Log", the id "minecraft:oak_log" and the two tags.
        Predicate<String> oakLog = query -> StorageSearch.of(query).matches("Oak Log", "minecraft:oak_log", tags);
        // Every word, in any case, in the name or id; @ the namespace; # a tag; quotes keep a phrase.
        for (var query : List.of("OAK log", "log oak", "oak_log", "@mine", "#logs", "\"oak log\"", "#\"that burn\""))
            assertTrue(oakLog.test(query), query);
        // Each misses: "stone" is in neither the name nor the id, the namespace is not "oak",
        // there is no "planks" tag, and the phrase is in the wrong order.
        for (var query : List.of("oak stone", "@oak", "#planks", "\"log oak\""))
            assertFalse(oakLog.test(query), query);
        // Only a query with # asks for tags.
        assertTrue(StorageSearch.of("#logs").needsTags() && !StorageSearch.of("logs").needsTags());
        // Markers with no word after them leave the search inactive.
        assertFalse(StorageSearch.of(" @ # ").active());
    }
}
