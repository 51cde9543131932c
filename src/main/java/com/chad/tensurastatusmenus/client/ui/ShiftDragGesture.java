package com.chad.tensurastatusmenus.client.ui;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

/**
 * The shift-drag's threshold latch.
 *
 * <p>Anchored at the world point under the press on the panel; the cursor's travel is measured from that point's
 * current screen projection rather than from the press position.
 */
public final class ShiftDragGesture {

    /** Pixels the cursor must travel from the grabbed point before the drag starts. */
    public static final double THRESHOLD = 4.0;

    /**
     * Absolute world point under the press; it stays fixed while the view moves.
     */
    private final Vector3d grip;
    private boolean started;
    private boolean stopped;

    /** @throws IllegalArgumentException when the press is not on the visible panel */
    public ShiftDragGesture(final WorldPanel.Frame frame, final double px, final double py) {
        final float[] p = frame.projection().toPanel(px, py);
        if (p == null) throw new IllegalArgumentException("Shift drag requires a visible panel");
        this.grip = frame.point(p[0], p[1]);
    }

    /**
     * Latches once the cursor is at least {@link #THRESHOLD} pixels from the grabbed point's projection; after that it stays true.
     * Returns false once stopped, and false on degenerate inputs before the latch.
     */
    public boolean update(final Matrix4f projOrigin, final Vector3d eye, final float fbW, final float fbH,
                          final double sx, final double sy) {
        // stopped is checked before started, so stop() overrides a drag that already latched.
        if (stopped) return false;
        if (started) return true;
        if (fbW <= 0 || fbH <= 0 || !Double.isFinite(sx) || !Double.isFinite(sy)) return false;
        // Grip relative to the eye, to match the origin-relative matrix.
        final Vector4f c = new Vector4f((float) (grip.x - eye.x), (float) (grip.y - eye.y), (float) (grip.z - eye.z), 1f)
                .mul(projOrigin);
        // w at or below zero puts the grip behind or at the eye, where its projection means
        // nothing.
        if (!Float.isFinite(c.w) || c.w <= 1.0e-5f) return false;
        // NDC back to pixels; e.g. x = 0 gives fbW / 2, and y is flipped so +1 is the top row.
        final double ex = (c.x / c.w + 1) * fbW / 2.0;
        final double ey = (1 - c.y / c.w) * fbH / 2.0;
        if (Double.isFinite(ex) && Double.isFinite(ey) && Math.hypot(ex - sx, ey - sy) >= THRESHOLD) started = true;
        return started;
    }

    /** True once the cursor travelled past the threshold. */
    public boolean started() {
        return started;
    }

    /** True after {@link #stop}: later updates stay false. */
    public boolean stopped() {
        return stopped;
    }

    /** Ends the gesture: later {@link #update} calls return false, even for a drag already past the threshold. */
    public void stop() {
        stopped = true;
    }
}
