/*
 * Builds the alpha masks for one sidebar piece on a grid of cols by rows units, each s pixels
 * wide, so every mask has cols*s by rows*s entries. One outline path is filled, stroked and given
 * a glow. That path is a grip for handles and a chamfered rectangle otherwise, and handles and
 * panels then add their own marks. The result is always seven arrays in a fixed order: fill, fill
 * faded downward, outline, glow, the right-pointing chevron, the left-pointing chevron, and the
 * centre marks.
 */
package com.chad.tensurastatusmenus.client.ui;

/** Vector masks for the item sidebar's panel, cells and handle. */
public final class ItemSidebarArt {
    public static final int PANEL = 0, CELL = 1, HANDLE = 2;

    private ItemSidebarArt() {}

    public static float[][] masks(int cols, int rows, int s, int kind) {
        int w = cols * s, h = rows * s;
        VectorMask fill = new VectorMask(w, h), under = new VectorMask(w, h),
                   line = new VectorMask(w, h), glow = new VectorMask(w, h),
                   center = new VectorMask(w, h), focus = new VectorMask(w, h);
        // Cells get a 2-unit corner cut, while panels and any other kind that is not HANDLE get a
        // 7-unit cut.
        VectorMask.Path chamfer = kind == HANDLE ? grip(cols, rows, s)
                : chamfer(cols, rows, s, kind == CELL ? 2f : 7f);
        fill.fill(chamfer, 1f);
        line.stroke(chamfer, 0.65f * s, 1f);
        glow.glow(chamfer, 1.3f * s, 0.45f);
        if (kind == HANDLE) {
            float cx = 14 * s, cy = 31 * s, r = 7 * s;
            VectorMask.Path ring = new VectorMask.Path();
            // 41 points, with i = 40 landing back on angle 0, so the ring closes without a close()
            // call.
            for (int i = 0; i <= 40; i++) {
                float a = (float) (Math.PI * 2 * i / 40);
                float x = cx + (float) Math.cos(a) * r, y = cy + (float) Math.sin(a) * r;
                if (i == 0) ring.moveTo(x, y); else ring.lineTo(x, y);
            }
            center.stroke(ring, 0.6f * s, 0.6f);
            center.stroke(new VectorMask.Path()
                    .diamond(cx, 11 * s, 1.7f * s)
                    .diamond(cx, (rows - 11) * s, 1.7f * s),
                    0.7f * s, 0.8f);
            focus.stroke(new VectorMask.Path()
                    .moveTo(12 * s, 28 * s).lineTo(15.5f * s, 31 * s).lineTo(12 * s, 34 * s),
                    1.1f * s, 1f);
            under.stroke(new VectorMask.Path()
                    .moveTo(16 * s, 28 * s).lineTo(12.5f * s, 31 * s).lineTo(16 * s, 34 * s),
                    1.1f * s, 1f);
        } else if (kind == PANEL) {
            // Corner brackets.
            for (int ix = 0; ix < 2; ix++) for (int iy = 0; iy < 2; iy++) {
                // Each bracket starts 2 units in from its corner and runs 13 units along both
                // edges, with the corner cut 5 units back; dx and dy point inward.
                float x = ((ix == 0 ? 2 : cols - 2) * s), y = ((iy == 0 ? 2 : rows - 2) * s);
                float dx = ix == 0 ? 1f : -1f, dy = iy == 0 ? 1f : -1f;
                center.stroke(new VectorMask.Path()
                        .moveTo(x, y + dy * 13 * s).lineTo(x, y + dy * 5 * s)
                        .lineTo(x + dx * 5 * s, y).lineTo(x + dx * 13 * s, y),
                        0.75f * s, 1f);
            }
        }
        // Fill faded from top to bottom.
        float[] low = fill.alpha().clone();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            low[y * w + x] *= 0.55f * (1f - y / (float) Math.max(1, h - 1));
        }
        return new float[][] { fill.alpha(), low, line.alpha(), glow.alpha(), focus.alpha(), under.alpha(), center.alpha() };
    }

    private static VectorMask.Path chamfer(float w, float h, int s, float c) {
        return new VectorMask.Path().moveTo(c * s, 0.5f * s).lineTo((w - c) * s, 0.5f * s)
                .lineTo((w - 0.5f) * s, c * s).lineTo((w - 0.5f) * s, (h - c) * s)
                .lineTo((w - c) * s, (h - 0.5f) * s).lineTo(c * s, (h - 0.5f) * s)
                .lineTo(0.5f * s, (h - c) * s).lineTo(0.5f * s, c * s).close();
    }

    /**
     * Only the left corners are cut; the right edge lies on the full width w.
     */
    private static VectorMask.Path grip(float w, float h, int s) {
        return new VectorMask.Path().moveTo(w * s, 0.5f * s).lineTo(9 * s, 0.5f * s)
                .lineTo(1 * s, 8 * s).lineTo(1 * s, (h - 8) * s)
                .lineTo(9 * s, (h - 0.5f) * s).lineTo(w * s, (h - 0.5f) * s).close();
    }
}
