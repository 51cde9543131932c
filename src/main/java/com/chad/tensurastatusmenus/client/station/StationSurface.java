/*
 * Builds and draws layered mask-texture decorations for the station screen: a glass cover, a
 * suspended frame, trays, material slots and sockets. Each drawing method turns logical sizes into
 * pixel sizes with HoloPanel.pixelDensity, builds a name from everything that changes the
 * geometry, and passes MaskTextures.get a supplier that renders one or more VectorMask layers. It
 * then draws chosen layers by index with theme colours and alphas, some of them animated through
 * Motion. Layer indices passed to MaskTextures.draw follow the order of the float arrays the
 * suppliers return. Geometry is written in logical units and multiplied by the density when paths
 * are built, so texture resolution follows the density while draw sizes stay logical.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.HoloPanel;
import com.chad.tensurastatusmenus.client.ui.MaskTextures;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.chad.tensurastatusmenus.client.ui.VectorMask;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
final class StationSurface {
    private StationSurface() {}

    /**
     * Returns the texture id of the cover for an unjoined body of the default 1000 width; the
     * overloads below fill in the same defaults through glass.
     */
    static ResourceLocation coverage() {
        return glass().id();
    }

    static ResourceLocation coverage(boolean joinedBody) {
        return glass(joinedBody).id();
    }

    /**
     * Lets callers with a body narrower or wider than 1000 get a cover sized to it.
     */
    static ResourceLocation coverage(boolean joinedBody, int bodyWidth) {
        return glass(joinedBody, bodyWidth).id();
    }

    private static MaskTextures.Sprite glass() {
        return glass(false);
    }

    /**
     * Defaults the body width to 1000, which is the width the frame sprite is drawn at.
     */
    private static MaskTextures.Sprite glass(boolean joined) {
        return glass(joined, 1000);
    }

    /**
     * The name holds pixel width, pixel height, contrast and joined, so each combination gets its
     * own sprite. Density enters only through the pixel sizes.
     */
    private static MaskTextures.Sprite glass(boolean joined, int bodyWidth) {
        float density = HoloPanel.pixelDensity();
        boolean contrast = Ui.highContrast();
        // The cover extends 110px past the body on each side.
        int width = Math.round((bodyWidth + 220) * density);
        // 1280 is the frame's 1060 height plus 110 on top and bottom. For example, at density 2
        // with bodyWidth 1000 the sprite is 2440 by 2560 pixels.
        int height = Math.round(1280 * density);
        String name = "station-glass-cover-" + width + "x" + height
                + "-" + contrast + "-" + joined;
        // Yields a single layer, the alpha of StationGlass.coverage, with the same 110 margin as
        // the width formula above so the glass lines up with the body.
        return MaskTextures.get(name, width, height, () -> new float[][] {
                StationGlass.coverage(width, height, density, 110f, contrast, joined).alpha()});
    }

    /**
     * Renders the frame as three layers: shell (index 0), inlay (1) and filaments (2). The cover
     * is drawn first, then those layers, a moving sigil highlight and two travelling glows.
     */
    static void frame(StationView.Painter out, StationView view) {
        StationTheme t = out.theme;
        float density = HoloPanel.pixelDensity();
        int width = Math.round(1000 * density);
        int height = Math.round(1060 * density);
        // The name carries material, ring, joined state and pixel size, because each of these
        // changes what the supplier draws.
        String name = "station-suspended-frame-" + t.material + "-" + view.ring
                + "-" + view.joinedBody()
                + "-" + width + "x" + height;
        MaskTextures.Sprite sprite = MaskTextures.get(name, width, height, () -> {
            VectorMask shell = new VectorMask(width, height);
            VectorMask inlay = new VectorMask(width, height);
            VectorMask filaments = new VectorMask(width, height);
            // Outlines every pane with a 14-unit chamfer. Only panes whose top lies below y 200
            // get a material inlay, inset by 18 left and right and 16 top and bottom, so the width
            // shrinks by 36 and the height by 32.
            for (StationGlass.Pane pane : StationGlass.panes(false, view.joinedBody())) {
                shell.stroke(chamfer(pane.x(), pane.y(), pane.w(), pane.h(), 14, density), density, 0.24f);
                if (pane.y() > 200) {
                    material(inlay, t.material, pane.x() + 18, pane.y() + 16,
                            pane.w() - 36, pane.h() - 32, density);
                }
            }
            for (boolean right : new boolean[] {false, true}) {
                // inward is +1 for the left edge at 24 and -1 for the right edge at 976, so every
                // offset points into the frame. The right top bracket, for instance, ends at 976 -
                // 144 = 832.
                float edge = right ? 976 : 24, inward = right ? -1 : 1;
                VectorMask.Path top = new VectorMask.Path()
                        .moveTo(edge * density, 126 * density)
                        .lineTo(edge * density, 54 * density)
                        .lineTo((edge + inward * 32) * density, 22 * density)
                        .lineTo((edge + inward * 144) * density, 22 * density);
                VectorMask.Path bottom = new VectorMask.Path()
                        .moveTo(edge * density, 948 * density)
                        .lineTo(edge * density, 1002 * density)
                        .lineTo((edge + inward * 36) * density, 1038 * density)
                        .lineTo((edge + inward * 124) * density, 1038 * density);
                shell.stroke(top, 1.6f * density, 0.85f);
                shell.stroke(bottom, 1.6f * density, 0.75f);
                filaments.glow(top, 3f * density, 0.12f);
                filaments.glow(bottom, 3f * density, 0.1f);
                // Six chevron marks sit 52 apart, from y 270 to y 530. Even indices add a third
                // stroke on the opposite side.
                for (int i = 0; i < 6; i++) {
                    float x = edge + inward * 16, y = 270 + i * 52;
                    stroke(filaments, density, 0.48f, x, y - 5, x, y + 7);
                    stroke(filaments, density, 0.48f, x, y - 5, x + inward * 5, y);
                    if (i % 2 == 0) {
                        stroke(filaments, density, 0.35f,
                                x - inward * 5, y + 2, x, y + 7);
                    }
                }
            }
            // With the ring set, the emblem moves 24 units left.
            float emblemX = view.ring ? 104 : 128;
            emblem(filaments, t.material, emblemX, 108, density);
            stroke(filaments, density, 0.65f, 236, 178, 356, 178);
            // The side rules at y 640 are added only when the body is not joined.
            if (!view.joinedBody()) {
                stroke(shell, density, 0.45f, 62, 640, 170, 640);
                stroke(shell, density, 0.45f, 830, 640, 938, 640);
            }
            filaments.stroke(new VectorMask.Path()
                            .diamond(972 * density, 460 * density,
                                    7 * density),
                    1.3f * density, 0.9f);
            return new float[][] {
                    shell.alpha(), inlay.alpha(), filaments.alpha()
            };
        });
        // Places the cover at -110,-110 with size 1220 by 1280, so it surrounds the 1000 by 1060
        // frame by 110 on every side, matching the margin built into glass.
        MaskTextures.draw(out.g, glass(view.joinedBody()), 0, -110, -110,
                1220, 1280, Palette.mix(t.top, 0xFF020A18, .35f), 1);
        // Draw order is a faint inlay at .08, then the shell at .8, then the filaments in accent
        // colour with an alpha from Motion.pulse, so the filaments sit on top.
        MaskTextures.draw(out.g, sprite, 1, 0, 0, 1000, 1060, t.edge, .08f);
        MaskTextures.draw(out.g, sprite, 0, 0, 0, 1000, 1060, t.edge, .8f);
        MaskTextures.draw(out.g, sprite, 2, 0, 0, 1000, 1060, t.accent,
                Motion.pulse(2200, .72f, .95f));
        // A negative sweep value skips the highlight. Otherwise x runs from 236 to 356, the ends
        // of the rule stroked at y 178.
        float sigil = Motion.sweep(3000, 2100, 0);
        if (sigil >= 0) {
            float x = 236 + sigil * 120;
            // The width min(14, x - 236) grows from zero at the rule's start, and sin(pi * sigil)
            // fades the alpha in and out. For example, at sigil .5, x is 296, the segment starts
            // at 282 with width 14, and the alpha factor is .6.
            Draw.hline(out.g, Math.max(236, x - 14), 178,
                    Math.min(14, x - 236), 1.6f,
                    Palette.alpha(0xFFF4F1E8, .6f * (float) Math.sin(Math.PI * sigil)));
        }
        // travel loops from 270 to 530, the span of the chevron marks. The left glow at x 40 moves
        // down while the right glow at x 960 moves up over the same span. At 1 second, travel is
        // 322 and the right glow sits at 478.
        if (!Motion.reduced()) {
            float travel = 270 + (out.seconds * 52f) % 260f;
            out.theme.glow.draw(out.g, 40, travel, 13, .22f);
            out.theme.glow.draw(out.g, 960, 800 - travel, 13, .22f);
        }
    }

    /**
     * Builds a three-layer tray sprite: filled body (0), rim strokes (1) and material inlay (2).
     * Max(1, ...) keeps zero or negative sizes from producing an empty texture.
     */
    static void tray(StationView.Painter out, float x, float y,
                     float width, float height, float alpha) {
        float density = HoloPanel.pixelDensity();
        int w = Math.max(1, Math.round(width * density));
        int h = Math.max(1, Math.round(height * density));
        MaskTextures.Sprite sprite = MaskTextures.get("station-tray-"
                + out.theme.material + "-" + w + "x" + h, w, h, () -> {
            VectorMask body = new VectorMask(w, h);
            VectorMask rim = new VectorMask(w, h);
            VectorMask inlay = new VectorMask(w, h);
            float corner = 12;
            VectorMask.Path outer = chamfer(1, 1, width - 2, height - 2, corner, density);
            body.fill(outer, 1);
            rim.stroke(outer, 1.5f * density, .75f);
            rim.stroke(chamfer(7, 7, width - 14, height - 14, 8, density), density, .35f);
            material(inlay, out.theme.material, 12, 12, width - 24, height - 24, density);
            // Adds small tick marks at y 14, 14 units in from each side.
            for (float tick : new float[] {14, width - 14}) {
                stroke(rim, density, .8f, tick - 3, 14, tick + 3, 14);
            }
            return new float[][] {body.alpha(), rim.alpha(), inlay.alpha()};
        });
        // The body is tinted with a mix of the theme's top and base, and high contrast raises its
        // opacity from .88 to .96. The inlay goes on at .12, and the rim is drawn last at full
        // alpha.
        MaskTextures.draw(out.g, sprite, 0, x, y, width, height,
                Palette.mix(out.theme.top, out.theme.base, .3f),
                (Ui.highContrast() ? .96f : .88f) * alpha);
        MaskTextures.draw(out.g, sprite, 2, x, y, width, height, out.theme.edge, .12f * alpha);
        MaskTextures.draw(out.g, sprite, 1, x, y, width, height, out.theme.edge, alpha);
    }

    /**
     * Draws a material slot from three layers: socket fill (0), rims (1) and corner marks (2). The
     * theme is absent from the name, so all themes share the sprite and differ only in draw
     * colours.
     */
    static void slot(StationView.Painter out, float x, float y,
                     float width, float height, float alpha, boolean active) {
        float density = HoloPanel.pixelDensity();
        int w = Math.max(1, Math.round(width * density));
        int h = Math.max(1, Math.round(height * density));
        MaskTextures.Sprite sprite = MaskTextures.get("station-material-slot-"
                + w + "x" + h, w, h, () -> {
            VectorMask sockets = new VectorMask(w, h);
            VectorMask rims = new VectorMask(w, h);
            VectorMask marks = new VectorMask(w, h);
            VectorMask.Path body = chamfer(2, 2, width - 4, height - 4, 5, density);
            sockets.fill(body, 1);
            rims.stroke(body, 1.6f * density, 1);
            rims.stroke(chamfer(6, 6, width - 12, height - 12, 3, density),
                    density, .10f);
            // Three ticks: the top edge from 8 to 36% of the width, the left edge from 8 to 30% of
            // the height, and the bottom edge from 72% of the width to 8 short of the right edge.
            stroke(marks, density, 1, 8, 2, width * .36f, 2);
            stroke(marks, density, .7f, 2, 8, 2, height * .3f);
            stroke(marks, density, .7f, width * .72f, height - 2,
                    width - 8, height - 2);
            return new float[][] {
                    sockets.alpha(), rims.alpha(), marks.alpha()
            };
        });
        // An active slot leaves out the socket fill, draws its rim in accent at full alpha and
        // pulses light marks. An inactive slot gets a base fill at .86, an edge rim at .68 and
        // accent marks at a steady .55.
        if (!active) {
            MaskTextures.draw(out.g, sprite, 0, x, y, width, height,
                    out.theme.base, .86f * alpha);
        }
        MaskTextures.draw(out.g, sprite, 1, x, y, width, height,
                active ? out.theme.accent : out.theme.edge,
                (active ? 1 : .68f) * alpha);
        float pulse = active ? Motion.pulse(1800, .72f, 1) : .55f;
        MaskTextures.draw(out.g, sprite, 2, x, y, width, height,
                active ? 0xFFF4F1E8 : out.theme.accent,
                pulse * alpha);
        if (active) {
            // The underline starts at 30% of the width and spans 40%, so it is centred.
            Draw.hline(out.g, x + width * .3f, y + height - 3, width * .4f, 2,
                    Palette.alpha(out.theme.accent, alpha));
        }
    }

    /**
     * Draws a ring socket centred on cx,cy. The sprite is padded by 12 on every side so the glow
     * and the 1.04-radius tips fit. With radius 20 at density 1, the diameter is 64 and the centre
     * is at 32.
     */
    static void socket(StationView.Painter out, float cx, float cy,
                       float radius, float alpha, boolean active) {
        float density = HoloPanel.pixelDensity();
        float expansion = 12;
        float diameter = (radius + expansion) * 2;
        int size = Math.max(1, Math.round(diameter * density));
        MaskTextures.Sprite sprite = MaskTextures.get("station-socket-"
                + size + "-" + radius, size, size, () -> {
            VectorMask rings = new VectorMask(size, size);
            VectorMask facets = new VectorMask(size, size);
            VectorMask signal = new VectorMask(size, size);
            float c = radius + expansion;
            VectorMask.Path outer = circle(c, c, radius, density);
            rings.stroke(outer, 1.5f * density, .55f);
            rings.stroke(circle(c, c, radius * .82f, density), density, .22f);
            signal.glow(outer, 3f * density, .12f);
            // 24 ticks, 15 degrees apart, measured clockwise from the top because x uses sin and y
            // uses -cos. Every third tick (8 in all) reaches past the ring to 1.04 of the radius
            // and is drawn brighter.
            for (int i = 0; i < 24; i++) {
                double angle = Math.PI * i / 12;
                float inner = radius * .91f;
                float outerTip = radius * (i % 3 == 0 ? 1.04f : .96f);
                stroke(facets, density, i % 3 == 0 ? .8f : .35f,
                        c + (float) Math.sin(angle) * inner,
                        c - (float) Math.cos(angle) * inner,
                        c + (float) Math.sin(angle) * outerTip,
                        c - (float) Math.cos(angle) * outerTip);
            }
            return new float[][] {
                    rings.alpha(), facets.alpha(), signal.alpha()
            };
        });
        // Shifts by the radius plus the padding so the sprite's centre lands on cx,cy.
        float x = cx - radius - expansion, y = cy - radius - expansion;
        MaskTextures.draw(out.g, sprite, 2, x, y, diameter, diameter,
                out.theme.accent, (active ? .8f : .3f) * alpha);
        MaskTextures.draw(out.g, sprite, 0, x, y, diameter, diameter,
                out.theme.edge, alpha);
        MaskTextures.draw(out.g, sprite, 1, x, y, diameter, diameter,
                out.theme.accent, (active ? .9f : .5f) * alpha);
    }

    /**
     * Strokes a material pattern inside the given logical rectangle. Every coordinate is
     * multiplied by scale. A material with no branch here draws nothing.
     */
    private static void material(VectorMask bitmap, StationTheme.Material material,
                                 float x, float y, float width, float height, float scale) {
        if (material == StationTheme.Material.TIMBER
                || material == StationTheme.Material.WEAVE) {
            // Pillars stand every 128 units, each with three curved lacings, and each curve's end
            // is clamped to the rectangle's bottom. With width 400, the pillar at 384 fails 384 +
            // 40 < 400 and gets no lacing.
            for (float pillar = 0; pillar < width; pillar += 128) {
                float px = x + pillar;
                stroke(bitmap, scale, .7f, px, y, px, y + height);
                for (int lacing = 0; lacing < 3; lacing++) {
                    float lacingY = y + 24 + lacing * height / 3f;
                    VectorMask.Path path = new VectorMask.Path()
                            .moveTo((px + 19) * scale, lacingY * scale)
                            .quadTo((px + 40) * scale,
                                    (lacingY + 30) * scale,
                                    (px + 28) * scale,
                                    Math.min(y + height, lacingY + 88) * scale);
                    if (pillar + 40 < width) {
                        bitmap.stroke(path, scale, .5f);
                    }
                }
            }
            if (material == StationTheme.Material.WEAVE) {
                // Weave adds horizontal threads every 16 units from y + 8 on top of the timber
                // pattern.
                for (float row = y + 8; row < y + height; row += 16) {
                    stroke(bitmap, scale, .4f, x, row, x + width, row);
                }
            }
            return;
        }
        if (material == StationTheme.Material.MASONRY
                || material == StationTheme.Material.STONE) {
            int course = 0;
            // Courses are 116 apart, starting 70 below the top. Vertical joints alternate between
            // offsets 86 and 170 so neighbouring courses are staggered. Each joint reaches up to
            // the previous course, clamped at y.
            for (float row = y + 70; row < y + height; row += 116) {
                stroke(bitmap, scale, .6f, x, row, x + width, row);
                float joint = course % 2 == 0 ? 86 : 170;
                for (float mortar = x + joint; mortar < x + width; mortar += 240) {
                    stroke(bitmap, scale, .45f, mortar,
                            Math.max(y, row - 116), mortar, row);
                }
                course++;
            }
            return;
        }
        if (material == StationTheme.Material.IRON) {
            for (int rivet = 0; rivet < 18; rivet++) {
                // Eighteen rivets are scattered with the steps 137 and 73 modulo the usable span.
                // Max(1, ...) keeps a rectangle narrower than 28 or shorter than 16 from taking a
                // modulo by zero. With width 400, rivet 3 lands at x + 411 % 372 = x + 39.
                float rx = x + (rivet * 137) % Math.max(1, (int) (width - 28));
                float ry = y + (rivet * 73) % Math.max(1, (int) (height - 16));
                stroke(bitmap, scale, .45f, rx, ry,
                        Math.min(x + width, rx + 18 + rivet % 4 * 4), ry - 3);
            }
            stroke(bitmap, scale, .6f, x + 8, y + 8, x + width - 8, y + 8);
            return;
        }
        if (material == StationTheme.Material.OBSIDIAN) {
            for (float row = y + 20; row < y + height; row += 68) {
                // Each row, 68 apart, puts a diamond latch with a short tail at both side edges.
                for (float latch : new float[] {x + 4, x + width - 4}) {
                    bitmap.stroke(new VectorMask.Path()
                                    .diamond(latch * scale, row * scale,
                                            4 * scale), scale, .7f);
                    stroke(bitmap, scale, .5f, latch, row + 8, latch, row + 20);
                }
            }
        }
    }

    /**
     * Draws the material's emblem as a polyline profile plus material-specific details. Profiles
     * are flat lists of x,y offsets from the centre, and an empty profile skips the outline.
     */
    private static void emblem(VectorMask bitmap, StationTheme.Material material,
                               float cx, float cy, float scale) {
        float[] profile = switch (material) {
            case IRON -> new float[] {
                    -43, -10, 39, -10, 31, 5, 14, 12, 14, 24,
                    30, 31, 30, 38, -25, 38, -25, 31, -10, 24,
                    -10, 12, -32, 4, -43, -10};
            case TIMBER -> new float[] {
                    -34, -28, 34, -28, 34, 26, -34, 26, -34, -28};
            case MASONRY -> new float[] {
                    -31, -32, 31, -32, 31, 32, -31, 32, -31, -32};
            // Returns to 0,-24 and then runs to 0,30, which adds a vertical seam down the middle.
            case OBSIDIAN -> new float[] {
                    0, -24, 16, -30, 39, -24, 39, 29, 16, 23,
                    0, 30, -16, 23, -39, 29, -39, -24, -16, -30,
                    0, -24, 0, 30};
            case WEAVE -> new float[] {
                    -34, -33, 34, -33, 34, 33, -34, 33, -34, -33};
            default -> new float[0];
        };
        if (profile.length > 0) {
            VectorMask.Path path = new VectorMask.Path()
                    .moveTo((cx + profile[0]) * scale, (cy + profile[1]) * scale);
            // Reads coordinates in pairs, so every profile must have an even length or the i + 1
            // index runs out of bounds.
            for (int i = 2; i < profile.length; i += 2) {
                path.lineTo((cx + profile[i]) * scale, (cy + profile[i + 1]) * scale);
            }
            bitmap.stroke(path, 2.2f * scale, 1);
        }
        switch (material) {
            case IRON -> {
                stroke(bitmap, scale, 1, cx - 15, cy - 37, cx + 18, cy - 37);
                stroke(bitmap, scale, 1, cx - 15, cy - 25, cx + 18, cy - 25);
                stroke(bitmap, scale, 1, cx - 15, cy - 37, cx - 15, cy - 25);
                stroke(bitmap, scale, 1, cx + 18, cy - 37, cx + 18, cy - 25);
                stroke(bitmap, scale, .8f, cx + 2, cy - 25, cx + 2, cy - 14);
            }
            case TIMBER -> {
                // Timber gets two inner verticals at thirds of its 68-unit width and two crossbars
                // 18 apart, plus two legs below the box.
                for (int i = 1; i < 3; i++) {
                    stroke(bitmap, scale, .75f, cx - 34 + i * 68 / 3f, cy - 28,
                            cx - 34 + i * 68 / 3f, cy + 26);
                    stroke(bitmap, scale, .75f,
                            cx - 34, cy - 28 + i * 18, cx + 34, cy - 28 + i * 18);
                }
                stroke(bitmap, scale, .9f, cx - 28, cy + 26, cx - 28, cy + 37);
                stroke(bitmap, scale, .9f, cx + 28, cy + 26, cx + 28, cy + 37);
            }
            case MASONRY -> {
                stroke(bitmap, scale, .7f, cx - 21, cy - 20, cx + 21, cy - 20);
                bitmap.stroke(new VectorMask.Path()
                                .moveTo(cx * scale, (cy - 7) * scale)
                                .lineTo((cx + 15) * scale, (cy + 12) * scale)
                                .lineTo((cx + 8) * scale, (cy + 23) * scale)
                                .lineTo((cx - 9) * scale, (cy + 23) * scale)
                                .lineTo((cx - 15) * scale, (cy + 12) * scale)
                                .close(), 1.8f * scale, 1);
            }
            case WEAVE -> {
                for (int i = 0; i < 5; i++) {
                    stroke(bitmap, scale, .75f, cx - 24 + i * 12, cy - 27,
                            cx - 24 + i * 12, cy + 27);
                    stroke(bitmap, scale, .65f, cx - 29, cy - 22 + i * 11,
                            cx + 29, cy - 22 + i * 11);
                }
            }
            case STONE -> {
                bitmap.stroke(circle(cx, cy, 32, scale), 2f * scale, 1);
                bitmap.stroke(circle(cx, cy, 12, scale), 1.5f * scale, .8f);
                // Stone gets twelve spokes, 30 degrees apart, running from radius 25 to 37 and
                // crossing the outer circle at 32.
                for (int i = 0; i < 12; i++) {
                    double angle = Math.PI * i / 6;
                    stroke(bitmap, scale, .9f, cx + (float) Math.cos(angle) * 25,
                            cy + (float) Math.sin(angle) * 25,
                            cx + (float) Math.cos(angle) * 37,
                            cy + (float) Math.sin(angle) * 37);
                }
            }
            default -> {}
        }
    }

    /**
     * Delegates to StationGlass so the frame, tray and slot outlines share the glass's chamfer
     * shape.
     */
    private static VectorMask.Path chamfer(float x, float y,
                                           float width, float height,
                                           float cut, float scale) {
        return StationGlass.chamfer(x, y, width, height, cut, scale);
    }

    /**
     * Approximates a circle with 64 segments. It starts at the rightmost point, angle 0, and step
     * 64 returns to that point before close.
     */
    private static VectorMask.Path circle(float cx, float cy,
                                          float radius, float scale) {
        VectorMask.Path path = new VectorMask.Path()
                .moveTo((cx + radius) * scale, cy * scale);
        for (int i = 1; i <= 64; i++) {
            double angle = Math.PI * i / 32;
            path.lineTo((cx + (float) Math.cos(angle) * radius) * scale,
                    (cy + (float) Math.sin(angle) * radius) * scale);
        }
        return path.close();
    }

    /**
     * Draws one straight segment. Endpoints are given in logical units and scaled here, and the
     * line width is 1.2 times the scale.
     */
    private static void stroke(VectorMask bitmap, float scale, float alpha,
                               float x1, float y1, float x2, float y2) {
        bitmap.stroke(new VectorMask.Path()
                .moveTo(x1 * scale, y1 * scale)
                .lineTo(x2 * scale, y2 * scale), 1.2f * scale, alpha);
    }
}
