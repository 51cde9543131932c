package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.mixin.client.FontAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

/** The font interface text draws with, as the configured typeface resolves it. */
public final class TextStyles {
    /** The mini style's font id; FontFaces and UiFonts.map swap it for the typeface's small face. */
    public static final ResourceLocation MINI = ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "mini");

    private TextStyles() {}

    /** The game font, redirected to the body face unless the choice keeps the pixel font. */
    public static Font font() {
        Font game = Minecraft.getInstance().font;
        ResourceLocation body = UiFonts.body();
        return body == null ? game : FontFaces.body(game, body);
    }

    /** True when text draws with vector faces rather than the bitmap font. */
    public static boolean smooth() {
        return UiFonts.body() != null;
    }

    /**
     * The top and bottom of a capital's ink ('H') below the line top, in the face's unscaled units;
     * the bitmap band 0..7 when the face bakes no box for it (a space or empty glyph).
     */
    public static float[] capBand(Font font, ResourceLocation face) {
        float[] band = {0, 7};
        // Baking with a function that only reads the box uploads nothing.
        ((FontAccessor) font).tensurastatusmenus$fontSets().apply(face).getGlyphInfo('H', false).bake(box -> {
            band[0] = box.getUp();
            band[1] = box.getDown();
            return null;
        });
        return band;
    }
}
