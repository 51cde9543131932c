/*
 * Writes a client config that turns the interface off and a window layouts file, both under
 * tensura_gui names, before the game starts. The test then checks that the layouts reach the
 * tensura_status_menus file unchanged. Next, edits to the client config file, applied by reload,
 * and a system property switch a crafting table between its native screen and a world window. The
 * last edit switches crafting off while its window shows and expects the open window closed.
 */
package com.chad.tensurastatusmenus.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.station.StationLink;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ConfigJobTest {
    @TempDir
    static Path config;
    static Main game;
    /**
     * Only compared byte for byte against the copied file; its contents are never read here.
     */
    static final String LAYOUTS = "{\"00000000-0000-0000-0000-000000000001\": {\"crafting\": {\"scale\": 2}}}";

    @BeforeAll
    static void start() throws IOException {
        // Both files must exist before the game is built, since only its start looks for them.
        Files.writeString(config.resolve("tensura_gui-client.toml"), "[general]\nenabled = false\n");
        Files.writeString(config.resolve("tensura_gui-station_windows.json"), LAYOUTS);
        game = new Main(config, Set.of());
    }

    // Uses the crafting table; true when it shows as a world window, else its native screen is up (and closed).
    private static boolean worldWindow() {
        game.use(Main.CRAFTING_TABLE);
        // A world window leaves minecraft.screen empty, so lastOpened is what StationLink is asked
        // about.
        if (StationLink.showing(game.lastOpened)) return true;
        assertInstanceOf(CraftingScreen.class, game.minecraft.screen);
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        game.tick(2);
        return false;
    }

    private static void edit(String from, String to) throws IOException {
        Path file = config.resolve(InterfaceClientConfig.FILE_NAME);
        // A plain text replace: the edit only happens if the exact text is in the file.
        Files.writeString(file, Files.readString(file).replace(from, to));
        game.container.getConfigs().get(0).reload();
    }

    @Test
    void aLegacyConfigIsImportedAtFirstStartAndFileEditsApplyOnReload() throws IOException {
        assertEquals(LAYOUTS, Files.readString(config.resolve("tensura_status_menus-station_windows.json")));
        assertFalse(worldWindow());
        edit("enabled = false", "enabled = true");
        // Set only around one use and cleared in finally, so even a failed check cannot carry it
        // into later uses.
        System.setProperty("tensura.ui.classic.inventory", "true");
        try {
            assertFalse(worldWindow());
        } finally {
            System.clearProperty("tensura.ui.classic.inventory");
        }
        assertTrue(worldWindow());
        // Switching crafting off must also close the window already open, on the server too.
        edit("crafting = true", "crafting = false");
        game.tick(2);
        assertFalse(StationLink.showing(game.lastOpened));
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);
    }
}
