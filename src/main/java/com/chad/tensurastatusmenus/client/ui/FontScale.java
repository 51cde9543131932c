/*
 * Resolves this mod's font sheets to _g2 or _g3 variants by density, using the Smooth Text
 * oversample when active and otherwise the rounded GUI scale. Any other scale or notch 0 keeps the
 * base sheet. Variant lookups are cached per sheet, with a shared empty array marking sheets that
 * lack them.
 */
package com.chad.tensurastatusmenus.client.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Per-density font resolution: a mod font sheet resolves to its {@code _g2}/{@code _g3}
 * variant when both variant sheets exist, otherwise to itself.
 */
public final class FontScale {
    private FontScale() {
    }

    private static final Map<ResourceLocation, ResourceLocation[]> VARIANTS =
            new ConcurrentHashMap<>();

    /**
     * Compared by identity to mean "no variants", so an empty lookup never gets indexed.
     */
    private static final ResourceLocation[] NONE = new ResourceLocation[0];

    /**
     * Map a font sheet to its variant for Smooth Text's oversample when Smooth Text is active,
     * otherwise for GUI scale 2 or 3.
     *
     * Sheets not owned by this mod pass through.
     */
    public static ResourceLocation forScale(ResourceLocation sheet) {
        if (sheet == null || !"tensura_status_menus".equals(sheet.getNamespace())) {
            return sheet;
        }
        if (SmoothText.active()) {
            int notch = SmoothText.oversample();
            if (notch == 0) {
                return sheet;
            }
            var variants = VARIANTS.computeIfAbsent(sheet, FontScale::lookup);
            // A notch of 2 picks the _g2 sheet and 3 the _g3 sheet.
            return variants == NONE ? sheet : variants[notch - 2];
        }

        int scale = scale();
        if (scale != 2 && scale != 3) {
            return sheet;
        }

        var variants = VARIANTS.computeIfAbsent(sheet, FontScale::lookup);
        return variants == NONE ? sheet : variants[scale - 2];
    }

    /**
     * Yields 0 when no client or window exists, which falls through to the base sheet.
     */
    private static int scale() {
        var minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.getWindow() == null
                ? 0 : (int)Math.round(minecraft.getWindow().getGuiScale());
    }

    private static ResourceLocation[] lookup(ResourceLocation sheet) {
        String path = sheet.getPath();
        // A sheet that is already a variant gets none, so _g2_g2 names are never probed.
        if (path.endsWith("_g2") || path.endsWith("_g3")) {
            return NONE;
        }

        ResourceLocation second = ResourceLocation.fromNamespaceAndPath(
                sheet.getNamespace(), path + "_g2");
        ResourceLocation third = ResourceLocation.fromNamespaceAndPath(
                sheet.getNamespace(), path + "_g3");
        try {
            ResourceManager manager = Minecraft.getInstance().getResourceManager();
            // Both sheets must exist as font/<path>.json resources; having only one of them counts
            // as none.
            boolean present = manager.getResource(second.withPath(value -> "font/" + value + ".json"))
                    .isPresent()
                    && manager.getResource(third.withPath(value -> "font/" + value + ".json"))
                    .isPresent();
            return present ? new ResourceLocation[] {second, third} : NONE;
        } catch (RuntimeException ignored) {
            return NONE;
        }
    }
}
