package com.chad.tensurastatusmenus.client.ui;

/**
 * Sprite sheets the cell helpers slice by index.
 */
public final class Sheets {

    /**
     * A strip of {@code cells} equally sized cells.
     * {@code cellW} is the cell's pixel width.
     */
    public record SpriteSheet(Sprite sprite, int cellW, int cellH, int cells) {
        /** The left edge (u) of {@code index}, clamped to the sheet. */
        public int u(final int index) {
            // Out-of-range indices clamp to the first or last cell; e.g. GEMS_8 index 20 gives
            // cell 15, u = 120, and -1 gives u = 0.
            return Math.max(0, Math.min(cells - 1, index)) * cellW;
        }
    }

    private Sheets() {}

    /** Gems with 6px cells. */
    public static final SpriteSheet GEMS_6 = new SpriteSheet(Sprites.Menu.GEMS_6, 6, 6, 16);

    /** Gems with 8px cells. */
    public static final SpriteSheet GEMS_8 = new SpriteSheet(Sprites.Menu.GEMS_8, 8, 8, 16);

    /** Gems with 12px cells. */
    public static final SpriteSheet GEMS_12 = new SpriteSheet(Sprites.Menu.GEMS_12, 12, 12, 16);

    /** The hud's 16px race emblems. */
    public static final SpriteSheet RACE_16 = new SpriteSheet(Sprites.Hud.RACE_EMBLEMS_16, 16, 16, 37);

    /** The hud's 16px race emblems, hue variant; cells slice identically. */
    public static final SpriteSheet RACE_16_HUE = new SpriteSheet(Sprites.Hud.RACE_EMBLEMS_16_HUE, 16, 16, 37);

    /** The menu's 28px race emblems. */
    public static final SpriteSheet RACE_28 = new SpriteSheet(Sprites.Menu.RACE_EMBLEMS_28, 28, 28, 37);

    /** The menu's 56px race emblems. */
    public static final SpriteSheet RACE_56 = new SpriteSheet(Sprites.Menu.RACE_EMBLEMS_56, 56, 56, 37);
}
