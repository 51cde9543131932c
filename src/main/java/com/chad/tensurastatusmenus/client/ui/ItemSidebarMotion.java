/*
 * Tracks sidebar openness as a timer that runs toward DURATION while open and toward 0 while
 * closed, shaped by a smootherstep curve.
 */
package com.chad.tensurastatusmenus.client.ui;

/** Eased openness of the sidebar, advanced by the time elapsed between samples and clamped to
 *  {@link #DURATION}. */
public final class ItemSidebarMotion {
    public static final long DURATION = 320L;
    private boolean open;
    private double time;
    private long sampled = Long.MIN_VALUE;

    public boolean open() { return open; }

    public double value(long now, boolean paused) {
        // Paused jumps straight to the end state; the first sample and a clock going backward add
        // no time.
        if (paused) time = open ? DURATION : 0.0;
        else if (sampled != Long.MIN_VALUE)
            time = Math.max(0, Math.min(DURATION, time + (open ? 1 : -1) * Math.max(0, now - sampled)));
        sampled = now;
        double p = time / DURATION;
        // 6p^5 - 15p^4 + 10p^3; p = 0.25 gives about 0.10.
        return p * p * p * (p * (p * 6 - 15) + 10);
    }

    public void set(boolean value, long now, boolean paused) {
        // Advances under the old direction first, so the reversal starts from the current
        // position.
        value(now, paused);
        open = value;
        if (paused) time = open ? DURATION : 0.0;
    }

    public void snap(boolean value, long now) {
        open = value;
        time = open ? DURATION : 0.0;
        sampled = now;
    }

    public boolean moving() { return time > 0 && time < DURATION; }
}
