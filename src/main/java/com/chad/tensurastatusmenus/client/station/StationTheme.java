package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Glow;
import com.chad.tensurastatusmenus.client.ui.Palette;

/** What a station's inlay is meant to be made of, and the colours that say so. */
enum StationTheme {
    /**
     * Each theme is its material, four colours (top, base, edge, accent) and a glow; muted is
     * never passed but derived from edge in the constructor.
     */
    SYSTEM(Material.SYSTEM, 0xFF06122A, 0xFF020A18, 0xFF1C6E8C, 0xFF8FF3FF, Glow.CYAN),
    /** The rucksack is not a station, but it is the same kind of object: a thing of the System. */
    BACKPACK(Material.SYSTEM, 0xFF06122A, 0xFF020A18, 0xFF1C6E8C, 0xFF63D8FF, Glow.CYAN),
    FORGE(Material.IRON, 0xFF2B2927, 0xFF141617, 0xFF929A9D, 0xFFE5A06B, Glow.GOLD),
    CRAFT(Material.TIMBER, 0xFF332B23, 0xFF191713, 0xFFA48A6E, 0xFFDBCCA7, Glow.GOLD),
    HEARTH(Material.MASONRY, 0xFF302621, 0xFF141617, 0xFF9A8275, 0xFFFFA56B, Glow.GOLD),
    ARCANE(Material.OBSIDIAN, 0xFF261F36, 0xFF14111F, 0xFF8A779D, 0xFFD1AEF5, Glow.VIOLET),
    STONE(Material.STONE, 0xFF2B3030, 0xFF151A1B, 0xFF8F9B97, 0xFFF4F1E8, Glow.CYAN),
    /**
     * The accent is blended once, while the enum is built; Palette must be usable by then.
     */
    TEXTILE(Material.WEAVE, 0xFF332B23, 0xFF191713, 0xFFA48A6E,
            Palette.mix(0xFFDBCCA7, 0xFF78E2D4, 0.35f), Glow.GOLD);

    /** The kind of body the surface is made to look like. */
    enum Material { SYSTEM, IRON, TIMBER, MASONRY, OBSIDIAN, STONE, WEAVE }

    final Material material;
    final int top;
    final int base;
    final int edge;
    final int accent;
    final int muted;
    final Glow glow;

    StationTheme(Material material, int top, int base, int edge, int accent, Glow glow) {
        this.material = material;
        this.top = top;
        this.base = base;
        this.edge = edge;
        this.accent = accent;
        // Derived rather than given, so every theme's muted tone moves with its edge colour.
        this.muted = Palette.mix(0xFFF4F1E8, edge, 0.35f);
        this.glow = glow;
    }

    /**
     * Only the ids named below get a theme of their own; any other id, including the backpack's,
     * falls to SYSTEM, and BACKPACK is never returned here. A null id throws, as a switch on a
     * null String does.
     */
    static StationTheme forStation(String id) {
        return switch (id) {
            case "crafting" -> CRAFT;
            case "furnace" -> HEARTH;
            case "anvil", "smithing" -> FORGE;
            case "enchanting" -> ARCANE;
            case "loom" -> TEXTILE;
            case "grindstone", "stonecutter" -> STONE;
            default -> SYSTEM;
        };
    }
}
