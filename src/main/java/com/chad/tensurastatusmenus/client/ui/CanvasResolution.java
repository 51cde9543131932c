package com.chad.tensurastatusmenus.client.ui;

/**
 * Hysteresis for the canvas pixel density: the GUI scale times the target ratio, snapped up to
 * quarter steps between 0.75 and 2. Higher demand is adopted at once; lower demand must persist
 * for one whole second before it is adopted, so measurement waver never rebuilds the target
 * every frame.
 */
public final class CanvasResolution {
    private static final long SHRINK_DELAY = 1_000_000_000L;

    private int quarters;
    private boolean lowerDemand;
    private long lowerSince;

    public float density(float guiScale, double targetRatio, long nowNanos) {
        double effective = guiScale * targetRatio;
        // For example, GUI scale 2 times ratio 0.6 gives 1.2, then ceil(4.8) = 5 quarters, a
        // density of 1.25. Non-finite input falls back to 3 quarters.
        int candidate = Double.isFinite(effective)
                ? (int)Math.max(3.0, Math.min(8.0, Math.ceil(effective * 4.0)))
                : 3;

        // Zero quarters means never set, so the first call adopts the candidate at once. Any equal
        // or higher demand cancels a pending shrink.
        if (quarters == 0 || candidate >= quarters) {
            quarters = candidate;
            lowerDemand = false;
        } else if (!lowerDemand || nowNanos - lowerSince < 0) {
            lowerSince = nowNanos;
            lowerDemand = true;
        } else if (nowNanos - lowerSince >= SHRINK_DELAY) {
            quarters = candidate;
            lowerDemand = false;
        }

        return quarters / 4.0F;
    }
}
