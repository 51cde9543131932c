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
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;
import com.chad.tensurastatusmenus.station.StationNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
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
        var factory = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(StatusMenusSettingsScreen.class, factory.createScreen(game.container, null));
    }

    @Test
    void aCraftingTableOpensAsAWorldWindowUnlessItsKindIsSwitchedOff() throws InterruptedException {
        InterfaceClientConfig.setAndSave(InterfaceClientConfig.MENUS.get(StatusMenuKind.CRAFTING), false);
        game.use(Main.CRAFTING_TABLE);
        assertInstanceOf(CraftingScreen.class, game.minecraft.screen);
        assertFalse(StationLink.showing(game.minecraft.screen));
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        game.tick(2);
        assertNull(game.minecraft.screen);
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);

        InterfaceClientConfig.setAndSave(InterfaceClientConfig.MENUS.get(StatusMenuKind.CRAFTING), true);
        game.use(Main.CRAFTING_TABLE);
        var titled = false;
        for (int i = 0; i < 20; i++) {
            GuiGraphics.DRAWN.clear();
            // A window's canvas repaints at most 60 times a second.
            Thread.sleep(20);
            game.tick(1);
            game.frame();
            titled |= Main.lines().contains("CRAFTING");
        }
        assertNull(game.minecraft.screen);
        assertInstanceOf(CraftingScreen.class, game.lastOpened);
        assertTrue(StationLink.showing(game.lastOpened));
        assertTrue(titled);
    }
}
