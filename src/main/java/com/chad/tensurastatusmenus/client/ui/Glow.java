package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Soft radial glow textures, drawn as a square around a centre point.
 */
public enum Glow {
    CYAN(Sprites.Smooth.GLOW_CYAN),
    GOLD(Sprites.Smooth.GLOW_GOLD),
    VIOLET(Sprites.Smooth.GLOW_VIOLET),
    RED(Sprites.Smooth.GLOW_RED),
    AZURE(Sprites.Smooth.GLOW_AZURE);

    public final SmoothTex tex;

    Glow(SmoothTex tex) {
        this.tex = tex;
    }

    /**
     * Draw centred at (cx,cy), {@code radius} px each way.
     */
    public void draw(GuiGraphics g, float cx, float cy, float radius, float alpha) {
        // The square is 2 * radius on each side, with its top-left corner at (cx - radius, cy -
        // radius).
        Draw.tex(g, tex, cx - radius, cy - radius, 2f * radius, 2f * radius, alpha);
    }

    /**
     * The glow for a gem: topaz gold, ruby red, sapphire azure, amethyst
     * violet, every other gem cyan.
     */
    public static Glow forGem(Gem gem) {
        return switch (gem) {
            case TOPAZ -> GOLD;
            case RUBY -> RED;
            case SAPPHIRE -> AZURE;
            case AMETHYST -> VIOLET;
            // Emerald, pearl, cyan and onyx all fall here, as will any Gem constant added later.
            default -> CYAN;
        };
    }
}
