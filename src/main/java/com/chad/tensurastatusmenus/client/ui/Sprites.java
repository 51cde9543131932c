package com.chad.tensurastatusmenus.client.ui;

/** The mod's gui textures, by where they are used; sheets are strips of equal cells. */
public final class Sprites {
    private Sprites() {}

    public static final class Menu {
        /** Sixteen cells each: eight gems, lit and unlit. */
        public static final Sprite GEMS_6 = Sprite.stretch("menu/gems_6", 96, 6);
        public static final Sprite GEMS_8 = Sprite.stretch("menu/gems_8", 128, 8);
        public static final Sprite GEMS_12 = Sprite.stretch("menu/gems_12", 192, 12);
        /** Seats hold their gem 2px in on every side. */
        public static final Sprite GEM_SEAT_6 = Sprite.stretch("menu/gem_seat_6", 10, 10);
        public static final Sprite GEM_SEAT_8 = Sprite.stretch("menu/gem_seat_8", 12, 12);
        public static final Sprite GEM_SEAT_12 = Sprite.stretch("menu/gem_seat_12", 16, 16);
        /** 37 race emblems each. */
        public static final Sprite RACE_EMBLEMS_28 = Sprite.stretch("menu/race_emblems_28", 1036, 28);
        public static final Sprite RACE_EMBLEMS_56 = Sprite.stretch("menu/race_emblems_56", 2072, 56);

        private Menu() {}
    }

    public static final class Hud {
        public static final Sprite RACE_EMBLEMS_16 = Sprite.stretch("hud/race_emblems_16", 592, 16);
        public static final Sprite RACE_EMBLEMS_16_HUE = Sprite.stretch("hud/race_emblems_16_hue", 592, 16);

        private Hud() {}
    }

    /** Soft radial glows, drawn stretched with linear filtering. */
    public static final class Smooth {
        public static final SmoothTex GLOW_CYAN = glow("cyan");
        public static final SmoothTex GLOW_GOLD = glow("gold");
        public static final SmoothTex GLOW_VIOLET = glow("violet");
        public static final SmoothTex GLOW_RED = glow("red");
        public static final SmoothTex GLOW_AZURE = glow("azure");

        private Smooth() {}

        private static SmoothTex glow(String tint) {
            return new SmoothTex("textures/gui/smooth/glow_" + tint + ".png", 64, 64, 64, 64);
        }
    }
}
