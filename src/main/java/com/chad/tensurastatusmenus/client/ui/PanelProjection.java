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
        m = rows.clone();
        inverse = new double[]{
                m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
                m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
                m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3]};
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
