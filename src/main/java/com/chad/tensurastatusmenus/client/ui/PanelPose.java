/*
 * Eases a panel's centre and normal toward their targets at a rate of 12 per second, snapping on
 * the first update or on reset. The getters return copies, so callers cannot alter the stored
 * pose.
 */
package com.chad.tensurastatusmenus.client.ui;

import org.joml.Vector3d;

/** Frame-rate independent, exponentially smoothed world-panel position and orientation. */
public final class PanelPose {
    private final Vector3d centre = new Vector3d();
    private final Vector3d normal = new Vector3d(0, 0, 1);
    private boolean ready;

    public boolean ready() {
        return ready;
    }

    public Vector3d centre() {
        return new Vector3d(centre);
    }

    public Vector3d normal() {
        return new Vector3d(normal);
    }

    public void update(Vector3d targetCentre, Vector3d targetNormal, double frameSeconds, boolean reset) {
        double seconds = Math.max(0, Math.min(0.1, frameSeconds));
        // At a frame time of 1/60 s, alpha = 1 - e^-0.2 ≈ 0.18; frame time is capped at 0.1 s.
        double alpha = ready && !reset ? 1 - Math.exp(-12 * seconds) : 1;
        centre.lerp(targetCentre, alpha);
        normal.lerp(targetNormal, alpha);
        // Lerping between opposite normals can pass through zero, which cannot be normalized. In
        // that case the normal snaps to the target, or to +Z if the target is also zero.
        if (normal.lengthSquared() < 1.0E-8) normal.set(targetNormal);
        if (normal.lengthSquared() < 1.0E-8) normal.set(0, 0, 1);
        normal.normalize();
        ready = true;
    }
}
