package com.chad.tensurastatusmenus.client.ui;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

/**
 * Turns a screen position into a world ray by unprojecting it through an origin-relative matrix.
 *
 * <p>Returns the (offset, unit direction) form rather than an absolute origin.
 */
public final class ScreenRay {

    /**
     * Static helpers only.
     */
    private ScreenRay() {}

    /**
     * @param offset    the ray origin relative to the matrix origin
     * @param direction the unit world direction
     */
    public record Ray(Vector3d offset, Vector3d direction) {
        /** The absolute ray origin for the given matrix origin; the argument is left unchanged. */
        public Vector3d eye(final Vector3d origin) {
            // A copy of origin is offset, so the caller's vector is not changed.
            return new Vector3d(origin).add(offset);
        }
    }

    /**
     * @return the ray, or null on bad input or a degenerate projection
     */
    public static Ray cast(final Matrix4f projOrigin, final float fbW, final float fbH, final double sx, final double sy) {
        // A zero-sized framebuffer would divide by zero below.
        if (fbW <= 0 || fbH <= 0 || !Double.isFinite(sx) || !Double.isFinite(sy)) return null;
        final Matrix4f inv = new Matrix4f(projOrigin).invert();
        // A perspective projection maps the eye to clip (0, 0, 1, 0) up to scale, so unprojecting
        // it gives the ray start relative to the matrix origin.
        final Vector4f a = new Vector4f(0, 0, 1, 0).mul(inv);
        // Pixels to NDC, with y flipped because screen y grows downward; e.g. sx = fbW / 2 gives x
        // = 0.
        final Vector4f b = new Vector4f((float) (2 * sx / fbW - 1), (float) (1 - 2 * sy / fbH), 0, 1).mul(inv);
        // A w near zero means the point sits at infinity, so no finite origin or direction exists.
        if (!Float.isFinite(a.w) || Math.abs(a.w) < 1e-8 || !Float.isFinite(b.w) || Math.abs(b.w) < 1e-8) return null;
        final Vector3d origin = new Vector3d(a.x / a.w, a.y / a.w, a.z / a.w);
        final Vector3d dir = new Vector3d(b.x / b.w, b.y / b.w, b.z / b.w).sub(origin);
        // Both points coinciding leaves no direction to normalize.
        if (!origin.isFinite() || !dir.isFinite() || dir.lengthSquared() < 1e-12) return null;
        return new Ray(origin, dir.normalize());
    }

    /** The bare world direction of {@link #cast}'s ray, or null when there is none. */
    public static Vector3d direction(final Matrix4f projOrigin, final float fbW, final float fbH, final double sx, final double sy) {
        final Ray ray = cast(projOrigin, fbW, fbH, sx, sy);
        return ray == null ? null : ray.direction();
    }
}
