/*
 * Starts one game in a temporary config directory for the whole class. It then checks what
 * building the mod leaves behind: three network payload types registered, the client config file
 * written, and a config screen factory that builds the settings screen. Next it uses a crafting
 * table twice, with its menu kind switched off and then on. Both tests share the one game, so the
 * config values set in the second test stay set afterwards.
 */
package com.chad.tensurastatusmenus;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.config.StatusMenuKind;
import com.chad.tensurastatusmenus.client.frontend.StatusMenusSettingsScreen;
import com.chad.tensurastatusmenus.client.station.StationLink;
import com.chad.tensurastatusmenus.client.station.Windows;
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;
import com.chad.tensurastatusmenus.station.StationNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientStartTest {
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = new Main(config, Set.of());
    }

    @Test
    void constructingTheModRegistersChannelsConfigAndSettingsScreen() {
        assertTrue(NetworkRegistry.has(StationNetwork.Request.TYPE));
        assertTrue(NetworkRegistry.has(StationNetwork.Reply.TYPE));
        assertTrue(NetworkRegistry.has(InspectionNetwork.Snapshot.TYPE));
        assertTrue(Files.exists(config.resolve(InterfaceClientConfig.FILE_NAME)));
        // The factory comes from the game's mod container; a null parent screen is enough to build
        // the screen.
        var factory = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(StatusMenusSettingsScreen.class, factory.createScreen(game.container, null));
    }

    @Test
    void aCraftingTableOpensAsAWorldWindowUnlessItsKindIsSwitchedOff() {
        // Switched off first, so the use below must open the native CraftingScreen instead of a
        // world window.
        InterfaceClientConfig.setAndSave(InterfaceClientConfig.MENUS.get(StatusMenuKind.CRAFTING), false);
        game.use(Main.CRAFTING_TABLE);
        assertInstanceOf(CraftingScreen.class, game.minecraft.screen);
        assertFalse(StationLink.showing(game.minecraft.screen));
        // Escape plus two ticks must close the table on both sides: no client screen, and the
        // server player's open menu back to its inventory menu.
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        game.tick(2);
        assertNull(game.minecraft.screen);
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);

        InterfaceClientConfig.setAndSave(InterfaceClientConfig.MENUS.get(StatusMenuKind.CRAFTING), true);
        game.use(Main.CRAFTING_TABLE);
        // Collects the text drawn over the frames below; "CRAFTING" among it shows the window's
        // text appeared.
        var seen = new HashSet<String>();
        // The window arrives over about a second before its text shows.
        Windows.frames(game, 60, 20, seen);
        // The window leaves minecraft.screen empty while lastOpened still holds the CraftingScreen
        // that StationLink reports as showing.
        assertNull(game.minecraft.screen);
        assertInstanceOf(CraftingScreen.class, game.lastOpened);
        assertTrue(StationLink.showing(game.lastOpened));
        assertTrue(seen.contains("CRAFTING"));
    }
}
