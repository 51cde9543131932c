package com.chad.tensurastatusmenus.client.ui;

import javax.annotation.Nullable;

/**
 * A 3×3 homography, given as rows, from panel pixels (x, y, 1) to screen pixels (X, Y, W). W is the
 * clip w, positive in front of the camera.
 */
public final class PanelProjection {
    private final double[] m;
    /** The adjugate of m: the inverse up to a scale, which the divide by w cancels. */
    private final double[] inverse;

    public PanelProjection(double[] rows) {
        double[] r = m = rows.clone();
        inverse = new double[]{
                r[4] * r[8] - r[5] * r[7], r[2] * r[7] - r[1] * r[8], r[1] * r[5] - r[2] * r[4],
                r[5] * r[6] - r[3] * r[8], r[0] * r[8] - r[2] * r[6], r[2] * r[3] - r[0] * r[5],
                r[3] * r[7] - r[4] * r[6], r[1] * r[6] - r[0] * r[7], r[0] * r[4] - r[1] * r[3]};
    }

    /** Panel pixels → screen pixels, or null when the point lies behind the camera. */
    @Nullable
    public float[] toScreen(float x, float y) {
        double w = m[6] * x + m[7] * y + m[8];
        if (w <= 1e-6) return null;
        return new float[]{(float) ((m[0] * x + m[1] * y + m[2]) / w), (float) ((m[3] * x + m[4] * y + m[5]) / w)};
    }

    /** Screen pixels → panel pixels, or null when the pointer's ray meets the panel's plane behind the camera. */
    @Nullable
    public float[] toPanel(double sx, double sy) {
        double w = inverse[6] * sx + inverse[7] * sy + inverse[8];
        if (Math.abs(w) < 1e-12) return null;
        float x = (float) ((inverse[0] * sx + inverse[1] * sy + inverse[2]) / w);
        float y = (float) ((inverse[3] * sx + inverse[4] * sy + inverse[5]) / w);
        return m[6] * x + m[7] * y + m[8] > 1e-6 ? new float[]{x, y} : null;
    }
}
