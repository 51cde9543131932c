/*
 * Reuses one collision query per tick. A request is served from the stored list when the tick
 * matches and the requested box lies inside the last padded area fetched. Otherwise a region 0.5
 * larger on every side is fetched and remembered, and callers receive every box in that padded
 * area.
 */
package com.chad.tensurastatusmenus.client.ui;

import java.util.List;
import java.util.function.Function;

/** Caches a padded collision region for one client tick, avoiding repeated level scans. */
public final class PanelCollisionCache {
    private static final double PADDING = 0.5;
    private long tick;
    private PanelCollision.Box area;
    private List<PanelCollision.Box> boxes;

    public List<PanelCollision.Box> query(long tick, PanelCollision.Box box,
            Function<PanelCollision.Box, List<PanelCollision.Box>> provider) {
        // A null list forces a fetch on first use and after clear, whatever tick is stored.
        if (boxes == null || this.tick != tick || !contains(area, box)) {
            PanelCollision.Box padded = box.inflate(PADDING);
            // List.copyOf gives an immutable list, so callers sharing the cached result cannot
            // change it.
            List<PanelCollision.Box> result = List.copyOf(provider.apply(padded));
            area = padded;
            boxes = result;
            this.tick = tick;
        }
        return boxes;
    }

    /**
     * Makes the next query fetch again, even within the same tick.
     */
    public void clear() {
        area = null;
        boxes = null;
    }

    private static boolean contains(PanelCollision.Box outer, PanelCollision.Box inner) {
        return outer.minX() <= inner.minX() && outer.minY() <= inner.minY() && outer.minZ() <= inner.minZ()
                && outer.maxX() >= inner.maxX() && outer.maxY() >= inner.maxY()
                && outer.maxZ() >= inner.maxZ();
    }
}
