package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The mod's rank gems — sapphire/topaz/ruby/amethyst/emerald/pearl/cyan/onyx.
 * Each carries light, core and dark tones; the gem sprites live on the gem
 * sheets as (lit, unlit) cell pairs.
 */
public enum Gem {
    /**
     * Declaration order sets the sprite cells through ordinal(), so reordering or inserting
     * constants moves every gem on the sheets.
     */
    SAPPHIRE(0xFFBFF0FF, 0xFF2F8BFF, 0xFF0A2A7A),
    TOPAZ(0xFFFFF3B0, 0xFFFFB21F, 0xFF8A4A00),
    RUBY(0xFFFFC0B8, 0xFFE0263A, 0xFF5E0612),
    AMETHYST(0xFFEBD2FF, 0xFFA04DFF, 0xFF3C0C78),
    EMERALD(0xFFCFFFE0, 0xFF2FD27A, 0xFF0A5A2E),
    PEARL(0xFFFFFFFF, 0xFFE9E4F5, 0xFF8A86A8),
    CYAN(0xFFE0FFFF, 0xFF3FE6FF, 0xFF0A5A7A),
    ONYX(0xFF9AA0C8, 0xFF3A3F5E, 0xFF101326);

    public final int light;
    public final int core;
    public final int dark;

    Gem(int light, int core, int dark) {
        this.light = light;
        this.core = core;
        this.dark = dark;
    }

    /** The sprite cell on a gem sheet: lit pairs sit at 0,2,4…, unlit at 1,3,5…. */
    public int cell(boolean unlocked) {
        // For example, RUBY (ordinal 2) is lit at cell 4 and unlit at cell 5.
        return ordinal() * 2 + (unlocked ? 0 : 1);
    }

    /**
     * The gem sheet for a target size: the 6px sheet up to 7px, the 8px sheet
     * up to 10px, the 12px sheet everything bigger.
     */
    public static Sheets.SpriteSheet sheet(int targetPx) {
        // For example, 7px uses GEMS_6, 8px uses GEMS_8 and 11px uses GEMS_12.
        return targetPx <= 7 ? Sheets.GEMS_6 : targetPx <= 10 ? Sheets.GEMS_8 : Sheets.GEMS_12;
    }

    public static Sprite seat(int targetPx) {
        // These thresholds must match sheet() so a seat always fits its gem.
        return targetPx <= 7 ? Sprites.Menu.GEM_SEAT_6
                : targetPx <= 10 ? Sprites.Menu.GEM_SEAT_8 : Sprites.Menu.GEM_SEAT_12;
    }

    /** Draw the tiny gem at native size (targetPx picks the right sheet). */
    public void draw(GuiGraphics g, int x, int y, int targetPx, boolean unlocked) {
        Draw.cell(g, sheet(targetPx), cell(unlocked), x, y);
    }

    /** Draw the gem centred on (cx, cy) at its sheet's cell size. */
    public void drawCentered(GuiGraphics g, float cx, float cy, int preferredPx, boolean unlocked) {
        Sheets.SpriteSheet s = sheet(preferredPx);
        // The gem is drawn at the chosen sheet's cell width, not at preferredPx. Centring
        // subtracts half a cell each way.
        Draw.cell(g, s, cell(unlocked), cx - s.cellW() / 2f, cy - s.cellH() / 2f, s.cellW());
    }

    /** Draw the gem's matching seat sprite, with the gem inset 2px inside it. */
    public void drawSeated(GuiGraphics g, int x, int y, int targetPx, boolean unlocked) {
        Draw.sprite(g, seat(targetPx), x, y);
        // The 2px inset sets the gem inside its seat sprite.
        draw(g, x + 2, y + 2, targetPx, unlocked);
    }

    /**
     * The EP rank gem: pearl when ultimate, amethyst when legacy-mastered,
     * otherwise onyx below 10⁴ · emerald below 10⁵ · sapphire below 10⁶ ·
     * amethyst below 10⁷ · topaz beyond.
     */
    public static Gem epRank(double ep, boolean legacyMastered, boolean ultimate) {
        // Ultimate wins over legacy mastery, and either one ignores EP.
        if (ultimate) return PEARL;
        if (legacyMastered) return AMETHYST;
        // Bounds are exclusive, so exactly 1.0E4 is emerald. A NaN fails every test and lands on
        // topaz.
        if (ep < 1.0E4) return ONYX;
        if (ep < 1.0E5) return EMERALD;
        if (ep < 1.0E6) return SAPPHIRE;
        if (ep < 1.0E7) return AMETHYST;
        return TOPAZ;
    }
}
