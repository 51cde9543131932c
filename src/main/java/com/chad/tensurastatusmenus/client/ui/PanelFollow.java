/*
 * Computes a displacement of the eye-to-panel vector that follows how far the player has looked
 * away from their opening view. The yaw is limited to 25 degrees, the pitch to 15, and both are
 * eased in over time. The constructor records the opening eye, the eye-to-panel vector and the
 * opening angles. Each offset call updates the smoothed yaw and pitch and rebuilds the offset from
 * them.
 */
package com.chad.tensurastatusmenus.client.ui;

import org.joml.Vector3d;

/** Small, bounded camera influence on the placement of a world panel. */
public final class PanelFollow {
    private static final double YAW_LIMIT = 25;
    private static final double PITCH_LIMIT = 15;
    private static final double RATE = 7;
    private final Vector3d openingEye;
    private final Vector3d radial;
    private final Vector3d openingForward;
    private final double openingYaw;
    private final double openingPitch;
    private double yaw;
    private double pitch;
    /**
     * Last computed displacement, reused unchanged while held or when angles are non-finite;
     * callers always receive copies.
     */
    private final Vector3d offset = new Vector3d();

    public PanelFollow(Vector3d openingEye, Vector3d menu, double openingYaw, double openingPitch) {
        this.openingEye = new Vector3d(openingEye);
        this.radial = new Vector3d(menu).sub(openingEye);
        this.openingYaw = openingYaw;
        this.openingPitch = openingPitch;
        openingForward = forward(openingYaw, openingPitch);
    }

    public Vector3d offset(Vector3d eye, double playerYaw, double playerPitch, double frameSeconds, boolean hold,
            boolean reset) {
        if (hold) return new Vector3d(offset);
        if (!Double.isFinite(playerYaw) || !Double.isFinite(playerPitch)) return new Vector3d(offset);
        Vector3d motion = new Vector3d(eye).sub(openingEye);
        // Following applies only when the eye has moved forward along both the opening and the
        // current view directions. Zero motion also counts as behind, so the targets fall back to
        // 0.
        boolean behind = motion.dot(openingForward) <= 0
                || motion.dot(forward(playerYaw, playerPitch)) <= 0;
        double targetYaw = behind ? 0 : clamp(wrap(playerYaw - openingYaw), YAW_LIMIT);
        double targetPitch = behind ? 0 : clamp(playerPitch - openingPitch, PITCH_LIMIT);
        // Caps the frame time at 0.1 s and treats non-finite values as 0.
        double dt = Double.isFinite(frameSeconds) ? Math.max(0, Math.min(0.1, frameSeconds)) : 0;
        // Exponential easing covers part of the remaining gap each frame: at dt 0.05, alpha = 1 -
        // e^-0.35 ≈ 0.30. A reset snaps straight to the target.
        double alpha = reset ? 1 : 1 - Math.exp(-RATE * dt);
        yaw += (targetYaw - yaw) * alpha;
        pitch += (targetPitch - pitch) * alpha;
        double absoluteYaw = Math.toRadians(openingYaw + yaw);
        // Turns the eye-to-panel vector by the smoothed yaw about Y, then by the pitch about a
        // horizontal axis built from the absolute yaw, and subtracts the original vector.
        offset.set(new Vector3d(radial).rotateY(-Math.toRadians(yaw)).rotateAxis(
                Math.toRadians(pitch), Math.cos(absoluteYaw), 0, Math.sin(absoluteYaw))).sub(radial);
        return new Vector3d(offset);
    }

    private static Vector3d forward(double yaw, double pitch) {
        double radiansYaw = Math.toRadians(yaw);
        double radiansPitch = Math.toRadians(pitch);
        // Yaw 0 faces +Z and yaw 90 faces -X; positive pitch points downward.
        return new Vector3d(-Math.sin(radiansYaw) * Math.cos(radiansPitch), -Math.sin(radiansPitch),
                Math.cos(radiansYaw) * Math.cos(radiansPitch));
    }

    private static double wrap(double degrees) {
        // Maps any angle into [-180,180): 350 becomes -10 and -190 becomes 170.
        double result = degrees % 360;
        return result >= 180 ? result - 360 : result < -180 ? result + 360 : result;
    }

    private static double clamp(double value, double extent) {
        return Math.max(-extent, Math.min(extent, value));
    }
}
