package com.chad.tensurastatusmenus.client.ui;

import java.util.Arrays;

/** CPU coverage accumulator: shapes are authored as {@link Path}s (px, y-down) and stroked,
 *  glowed or filled into an antialiased alpha mask. Overlapping shapes max-merge.
 *  Stroke coverage is an exact distance-to-segment ramp; fill uses even-odd row parity for the
 *  inside test and the distance to the outline for a ±0.5px edge ramp. */
public final class VectorMask {
    public final int width;
    public final int height;
    /** Top-down coverage/alpha (1 = ink, row 0 = top). Read via {@link #at} or
     *  {@code [y*width+x]}. */
    private final float[] alpha;

    public VectorMask(int width, int height) {
        this.width = width;
        this.height = height;
        this.alpha = new float[width * height];
    }

    public float[] alpha() {
        return alpha;
    }

    public float at(int x, int y) {
        // The caller keeps 0 <= x < width and 0 <= y < height; only the flat array bound is
        // checked.
        return alpha[y * width + x];
    }

    /** Antialiased stroke of {@code stroke} px width along the path's polyline (round caps, plain
     *  joins: intersecting strokes max-merge). */
    public void stroke(Path path, float stroke, float intensity) {
        float half = stroke / 2f;
        float reach = half + 1f; // beyond this max(0, half + ½ - d) is exactly 0 — skip
        path.segments((x0, y0, x1, y1) -> near(x0, y0, x1, y1, reach, (i, d) -> {
            // With stroke 2 (half 1), a pixel at d 0.5 gets 1, at d 1 gets 0.5, and at d 1.5 gets
            // 0.
            float a = Math.min(1f, Math.max(0f, half + 0.5f - d)) * intensity;
            if (a > alpha[i]) alpha[i] = a;
        }));
    }

    /** Gaussian falloff around the path's polyline, max-merged into the mask. */
    public void glow(Path path, float stroke, float intensity) {
        // At 2.6 strokes exp(-6.76) ≈ 0.0012, so cutting the glow off here loses about 0.1% of
        // intensity.
        float reach = stroke * 2.6f;
        path.segments((x0, y0, x1, y1) -> near(x0, y0, x1, y1, reach, (i, d) -> {
            float t = d / stroke;
            float a = (float) Math.exp(-t * t) * intensity;
            if (a > alpha[i]) alpha[i] = a;
        }));
    }

    /** Filled interior of the path's closed contours (even-odd rule, sampled at each pixel-row
     *  centre), with a ±0.5px ramp by distance to the outline near the boundary. */
    public void fill(Path path, float intensity) {
        float[] dist = new float[alpha.length];
        // A value of 2 lies beyond the 1.5px search radius and means "far from the outline":
        // inside clamps to 1 and outside to 0.
        Arrays.fill(dist, 2f);
        path.segments((x0, y0, x1, y1) -> near(x0, y0, x1, y1, 1.5f, (i, d) -> {
            if (d < dist[i]) dist[i] = d;
        }));
        boolean[] inside = new boolean[width];
        for (int j = 0; j < height; j++) {
            float cy = j + 0.5f;
            Arrays.fill(inside, false);
            path.segments((x0, y0, x1, y1) -> {
                // This half-open test counts a vertex on the row centre once, not twice.
                // Horizontal edges never pass it, which also keeps the divide below off zero.
                if ((y0 <= cy) == (y1 <= cy)) return; // edge does not cross this pixel row
                float x = x0 + (cy - y0) * (x1 - x0) / (y1 - y0);
                // Each crossing toggles every pixel whose centre is at or right of x, so after all
                // edges an odd count means inside.
                for (int px = Math.max(0, (int) Math.ceil(x - 0.5f)); px < width; px++) inside[px] = !inside[px];
            });
            for (int i = 0; i < width; i++) {
                int idx = j * width + i;
                float d = dist[idx];
                // A pixel 0.2px inside gets 0.7 and one 0.2px outside gets 0.3, so the outline
                // itself sits at 0.5.
                float a = (inside[i] ? Math.min(1f, 0.5f + d) : Math.max(0f, 0.5f - d)) * intensity;
                if (a > alpha[idx]) alpha[idx] = a; // MAX-composite where authored shapes overlap
            }
        }
    }

    /** Visit pixels within {@code radius} of segment (x0,y0)-(x1,y1) with their exact distance. */
    private void near(float x0, float y0, float x1, float y1, float radius, Mark mark) {
        // The segment's bounding box is grown by radius and clipped to the mask.
        int minX = Math.max(0, (int) Math.floor(Math.min(x0, x1) - radius));
        int maxX = Math.min(width - 1, (int) Math.ceil(Math.max(x0, x1) + radius));
        int minY = Math.max(0, (int) Math.floor(Math.min(y0, y1) - radius));
        int maxY = Math.min(height - 1, (int) Math.ceil(Math.max(y0, y1) + radius));
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        for (int y = minY; y <= maxY; y++) {
            float py = y + 0.5f;
            for (int x = minX; x <= maxX; x++) {
                float px = x + 0.5f;
                // A near-zero-length segment is measured as a point.
                float t = len2 <= 1e-9f ? 0f : Math.min(1f, Math.max(0f,
                        ((px - x0) * dx + (py - y0) * dy) / len2));
                float ex = px - (x0 + t * dx);
                float ey = py - (y0 + t * dy);
                float d = (float) Math.sqrt(ex * ex + ey * ey);
                if (d <= radius) mark.at(y * width + x, d);
            }
        }
    }

    private interface Mark {
        void at(int index, float distance);
    }

    /** Receives every segment of a path's polylines. */
    public interface Segments {
        void segment(float x0, float y0, float x1, float y1);
    }

    /** Authoring path: moveTo/lineTo/quadTo/cubicTo/close in px; quads and cubics are flattened to
     *  a fixed 14-segment polyline. */
    public static final class Path {
        /**
         * Each curve adds 14 points; its start is the previous point and is not added again.
         */
        private static final int CURVE_STEPS = 14;

        private float[] points = new float[64];
        private int count;
        /** First point-array index of every sub-path: a close→moveTo renders as a gap, never a
         *  segment from the last point to the next origin. */
        private int[] starts = new int[4];
        private int runs;
        private float startX, startY, lastX, lastY;

        public Path moveTo(float x, float y) {
            if (runs == starts.length) starts = Arrays.copyOf(starts, runs * 2);
            starts[runs++] = count;
            startX = x;
            startY = y;
            return add(x, y);
        }

        public Path lineTo(float x, float y) {
            return add(x, y);
        }

        public Path quadTo(float cx, float cy, float x, float y) {
            // Points added before the first moveTo belong to no run, so segments() never emits
            // them.
            float p0x = lastX, p0y = lastY;
            for (int i = 1; i <= CURVE_STEPS; i++) {
                float t = i / (float) CURVE_STEPS, u = 1f - t;
                add(u * u * p0x + 2f * u * t * cx + t * t * x, u * u * p0y + 2f * u * t * cy + t * t * y);
            }
            return this;
        }

        public Path cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
            float p0x = lastX, p0y = lastY;
            for (int i = 1; i <= CURVE_STEPS; i++) {
                float t = i / (float) CURVE_STEPS, u = 1f - t;
                add(u * u * u * p0x + 3f * u * u * t * c1x + 3f * u * t * t * c2x + t * t * t * x,
                        u * u * u * p0y + 3f * u * u * t * c1y + 3f * u * t * t * c2y + t * t * t * y);
            }
            return this;
        }

        public Path close() {
            // Fill's parity assumes each contour ends where it began, and this final segment
            // provides that.
            return add(startX, startY);
        }

        /** Convenience: closed diamond centred on (cx,cy) with radius r. */
        public Path diamond(float cx, float cy, float r) {
            return moveTo(cx, cy - r).lineTo(cx + r, cy).lineTo(cx, cy + r).lineTo(cx - r, cy).close();
        }

        private Path add(float x, float y) {
            if (count + 2 > points.length) points = Arrays.copyOf(points, points.length * 2);
            points[count++] = x;
            points[count++] = y;
            lastX = x;
            lastY = y;
            return this;
        }

        void segments(Segments consumer) {
            for (int run = 0; run < runs; run++) {
                int end = run + 1 < runs ? starts[run + 1] : count;
                // A run needs at least two points (four floats), so a lone moveTo emits nothing.
                for (int i = starts[run]; i + 3 < end; i += 2)
                    consumer.segment(points[i], points[i + 1], points[i + 2], points[i + 3]);
            }
        }
    }
}
