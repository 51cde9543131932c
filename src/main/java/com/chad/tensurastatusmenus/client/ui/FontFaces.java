package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.mixin.client.FontAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

/**
 * One cached {@code Font} per requested sheet, built over the game font's font sets: the default
 * font is redirected to the sheet and the mini style to the mod's small sans. The cache is dropped
 * whenever the game font changes.
 */
public final class FontFaces {
    private static final ResourceLocation DEFAULT =
            ResourceLocation.withDefaultNamespace("default");

    private static final ResourceLocation MINI_SANS =
            ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "sans_8");

    private static Font source;
    private static final Map<ResourceLocation, Font> FACES = new HashMap<>();

    private FontFaces() {
    }

    public static Font body(Font current, ResourceLocation sheet) {
        // Compared by identity: any new Font instance drops every cached face, because they wrap
        // the old font sets.
        if (source != current) {
            source = current;
            FACES.clear();
        }
        // One face per sheet. The lambda captures this sheet, so each cached face redirects only
        // to its own sheet.
        return FACES.computeIfAbsent(sheet, ignored -> {
            Function<ResourceLocation, FontSet> original = ((FontAccessor)current).tensurastatusmenus$fontSets();
            // Only the default font and the mini style are redirected; every other font id
            // resolves as the game font would.
            return new Font(id -> original.apply(id.equals(DEFAULT)
                    ? sheet
                    : id.equals(TextStyles.MINI) ? MINI_SANS : id), false);
        });
    }
}
