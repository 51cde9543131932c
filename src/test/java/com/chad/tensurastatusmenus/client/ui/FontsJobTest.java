/*
 * Checks, end to end through a game started on a temporary config directory, which font the mod's
 * UI draws text with and whether that font's glyph texture is linearly filtered. The config file
 * is written before the game is built, so startup reads the "ENGRAVED" typeface. The test then
 * rewrites the same file to "PIXEL" and reloads the container's first config, so later frames use
 * the new typeface. Each lookup renders frames and takes the first recorded text that starts with
 * a given prefix.
 */
package com.chad.tensurastatusmenus.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.station.Windows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class FontsJobTest {
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() throws IOException {
        // Written before Main is constructed so that the first config load already sees
        // "ENGRAVED".
        Files.writeString(config.resolve(InterfaceClientConfig.FILE_NAME), "[ui]\nfont = \"ENGRAVED\"\n");
        game = new Main(config, Set.of());
    }

    private static GuiGraphics.Text drawn(String start) {
        // Renders frames before reading GuiGraphics.DRAWN. orElseThrow fails the test when no
        // drawn text starts with the prefix.
        Windows.frames(game, 15, 50, null);
        return GuiGraphics.DRAWN.stream().filter(t -> t.text().startsWith(start)).findFirst().orElseThrow();
    }

    // Whether the glyph texture of the font the text was drawn with is linearly filtered.
    private static boolean smooth(GuiGraphics.Text text) {
        var id = text.font();
        return game.minecraft.getTextureManager().getTexture(id.withPath(id.getPath() + "/0")).blur;
    }

    private static ResourceLocation mod(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_status_menus", path);
    }

    @Test
    void windowTextIsSmoothAndTheTooltipUsesTheTypefacesVariantForTheGuiScale() throws Exception {
        game.use(Main.CRAFTING_TABLE);
        var notice = drawn("Notice:");
        assertEquals(mod("garamond_24"), notice.font());
        assertTrue(smooth(notice));
        // Frees the cursor so the pointer can be moved over a window control and raise its
        // tooltip.
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        var control = drawn("Cursor");
        double scale = game.minecraft.getWindow().getGuiScale();
        // Drawn positions are in GUI units while move takes window pixels, so both are multiplied
        // by the GUI scale. The +2 lands the pointer just inside the control's corner.
        game.move((control.x() + 2) * scale, (control.y() + 2) * scale);
        var tip = drawn("Hold Right Alt");
        // The tooltip gets the _g2 sheet of serif_10 for the current GUI scale, and unlike the
        // window text it is unfiltered.
        assertEquals(mod("serif_10_g2"), tip.font());
        assertFalse(smooth(tip));

        Path file = config.resolve(InterfaceClientConfig.FILE_NAME);
        // Edits only the typeface value and keeps the rest of the file as written.
        Files.writeString(file, Files.readString(file).replace("ENGRAVED", "PIXEL"));
        // Without this reload the frames below would still draw with the engraved typeface.
        game.container.getConfigs().get(0).reload();
        notice = drawn("Notice:");
        // With PIXEL, both the window text and the tooltip fall back to the game's default font,
        // unfiltered.
        assertEquals(ResourceLocation.withDefaultNamespace("default"), notice.font());
        assertFalse(smooth(notice));
        assertEquals(ResourceLocation.withDefaultNamespace("default"), drawn("Hold Right Alt").font());
    }
}
