package com.chad.tensurastatusmenus.client.ui;

import org.joml.Vector3d;

/** How far along the pointer's ray a world panel is met, to pick the nearest of overlapping panels. */
public final class PanelTarget {
    private PanelTarget() {}

    /** World distance from {@code eye} to the frame's point under screen point (x, y); infinite when the ray misses its plane. */
    public static double distance(WorldPanel.Frame frame, Vector3d eye, double x, double y) {
        float[] point = frame.projection().toPanel(x, y);
        return point == null ? Double.POSITIVE_INFINITY : eye.distance(frame.point(point[0], point[1]));
    }
}
