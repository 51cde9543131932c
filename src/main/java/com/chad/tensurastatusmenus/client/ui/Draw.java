package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.hud.render.GuiShapes;
import com.chad.tensurastatusmenus.client.layout.Rect;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * Flat-colour shapes in GUI units, as quads in the gui's shared geometry buffer, plus the clip and
 * the texture helpers. {@link #lineGeom} only queues its quad until {@link #endGeom}; every other
 * shape draws at once, except inside a {@link SpriteBatch}, whose flush draws it. Angles are
 * radians clockwise from 12 o'clock, as the dials count them.
 */
public final class Draw {
    private Draw() {}

    /** The rectangle between two corners, given in either order. */
    public static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
        rect(g, x0, y0, x1, y1, color);
        endGeom(g);
    }

    /** A bar {@code w} long and {@code t} thick with its top-left corner at (x, y). */
    public static void hline(GuiGraphics g, float x, float y, float w, float t, int color) {
        fill(g, x, y, x + w, y + t, color);
    }

    public static void vline(GuiGraphics g, float x, float y, float h, float t, int color) {
        fill(g, x, y, x + t, y + h, color);
    }

    /** A frame {@code t} thick just inside the rectangle. */
    public static void outline(GuiGraphics g, float x, float y, float w, float h, float t, int color) {
        rect(g, x, y, x + w, y + t, color);
        rect(g, x, y + h - t, x + w, y + h, color);
        rect(g, x, y + t, x + t, y + h - t, color);
        rect(g, x + w - t, y + t, x + w, y + h - t, color);
        endGeom(g);
    }

    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int color) {
        lineGeom(g, x0, y0, x1, y1, width, color);
        endGeom(g);
    }

    /** Queues a segment {@code width} thick with square ends at its points; drawn by {@link #endGeom}. */
    public static void lineGeom(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int color) {
        float dx = x1 - x0, dy = y1 - y0, length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length < 1e-4f) return;
        // The half-width along the segment's normal.
        float nx = -dy / length * width / 2, ny = dx / length * width / 2;
        quad(g, x0 + nx, y0 + ny, x0 - nx, y0 - ny, x1 - nx, y1 - ny, x1 + nx, y1 + ny, color);
    }

    /** Draws the queued geometry, unless a sprite batch is open and will draw it in order. */
    public static void endGeom(GuiGraphics g) {
        if (!SpriteBatch.active()) g.flush();
    }

    /** The band between two radii, given in either order, all the way round. */
    public static void ring(GuiGraphics g, float cx, float cy, float r0, float r1, int color) {
        arc(g, cx, cy, r0, r1, 0, 2 * Math.PI, color);
    }

    public static void disc(GuiGraphics g, float cx, float cy, float r, int color) {
        arc(g, cx, cy, 0, r, 0, 2 * Math.PI, color);
    }

    /** The band between two radii from angle {@code from} to {@code to}. */
    public static void arc(GuiGraphics g, float cx, float cy, float r0, float r1, double from, double to, int color) {
        // About 2 units of the outer edge per step, at least 8 steps and at most 256.
        int steps = Math.max(8, Math.min(256, (int) Math.ceil(Math.abs(to - from) * Math.max(r0, r1) / 2)));
        for (int i = 0; i < steps; i++) {
            double a = from + (to - from) * i / steps, b = from + (to - from) * (i + 1) / steps;
            float ax = (float) Math.sin(a), ay = (float) -Math.cos(a), bx = (float) Math.sin(b), by = (float) -Math.cos(b);
            quad(g, cx + ax * r0, cy + ay * r0, cx + ax * r1, cy + ay * r1,
                    cx + bx * r1, cy + by * r1, cx + bx * r0, cy + by * r0, color);
        }
        endGeom(g);
    }

    /** Scissors later draws to the rectangle, in GUI pixels, until {@link #unclip}. */
    public static void clip(GuiGraphics g, Rect r) {
        SpriteBatch.flushForImmediate(g);
        g.enableScissor(r.x(), r.y(), r.right(), r.bottom());
    }

    public static void unclip(GuiGraphics g) {
        SpriteBatch.flushForImmediate(g);
        g.disableScissor();
    }

    /** The whole texture stretched over the box, faded by {@code alpha}. */
    public static void tex(GuiGraphics g, SmoothTex tex, float x, float y, float w, float h, float alpha) {
        SceneFx.cutout(g, tex.id(), x, y, w, h, 0, 0, 1, 1, alpha);
    }

    /** The sprite at its natural size. */
    public static void sprite(GuiGraphics g, Sprite sprite, float x, float y) {
        SceneFx.cutout(g, sprite.texturePath(), x, y, sprite.w(), sprite.h(), 0, 0, 1, 1, 1);
    }

    /** One cell of the sheet at its natural size. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int index, float x, float y) {
        cell(g, sheet, index, x, y, sheet.cellW());
    }

    /** One cell of the sheet, {@code size} wide and in proportion. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int index, float x, float y, float size) {
        Sprite s = sheet.sprite();
        float u = sheet.u(index);
        SceneFx.cutout(g, s.texturePath(), x, y, size, size * sheet.cellH() / sheet.cellW(),
                u / s.w(), 0, (u + sheet.cellW()) / s.w(), sheet.cellH() / (float) s.h(), 1);
    }

    private static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, color);
    }

    /** One quad a-b-c-d into the geometry buffer; fully transparent ones are skipped. */
    private static void quad(GuiGraphics g, float ax, float ay, float bx, float by, float cx, float cy,
                             float dx, float dy, int color) {
        if (color >>> 24 == 0) return;
        Matrix4f m = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        // The gui culls back faces: keep the winding of top-left, bottom-left, bottom-right (y down)
        // by swapping b and d when they come the other way round.
        boolean flip = (bx - ax) * (cy - ay) - (by - ay) * (cx - ax) > 0;
        v.addVertex(m, ax, ay, 0).setColor(color);
        v.addVertex(m, flip ? dx : bx, flip ? dy : by, 0).setColor(color);
        v.addVertex(m, cx, cy, 0).setColor(color);
        v.addVertex(m, flip ? bx : dx, flip ? by : dy, 0).setColor(color);
    }
}
