/*
 * Places a flat rectangular panel in the world and works out where it lands on screen each frame.
 * The constructor fixes the panel's centre, a unit facing normal and the world size of one panel
 * pixel. project builds a horizontal right axis and a down axis around the facing direction and
 * moves them into clip space relative to the camera. It returns a Frame holding the padded
 * clip-space corners, the screen-mapping coefficients and the world axes that map panel pixels
 * back to world points.
 */
package com.chad.tensurastatusmenus.client.ui;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

public final class WorldPanel {
    private final Vector3d origin;
    private final Vector3d normal;
    private final double unit;
    private final float width;
    private final float height;
    private final float padding;

    public WorldPanel(Vector3d origin, Vector3d normal, double worldWidth, float width,
                      float height, float padding) {
        this.origin = new Vector3d(origin);
        this.normal = new Vector3d(normal);
        // A near-zero normal cannot be normalized, so it falls back to facing +Z.
        if (this.normal.lengthSquared() < 1.0e-8) this.normal.set(0.0, 0.0, 1.0);
        this.normal.normalize();
        // World units per panel pixel; for example a panel 2.0 world units wide and 400 pixels
        // wide gives 0.005.
        this.unit = worldWidth / width;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    public record Frame(Vector4f[] corners, PanelProjection projection,
                        Vector3d centre, Vector3d right, Vector3d down,
                        double unit, float width, float height) {
        /**
         * Maps a panel pixel to its world position, so (width/2, height/2) lands on centre and y
         * grows along down.
         */
        public Vector3d point(double x, double y) {
            return new Vector3d(centre).fma((x - width / 2.0F) * unit, right)
                    .fma((y - height / 2.0F) * unit, down);
        }
    }

    public Frame project(Matrix4f viewProjection, Vector3d camera, float viewportWidth,
                         float viewportHeight, float time, boolean playing, boolean active) {
        return project(viewProjection, camera, null, viewportWidth, viewportHeight, time, playing, active);
    }

    public Frame project(Matrix4f viewProjection, Vector3d camera, Vector3d pivot,
                         float viewportWidth, float viewportHeight, float time,
                         boolean playing, boolean active) {
        Vector3d centre = new Vector3d(origin);
        // With a pivot the panel faces it, so the normal points from the centre toward the pivot;
        // a pivot on the centre falls back to the fixed normal.
        Vector3d panelNormal = pivot == null ? new Vector3d(normal) : new Vector3d(pivot).sub(centre);
        if (panelNormal.lengthSquared() < 1.0e-8) panelNormal.set(normal);
        panelNormal.normalize();
        // Only an idle panel, neither playing nor active, sways about the vertical axis, by at
        // most 0.045 radians.
        double tilt = !playing && !active ? Math.sin(time * 0.8) * 0.045 : 0.0;
        double cosine = Math.cos(tilt);
        double sine = Math.sin(tilt);
        Vector3d adjustedNormal = new Vector3d(
                panelNormal.x * cosine + panelNormal.z * sine,
                panelNormal.y,
                panelNormal.z * cosine - panelNormal.x * sine);
        // Right is the horizontal perpendicular of the normal; a straight up or down normal gives
        // zero length, so the fixed normal and then +X are tried.
        Vector3d right = new Vector3d(adjustedNormal.z, 0.0, -adjustedNormal.x);
        if (right.lengthSquared() < 1.0e-8) right.set(normal.z, 0.0, -normal.x);
        if (right.lengthSquared() < 1.0e-8) right.set(1.0, 0.0, 0.0);
        right.normalize();
        Vector3d down = new Vector3d(right).cross(adjustedNormal).normalize();
        // The position uses w = 1 relative to the camera, while the axes use w = 0 and are scaled
        // by unit, so each axis is one panel-pixel step in clip space.
        Vector4f clipOrigin = new Vector4f((float) (centre.x - camera.x), (float) (centre.y - camera.y),
                (float) (centre.z - camera.z), 1.0F).mul(viewProjection);
        Vector4f clipRight = new Vector4f((float) (right.x * unit), (float) (right.y * unit),
                (float) (right.z * unit), 0.0F).mul(viewProjection);
        Vector4f clipDown = new Vector4f((float) (down.x * unit), (float) (down.y * unit),
                (float) (down.z * unit), 0.0F).mul(viewProjection);
        // The clip position of panel pixel (0, 0), the top-left corner.
        Vector4f clipTopLeft = new Vector4f(clipOrigin).fma(-width / 2.0F, clipRight).fma(-height / 2.0F, clipDown);

        double centreX = viewportWidth / 2.0;
        double centreY = viewportHeight / 2.0;
        // The nine values fold the perspective divide and viewport mapping into one map of panel
        // pixel (u, v): screen x = (u*a0 + v*a1 + a2) / (u*a6 + v*a7 + a8), and screen y is the
        // same with a3 to a5, flipped because clip y points up.
        PanelProjection projection = new PanelProjection(new double[]{
                (clipRight.x + clipRight.w) * centreX, (clipDown.x + clipDown.w) * centreX,
                (clipTopLeft.x + clipTopLeft.w) * centreX, (clipRight.w - clipRight.y) * centreY,
                (clipDown.w - clipDown.y) * centreY, (clipTopLeft.w - clipTopLeft.y) * centreY,
                clipRight.w, clipDown.w, clipTopLeft.w});

        // Corners run top-left, bottom-left, bottom-right, top-right in panel pixels, pushed out
        // by padding, and stay in clip space with no divide.
        float[] x = {-padding, -padding, width + padding, width + padding};
        float[] y = {-padding, height + padding, height + padding, -padding};
        Vector4f[] corners = new Vector4f[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector4f(clipTopLeft).fma(x[i], clipRight).fma(y[i], clipDown);
        }
        return new Frame(corners, projection, centre, right, down, unit, width, height);
    }
}
