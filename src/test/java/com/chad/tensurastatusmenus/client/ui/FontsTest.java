/*
 * Checks how the mod routes fonts from config and GUI scale, using a Minecraft instance with an
 * 854x480 window and the mod built on a fresh bus against a temporary config directory. drawnWith
 * reads, through the FontAccessor mixin, the font set that a Font resolves for an id, so
 * assertions see the sheet that is really used rather than the id that was asked for. The first
 * test switches the configured typeface from PIXEL to ENGRAVED. The second shows mod sheets
 * gaining a _g2 or _g3 variant by GUI scale or smooth-text density, while vanilla ids resolve
 * unchanged. Both tests share the static window, so each sets its GUI scale first.
 */
package com.chad.tensurastatusmenus.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.mixin.client.FontAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs a display (the stand-in game opens a hidden GL window).
class FontsTest {
    @TempDir
    static Path dir;
    private static Minecraft minecraft;
    private static ModContainer container;

    @BeforeAll
    static void start() {
        // Must be set before the mod is constructed, so that its config file is created and read
        // in the temporary directory.
        FMLPaths.CONFIGDIR.set(dir);
        minecraft = new Minecraft(854, 480);
        var bus = BusBuilder.builder().build();
        container = new ModContainer(TensuraStatusMenus.MODID, "1", bus);
        new TensuraStatusMenus(bus, container, Dist.CLIENT);
    }

    private static ResourceLocation mod(String path) {
        return ResourceLocation.fromNamespaceAndPath(TensuraStatusMenus.MODID, path);
    }

    private static ResourceLocation drawnWith(Font font, ResourceLocation id) {
        // Returns the name of the font set the font maps the id to, not the id passed in.
        return ((FontAccessor) font).tensurastatusmenus$fontSets().apply(id).name();
    }

    @Test
    void textUsesTheConfiguredTypefaceAgainAfterAReload() throws IOException {
        minecraft.getWindow().setGuiScale(1);
        Path file = dir.resolve(InterfaceClientConfig.FILE_NAME);
        Files.writeString(file, "[ui]\nfont = \"PIXEL\"\n");
        // The first read is a load, and the later change is picked up by reload.
        container.getConfigs().get(0).load();
        // Under PIXEL, TextStyles.font() hands back the game's own Font object.
        assertSame(minecraft.font, TextStyles.font());
        Files.writeString(file, "[ui]\nfont = \"ENGRAVED\"\n");
        container.getConfigs().get(0).reload();
        // After the reload to ENGRAVED, the default style font resolves to serif_10 at GUI scale
        // 1.
        assertEquals(mod("serif_10"), drawnWith(TextStyles.font(), Style.DEFAULT_FONT));
        assertEquals(mod("serif_8"), UiFonts.map(TextStyles.MINI));
        // Asking the SANS family for size 13 yields sans_12.
        assertEquals(mod("sans_12"), UiFonts.Family.SANS.nearest(13));
    }

    @Test
    void modSheetsResolveToTheirVariantForTheGuiScaleOrSmoothTextDensity() {
        minecraft.getWindow().setGuiScale(2);
        assertEquals(mod("sans_10_g2"), drawnWith(minecraft.font, mod("sans_10")));
        // MINI and the default font are not remapped at GUI scale 2; only the mod's own sheet
        // gains _g2.
        assertEquals(TextStyles.MINI, drawnWith(minecraft.font, TextStyles.MINI));
        assertEquals(Style.DEFAULT_FONT, drawnWith(minecraft.font, Style.DEFAULT_FONT));
        minecraft.getWindow().setGuiScale(1);
        assertEquals(mod("sans_10"), drawnWith(minecraft.font, mod("sans_10")));
        // Inside SmoothText.run with density 2.5, the same sheet resolves to _g3 even though the
        // GUI scale is 1.
        SmoothText.run(2.5f, () -> assertEquals(mod("sans_10_g3"), drawnWith(minecraft.font, mod("sans_10"))));
    }
}
