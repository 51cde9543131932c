/*
 * Computes pixel rectangles for the sidebar and its controls from the screen size and how far it
 * has slid open. It also maps item slots to grid cells and pointer positions back to slots. Cells
 * are square, PITCH pixels apart, and filled row by row.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.layout.Rect;

/** Geometry of the item sidebar for a screen size and openness (0 = closed, 1 = open). */
public record ItemSidebarLayout(Rect panel, Rect handle, Rect search, Rect clear,
                                Rect previous, Rect next, int columns, int rows,
                                int pitch, int gridX, int gridY) {
    public static final int HANDLE = 26;
    public static final int PITCH = 21;

    public static ItemSidebarLayout fit(int screenW, int screenH, double openness) {
        // Width is 15% of the screen clamped to 122..162, but never wider than the screen less 28
        // or narrower than 80; a 1000-wide screen gives 150.
        int w = Math.min(Math.max(80, screenW - 28), Math.max(122, Math.min(162, (int)(screenW * 0.15))));
        // Openness is clamped to 0..1. At 0 the panel sits just past the right edge, and at 1 it
        // slides in by its width plus 4.
        int x = screenW - (int) Math.round((w + 4) * Math.max(0.0, Math.min(1.0, openness)));
        int h = Math.max(1, screenH);
        // With w = 150 this gives (150 - 16) / 21 = 6 columns, centred with a 12-pixel inset on
        // each side.
        int columns = Math.max(1, (w - 16) / PITCH);
        int header = 65, footer = 95;
        int rows = Math.max(1, (h - header - footer) / PITCH);
        int controls = Math.max(5, h - 45), footerY = Math.max(5, h - 79);
        return new ItemSidebarLayout(new Rect(x, 0, w, h),
                new Rect(x - HANDLE, Math.max(0, (h - 112) / 2), HANDLE, Math.min(112, h)),
                new Rect(x + 10, controls, w - 20, 25), new Rect(x + w - 29, controls + 3, 16, 19),
                new Rect(x + 10, footerY, 20, 20), new Rect(x + w - 30, footerY, 20, 20),
                columns, rows, PITCH, x + (w - columns * PITCH) / 2, header);
    }

    public int capacity() { return columns * rows; }
    public Rect savedToggle() { return new Rect(panel.right() - 31, 16, 20, 24); }
    public Rect cell(int slot) {
        return new Rect(gridX + slot % columns * pitch, gridY + slot / columns * pitch, pitch, pitch);
    }
    public int cellAt(double mx, double my) {
        // floor keeps points left of or above the grid negative, so they map to -1 rather than to
        // cell 0.
        int c = (int) Math.floor((mx - gridX) / pitch), r = (int) Math.floor((my - gridY) / pitch);
        return c >= 0 && c < columns && r >= 0 && r < rows ? r * columns + c : -1;
    }
    public boolean blocks(double mx, double my) { return handle.contains(mx, my) || panel.contains(mx, my); }
}
