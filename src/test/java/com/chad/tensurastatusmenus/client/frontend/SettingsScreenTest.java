/*
 * Opens the mod's settings screen through the config screen factory, in a test game where only the
 * sophisticated storage mod counts as loaded. It scrolls the list, collecting every line drawn,
 * and checks the groups, toggles and their states in the order they first appear. It then checks
 * that a toggle whose mod is absent is drawn grey, shows which mod it needs and writes nothing
 * when clicked, while a present one flips and is saved to the file at once. The Advanced entry
 * leads to the full configuration screen, which already shows the saved value, and Escape returns
 * to the same settings screen.
 */
package com.chad.tensurastatusmenus.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class SettingsScreenTest {
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        // The set names the mods the game treats as loaded, so kinds backed by other mods, such as
        // backpacks, count as absent.
        game = new Main(config, Set.of("sophisticatedstorage"));
    }

    // Draws a frame and returns the first text starting with the label.
    private static GuiGraphics.Text shown(String label) {
        // Clears the record first so only this frame's text is searched; orElseThrow fails the
        // test if no text starts with the label.
        GuiGraphics.DRAWN.clear();
        game.frame();
        return GuiGraphics.DRAWN.stream().filter(t -> t.text().startsWith(label)).findFirst().orElseThrow();
    }

    private static void point(GuiGraphics.Text text) {
        // Drawn text is in GUI units but move takes window pixels, so both are multiplied by the
        // GUI scale, with 2 units added to land inside the text. For example, text at 10, 20 at
        // scale 2 puts the pointer at 24, 44.
        double scale = game.minecraft.getWindow().getGuiScale();
        game.move((text.x() + 2) * scale, (text.y() + 2) * scale);
    }

    private static String file() throws IOException {
        return Files.readString(config.resolve(InterfaceClientConfig.FILE_NAME));
    }

    @Test
    void theConfigEntryListsGroupedTogglesSavesEachAtOnceAndGreysKindsWhoseModIsAbsent() throws IOException {
        var factory = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        var settings = factory.createScreen(game.container, null);
        game.minecraft.setScreen(settings);
        game.move(4, 240);
        var seen = new ArrayList<String>();
        // Twelve frames, each followed by a scroll of -2, add every new line once in first-seen
        // order. That is why "Done" sits among the workstations, where it first came into view.
        for (int i = 0; i < 12; i++) {
            GuiGraphics.DRAWN.clear();
            game.frame();
            Main.lines().stream().filter(l -> !seen.contains(l)).forEach(seen::add);
            game.scroll(-2);
        }
        assertEquals(List.of("Status Menus", "Status menus: ON", "Workstations", "Crafting table: ON", "Furnace: ON",
                "Blast furnace: ON", "Done", "Smoker: ON", "Smithing table: ON", "Grindstone: ON", "Stonecutter: ON", "Loom: ON",
                "Enchanting table: ON", "Anvil: ON", "Storage", "Chests: ON", "Trapped chests: ON", "Barrels: ON",
                "Ender chests: ON", "Integrations", "Lootr chests: OFF", "Sophisticated chests: ON", "Sophisticated barrels: ON",
                "Sophisticated limited barrels: ON", "Sophisticated shulker boxes: ON", "Backpacks: ON", "Advanced..."), seen);

        var backpacks = shown("Backpacks");
        // Grey for backpacks, whose mod is absent, against white for sophisticated barrels, whose
        // mod is present.
        assertEquals(0xFFA0A0A0, backpacks.color());
        assertEquals(0xFFFFFFFF, shown("Sophisticated barrels").color());
        point(backpacks);
        assertEquals("Needs the mod sophisticatedbackpacks", shown("Needs").text());
        // The file is read before and after the click on the greyed toggle; equal contents show
        // that nothing was saved.
        String before = file();
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(before, file());

        point(shown("Sophisticated barrels"));
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // A single click both writes the new value to the file and relabels the toggle OFF.
        assertTrue(file().contains("sophisticated_barrels = false"));
        assertEquals("Sophisticated barrels: OFF", shown("Sophisticated barrels").text());

        point(shown("Advanced"));
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Advanced opens the full configuration screen; its next frame lists the value just saved.
        assertInstanceOf(ConfigurationScreen.class, game.minecraft.screen);
        GuiGraphics.DRAWN.clear();
        game.frame();
        assertTrue(Main.lines().contains("menus.sophisticated_barrels = false"));
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        // Escape returns to the very same settings screen instance, not a new one.
        assertSame(settings, game.minecraft.screen);
    }
}
