/*
 * Holds a window's scale and its right, up and forward offsets, clamped on construction: scale to
 * 0.6–2.5 and each offset to ±MAX_OFFSET (for example 20 becomes 16), with NaN or infinite values
 * replaced by 1 for scale and 0 for offsets.
 */
package com.chad.tensurastatusmenus.client.ui;

public record WindowLayout(double scale, double right, double up, double forward) {
    public static final WindowLayout DEFAULT = new WindowLayout(1d, 0d, 0d, 0d);
    // Bound for each positional offset.
    public static final double MAX_OFFSET = 16d;

    public WindowLayout {
        scale = bounded(scale, 1d, 0.6d, 2.5d);
        right = bounded(right, 0d, -MAX_OFFSET, MAX_OFFSET);
        up = bounded(up, 0d, -MAX_OFFSET, MAX_OFFSET);
        forward = bounded(forward, 0d, -MAX_OFFSET, MAX_OFFSET);
    }

    private static double bounded(double value, double fallback, double min, double max) {
        return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
    }
}
