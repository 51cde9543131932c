/*
 * Defines the workspace as a list of chamfered rectangular panes. The same list both hit-tests
 * points against the glass and rasterizes an alpha coverage mask. The default layout splits the
 * lower area into two panes with a 14 px gap, and the uniform layout merges them into one.
 * coverage offsets each pane by origin and scales its path by ssaa before filling it with the
 * pane's opacity.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.VectorMask;

/** The non-rectangular jade glass workspace shared by pixel rendering and input hit-testing. */
final class StationGlass {
    record Pane(float x, float y, float w, float h, float opacity) {}

    private StationGlass() {}

    static boolean contains(float x, float y) { return contains(x, y, false); }

    static boolean contains(float x, float y, boolean uniformOpacity) {
        // Emptiness only changes opacity, not geometry, so the hit test always passes false.
        for (Pane pane : panes(false, uniformOpacity)) {
            float lx = x - pane.x, ly = y - pane.y;
            // Inside the box, a point counts only when its distance to the nearest vertical edge
            // plus its distance to the nearest horizontal edge is at least 14. For example, lx=5
            // and ly=5 sum to 10, which falls in the cut corner.
            if (lx < 0 || ly < 0 || lx > pane.w || ly > pane.h) continue;
            // Exclude the cut-off corners, matching the chamfered outline drawn by chamfer.
            if (Math.min(lx, pane.w - lx) + Math.min(ly, pane.h - ly) >= 14f) return true;
        }
        return false;
    }

    /** Workspace panes; an empty station draws them fully opaque. */
    static Pane[] panes(boolean empty) { return panes(empty, false); }

    static Pane[] panes(boolean empty, boolean uniformOpacity) {
        // The uniform layout merges the two lower panes into one.
        if (uniformOpacity) {
            // The merged pane spans 204 to 1018, covering both split panes (204–640 and 654–1018)
            // and the gap between them.
            return new Pane[] {
                    new Pane(56, 38, 888, 140, empty ? 1f : .94f),
                    new Pane(54, 204, 892, 814, empty ? 1f : .96f)
            };
        }
        return new Pane[] {
                new Pane(56, 38, 888, 140, empty ? 1f : .94f),
                new Pane(54, 204, 892, 436, empty ? 1f : .94f),
                new Pane(54, 654, 892, 364, empty ? 1f : .96f)
        };
    }

    static VectorMask coverage(int px, int py, float ssaa, float origin, boolean empty) {
        return coverage(px, py, ssaa, origin, empty, false);
    }

    static VectorMask coverage(int px, int py, float ssaa, float origin, boolean empty,
                                boolean uniformOpacity) {
        VectorMask alpha = new VectorMask(px, py);
        for (Pane pane : panes(empty, uniformOpacity)) {
            alpha.fill(chamfer(pane.x + origin, pane.y + origin, pane.w, pane.h, 14, ssaa), pane.opacity);
        }
        return alpha;
    }

    static VectorMask.Path chamfer(float x, float y, float w, float h, float corner, float ssaa) {
        // The cut is capped at a third of the shorter side so opposite cuts cannot overlap. The
        // panes here are all at least 140 tall, so c stays 14, matching contains.
        float c = Math.min(corner, Math.min(w, h) / 3f);
        return new VectorMask.Path()
                .moveTo((x + c) * ssaa, y * ssaa).lineTo((x + w - c) * ssaa, y * ssaa)
                .lineTo((x + w) * ssaa, (y + c) * ssaa).lineTo((x + w) * ssaa, (y + h - c) * ssaa)
                .lineTo((x + w - c) * ssaa, (y + h) * ssaa).lineTo((x + c) * ssaa, (y + h) * ssaa)
                .lineTo(x * ssaa, (y + h - c) * ssaa).lineTo(x * ssaa, (y + c) * ssaa).close();
    }
}
