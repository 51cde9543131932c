package com.chad.tensurastatusmenus.client.ui;

/**
 * Decides when a canvas repaints: nothing repaints without a level; otherwise it repaints at once
 * when never painted, invalidated, forced, or newly active, and else only after its period
 * (about 60 Hz while active, 20 Hz in the background) has elapsed.
 */
public final class CanvasRefresh {
    /**
     * 16,666,666 ns is about 1/60 s; 50,000,000 ns is 1/20 s.
     */
    private static final long ACTIVE_PERIOD = 16_666_666L;
    private static final long BACKGROUND_PERIOD = 50_000_000L;

    private boolean dirty = true;
    private boolean painted;
    private boolean paintedActive;
    private long paintedAt;

    public void invalidate() {
        dirty = true;
    }

    public boolean shouldRefresh(long nowNanos, boolean activeCanvas, boolean levelAvailable, boolean forced) {
        if (!levelAvailable) {
            // Marking dirty here forces a repaint on the first frame after the level returns.
            dirty = true;
            return false;
        }

        // A canvas last painted in the background repaints at once when it becomes active.
        if (!painted || dirty || forced || (activeCanvas && !paintedActive)) {
            return true;
        }

        long elapsed = nowNanos - paintedAt;
        // A negative elapsed time (the clock went backwards) repaints at once instead of stalling.
        return elapsed < 0 || elapsed >= (activeCanvas ? ACTIVE_PERIOD : BACKGROUND_PERIOD);
    }

    public void refreshed(long nowNanos, boolean activeCanvas) {
        painted = true;
        dirty = false;
        paintedAt = nowNanos;
        paintedActive = activeCanvas;
    }
}
