package com.chad.tensurastatusmenus.client.layout;

/**
 * An immutable screen rectangle: top-left corner plus size, in GUI pixels.
 */
public record Rect(int x, int y, int w, int h) {

    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    /** Throws when either dimension is negative. */
    public Rect {
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("negative size " + w + "x" + h);
        }
    }

    public static Rect of(final int x, final int y, final int w, final int h) {
        return new Rect(x, y, w, h);
    }

    public int right() {
        return x + w;
    }

    public int bottom() {
        return y + h;
    }

    public int centerX() {
        // Integer division truncates, so an odd width puts the center left of true middle: x=10,
        // w=5 gives 12.
        return x + w / 2;
    }

    public int centerY() {
        return y + h / 2;
    }

    public boolean isEmpty() {
        return w == 0 || h == 0;
    }

    /** True when the point lies inside this rectangle (right/bottom edges exclusive). */
    public boolean contains(final double mx, final double my) {
        // Right and bottom edges are exclusive, so rectangles that share an edge never both claim
        // a point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    public Rect offset(final int dx, final int dy) {
        return new Rect(x + dx, y + dy, w, h);
    }

    /** This rectangle shrunk by {@code margin} on every side; size clamps at zero. */
    public Rect inset(final int margin) {
        return inset(margin, margin, margin, margin);
    }

    /**
     * This rectangle shrunk per side (order: left, top, right, bottom);
     * size clamps at zero.
     */
    public Rect inset(final int left, final int top, final int right, final int bottom) {
        // Clamping keeps oversized margins from reaching the constructor, which would throw on a
        // negative size.
        final int nw = Math.max(0, w - left - right);
        final int nh = Math.max(0, h - top - bottom);
        return new Rect(x + left, y + top, nw, nh);
    }

    /** Centers a {@code childW x childH} box inside this rectangle. */
    public Rect centered(final int childW, final int childH) {
        // A child larger than this rectangle gets a negative offset and sticks out on both sides.
        // A negative child size throws.
        return new Rect(x + (w - childW) / 2, y + (h - childH) / 2, childW, childH);
    }
}
