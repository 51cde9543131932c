package com.chad.tensurastatusmenus.client.ui;

/** Colour arithmetic on packed ARGB ints. */
public final class Palette {
    private Palette() {}

    /** The colour with its own alpha scaled by {@code factor}, so fades multiply. */
    public static int alpha(int argb, float factor) {
        return withAlpha(argb, (argb >>> 24) / 255f * factor);
    }

    /** The colour's RGB with its alpha set to {@code alpha} (0..1, clamped); the given alpha byte is ignored. */
    public static int withAlpha(int rgb, float alpha) {
        return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f) << 24 | rgb & 0xFFFFFF;
    }

    /** Channel by channel, alpha included, from {@code a} at t = 0 to {@code b} at t = 1 (t clamped). */
    public static int mix(int a, int b, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = a >>> shift & 0xFF, to = b >>> shift & 0xFF;
            out |= Math.round(from + (to - from) * k) << shift;
        }
        return out;
    }
}
