/*
 * Draws the animated parts of station workspaces: the furnace cook ring, flame tongues, embers,
 * smoke, sparks moving along input paths, orbiting enchantment glints and the flash over a result
 * cell. ResultFlash keeps state across frames: each frame update receives the current output
 * stack, and a change to a non-empty stack records a start time. phase turns that time into a 0..1
 * progress that result consumes. Colours are scaled by a pane fade, and animated parts are skipped
 * or held still when Motion.reduced() reports reduced motion.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.hud.render.GuiShapes;
import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Transient station-specific motion and the shared result spotlight envelope. */
final class StationEffects {
    private StationEffects() {}

    /** Detects station output gains and times the resulting flash. */
    static final class ResultFlash {
        /**
         * Last output seen, stored as a copy so the next frame compares against the value seen
         * then, not a live stack that may change in place.
         */
        private ItemStack previous = ItemStack.EMPTY;
        /**
         * Long.MIN_VALUE means no flash has started yet, so phase returns -1 until the first
         * qualifying change.
         */
        private long at = Long.MIN_VALUE;

        /**
         * Any change in count or in item and components counts, in either direction: 3 iron then 4
         * iron restarts the flash, and so does 4 then 3. A change to an empty stack only updates
         * previous and starts no flash.
         */
        void update(ItemStack current) {
            if (current.getCount() == previous.getCount()
                    && ItemStack.isSameItemSameComponents(current, previous)) {
                return;
            }
            if (!current.isEmpty()) {
                at = Motion.now();
            }
            previous = current.copy();
        }

        float phase() {
            // Returns -1 as a "no flash" sentinel, which result treats as nothing to draw.
            if (Motion.reduced() || at == Long.MIN_VALUE) return -1f;
            long elapsed = Motion.now() - at;
            // The flash lasts 800 ms, so 200 ms elapsed gives 0.25. A negative elapsed time, from
            // a clock that went backwards, is treated as no flash.
            return elapsed < 0 || elapsed >= 800L ? -1f : elapsed / 800f;
        }
    }

    /**
     * cook and burn are fractions in 0..1 that fill the ring and the fuel gauge. flame is clamped
     * to that range here and then multiplied by pane.
     */
    static void furnace(StationView.Painter painter, float cx, float cy, float cook, float burn,
                        float flame, boolean hasFuel, boolean hasResult, String stationId, float pane) {
        // Keep the synchronized flame response on the same fade as the whole workspace.
        flame = pane * Math.max(0f, Math.min(1f, flame));
        // Inner and outer radii of the segmented cook ring.
        float inner = 86f, outer = 89f;
        int track = Palette.alpha(painter.theme.edge, .5f * pane);
        int progress = Palette.alpha(painter.theme.accent, pane);

        Draw.ring(painter.g, cx, cy, inner, outer, Palette.alpha(painter.theme.edge, .2f * pane));
        // Each of the 32 segments spans 2π/32 ≈ 0.196 rad, trimmed by .024 rad at both ends to
        // leave gaps. Segment i is lit when i/32 < cook, so cook 0.5 lights segments 0 to 15.
        int segments = 32;
        for (int i = 0; i < segments; i++) {
            double from = Math.PI * i / (segments / 2.0);
            double to = Math.PI * (i + 1) / (segments / 2.0) - .024;
            Draw.arc(painter.g, cx, cy, inner, outer, from + .024, to,
                    i / (float) segments < cook ? progress : track);
        }
        // Two short arcs half a turn apart rotate at .32 rad/s around the cook ring.
        if (!Motion.reduced()) {
            double a = painter.seconds * .32;
            Draw.arc(painter.g, cx, cy, 96f, 98f, a, a + .42,
                    Palette.alpha(painter.theme.accent, .52f * pane));
            Draw.arc(painter.g, cx, cy, 96f, 98f, a + Math.PI, a + Math.PI + .42,
                    Palette.alpha(painter.theme.accent, .32f * pane));
        }

        // Flame at or below .005 counts as unlit and draws the cold grate outline at the pane
        // strength.
        if (flame > .005f) {
            painter.theme.glow.draw(painter.g, cx, cy - 9f, 94f, .32f * flame);
            // blast_furnace gets two tongues offset ±16. smoker gets a narrower, shorter flame
            // (25×57 instead of 31×72) and rising smoke in place of embers.
            boolean blast = stationId.equals("blast_furnace");
            boolean smoke = stationId.equals("smoker");
            if (blast) {
                flame(painter, cx - 16f, cy + 6f, 20f, 69f, flame, true);
                flame(painter, cx + 16f, cy + 6f, 20f, 69f, flame, true);
            } else {
                flame(painter, cx, cy + 6f, smoke ? 25f : 31f, smoke ? 57f : 72f, flame, true);
            }
            if (!Motion.reduced()) {
                if (smoke) smoke(painter, cx, cy - 45f, flame);
                else embers(painter, cx, cy + 6f, blast ? 9 : 6, 62f, flame);
            }
        } else {
            flame(painter, cx, cy + 6f, 26f, 65f, pane, false);
        }
        // Flow sparks cross two fixed horizontal spans at cy, and only while hasFuel is true.
        flow(painter, 303f, 386f, cy, hasFuel, pane);
        flow(painter, 596f, 692f, cy, hasFuel, pane);
        // The fuel gauge is 64 px tall, from 529 to 593, and fills upward, so burn 0.25 fills 577
        // to 593.
        Draw.fill(painter.g, cx + 51f, 529f, cx + 57f, 593f, Palette.alpha(painter.theme.base, pane));
        Draw.fill(painter.g, cx + 51f, 593f - 64f * burn, cx + 57f, 593f,
                Palette.alpha(painter.theme.accent, .85f * pane));
        // Five ticks every 16 px mark the gauge's quarters.
        for (int i = 0; i <= 4; i++)
            Draw.hline(painter.g, cx + 50f, 529 + i * 16f, 9f, 1f, track);
        // The connector line's alpha follows the clamped flame, so it vanishes when the furnace is
        // unlit.
        Draw.line(painter.g, cx, cy + 105f, cx, 511f, 1.5f, Palette.alpha(painter.theme.accent, .4f * flame));
        if (hasResult) {
            float glow = Motion.pulse(1700L, .30f, .60f);
            painter.theme.glow.draw(painter.g, 801f, cy, 91f, glow * .18f * pane);
            Draw.hline(painter.g, 756f, 472f, 90f, 2f, Palette.alpha(painter.theme.accent, .8f * pane));
        }
    }

    /**
     * Lit mode draws three layered, tapered tongues as raw quads. Unlit mode draws a grate
     * trapezoid and three small diamonds, all scaled by strength.
     */
    private static void flame(StationView.Painter painter, float cx, float base, float rx, float top,
                               float strength, boolean lit) {
        if (!lit) {
            int color = Palette.alpha(painter.theme.edge, .38f * strength);
            Draw.lineGeom(painter.g, cx - 27f, base - 12f, cx - 18f, base, 1.6f, color);
            Draw.lineGeom(painter.g, cx - 18f, base, cx + 18f, base, 1.6f, color);
            Draw.lineGeom(painter.g, cx + 18f, base, cx + 27f, base - 12f, 1.6f, color);
            Draw.lineGeom(painter.g, cx - 27f, base - 12f, cx + 27f, base - 12f, 1.6f, color);
            for (int i = -1; i <= 1; i++) {
                float x = cx + i * 13f, y = base - 22f;
                Draw.lineGeom(painter.g, x - 5f, y, x, y - 6f, 1.4f, color);
                Draw.lineGeom(painter.g, x, y - 6f, x + 5f, y, 1.4f, color);
                Draw.lineGeom(painter.g, x + 5f, y, x, y + 5f, 1.4f, color);
                Draw.lineGeom(painter.g, x, y + 5f, x - 5f, y, 1.4f, color);
            }
            Draw.endGeom(painter.g);
            return;
        }

        // Quads are written straight into the GuiShapes buffer with the current pose matrix, and
        // endGeom then flushes them.
        Matrix4f transform = painter.g.pose().last().pose();
        VertexConsumer vertices = GuiShapes.buffer(painter.g);
        int segments = 18;
        for (int tongue = 0; tongue < 3; tongue++) {
            // Tongue 0 is the full-size outer layer. Tongue 1 is 67% as wide and 86% as tall,
            // shifted right by 12% of rx. Tongue 2 is 30% as wide and 54% as tall, shifted left by
            // 10%.
            float width = rx * (tongue == 0 ? 1f : tongue == 1 ? .67f : .30f);
            float length = top * (tongue == 0 ? 1f : tongue == 1 ? .86f : .54f);
            float bias = tongue == 1 ? rx * .12f : tongue == 2 ? -rx * .10f : 0f;
            for (int i = 0; i < segments; i++) {
                float a = i / (float) segments, b = (i + 1) / (float) segments;
                // sin(πa)^0.8 is zero at the base and the tip. The (1-.3a) term narrows the upper
                // half, so at a=0.5 the half-width is width×0.85.
                float wa = width * (float) Math.pow(Math.sin(Math.PI * a), .8) * (1f - .3f * a);
                float wb = width * (float) Math.pow(Math.sin(Math.PI * b), .8) * (1f - .3f * b);
                // Sway grows with a, so the base stays anchored while the tip moves. Each tongue
                // uses a slightly different frequency so they drift out of step.
                float sway = Motion.reduced() ? 0f
                        : (float) Math.sin(painter.seconds * (2.4f + tongue * .3f) + a * 5f + tongue)
                        * width * .26f * a;
                float swayNext = Motion.reduced() ? 0f
                        : (float) Math.sin(painter.seconds * (2.4f + tongue * .3f) + b * 5f + tongue)
                        * width * .26f * b;
                int lowColor = fireColor(tongue, a, strength);
                int highColor = fireColor(tongue, b, strength);
                float x0 = cx + bias + sway;
                float x1 = cx + bias + swayNext;
                // Each segment is one quad from height a to height b: bottom-left, bottom-right,
                // top-right, top-left.
                vertices.addVertex(transform, x0 - wa, base - length * a, 0).setColor(lowColor);
                vertices.addVertex(transform, x0 + wa, base - length * a, 0).setColor(lowColor);
                vertices.addVertex(transform, x1 + wb, base - length * b, 0).setColor(highColor);
                vertices.addVertex(transform, x1 - wb, base - length * b, 0).setColor(highColor);
            }
        }
        Draw.endGeom(painter.g);
    }

    /**
     * Colour blends from → to along the tongue. Tongue 2 has the same from and to, so only its
     * alpha differs. Inner layers are more opaque (.28, .65, .85).
     */
    private static int fireColor(int tongue, float alongTongue, float strength) {
        int from = tongue == 0 ? 0xFFFF6F61 : tongue == 1 ? 0xFFFFA56B : 0xFFF4F1E8;
        int to = tongue == 0 ? 0xFFE5A06B : 0xFFF4F1E8;
        float alpha = strength * (tongue == 0 ? .28f : tongue == 1 ? .65f : .85f);
        return Palette.alpha(Palette.mix(from, to, alongTongue), alpha);
    }

    /**
     * Each ember has a staggered phase of i/count, and rise wraps from 0 to 1. The fade is
     * sin(π·rise), which is zero at both ends, so the wrap-around cannot be seen.
     */
    private static void embers(StationView.Painter painter, float cx, float base, int count,
                                float distance, float strength) {
        for (int i = 0; i < count; i++) {
            float rise = (painter.seconds * .55f + i / (float) count) % 1f;
            float fade = (float) Math.sin(Math.PI * rise) * strength;
            // Ember drift alternates ±8 px by parity on top of a shared sine wobble.
            float x = cx + (float) Math.sin(i * 2.7 + painter.seconds * .8) * 24f
                    + (i % 2 == 0 ? 8f : -8f) * rise;
            float y = base - 16f - distance * rise;
            Draw.lineGeom(painter.g, x, y + 5f, x + 1f, y, 1.5f, Palette.alpha(painter.theme.accent, .65f * fade));
            Draw.disc(painter.g, x, y, 1.5f + (i % 2) * .4f, Palette.alpha(0xFFF4F1E8, .85f * fade));
        }
        Draw.endGeom(painter.g);
    }

    /**
     * Three faint arcs, a third of a cycle apart, rise 29 px while their radius grows from 6–7 to
     * 13–14.
     */
    private static void smoke(StationView.Painter painter, float cx, float base, float strength) {
        for (int i = 0; i < 3; i++) {
            float rise = (painter.seconds * .23f + i / 3f) % 1f;
            float fade = (float) Math.sin(Math.PI * rise) * strength;
            Draw.arc(painter.g, cx + (float) Math.sin(rise * 4 + i) * 17f, base - rise * 29f,
                    6f + rise * 7f, 7f + rise * 7f, -.8, 2.3, Palette.alpha(0xFFF4F1E8, .15f * fade));
        }
    }

    /**
     * Two sparks half a cycle apart travel from → to. Each trail is clamped so it never starts
     * left of from.
     */
    static void flow(StationView.Painter painter, float from, float to, float y,
                      boolean active, float pane) {
        if (!active || Motion.reduced()) return;
        for (int i = 0; i < 2; i++) {
            float phase = (painter.seconds * .72f + i * .5f) % 1f;
            float x = from + (to - from) * phase;
            float fade = (float) Math.sin(Math.PI * phase) * pane;
            painter.theme.glow.draw(painter.g, x, y, 10f, .24f * fade);
            Draw.line(painter.g, Math.max(from, x - 8f), y, x, y, 2f, Palette.alpha(0xFFF4F1E8, .9f * fade));
        }
    }

    /**
     * Three glints 120° apart orbit at .18 rad/s. An angle of 0 places a glint directly above the
     * centre.
     */
    static void enchantment(StationView.Painter painter, float cx, float cy, float radius,
                             boolean hasSigil, float pane) {
        if (!hasSigil || Motion.reduced()) return;
        for (int i = 0; i < 3; i++) {
            double a = painter.seconds * .18 + i * Math.PI * 2 / 3;
            float x = cx + (float) Math.sin(a) * radius;
            float y = cy - (float) Math.cos(a) * radius;
            painter.theme.glow.draw(painter.g, x, y, 14f, .24f * pane);
            Draw.disc(painter.g, x, y, 2.5f, Palette.alpha(0xFFF4F1E8, .9f * pane));
        }
    }

    /**
     * Result flash: a glow and a sweeping line over the result cell, plus a falling hammer
     * and a spray of sparks on the forge theme.
     */
    static void result(StationView.Painter painter, StationView.Cell result, float phase,
                       float pane) {
        // Negative phases, including the -1 from ResultFlash.phase, and phases of 1 or more draw
        // nothing.
        if (phase < 0f || phase >= 1f) return;
        float fade = (1f - phase) * pane;
        float x = result.x(), y = result.y(), w = result.w(), h = result.h();
        painter.theme.glow.draw(painter.g, x + w / 2f, y + h / 2f, Math.max(w, h) * .8f, .22f * fade);
        // The sweep line reaches its full width, w-14, at one third of the flash.
        Draw.hline(painter.g, x + 7f, y + 2f, (w - 14f) * Motion.out(Math.min(1f, phase * 3f)), 2f,
                Palette.alpha(0xFFF4F1E8, fade));
        if (painter.theme == StationTheme.FORGE) {
            if (phase < .32f) {
                // The forge hammer drops 24 px during the first 32% of the flash, eased by
                // Motion.out.
                float fall = 24f * (1f - Motion.out(phase / .32f));
                float mx = x + w / 2f, my = y - 11f - fall;
                int ink = Palette.alpha(0xFFF4F1E8, fade);
                Draw.outline(painter.g, mx - 13f, my - 8f, 26f, 12f, 2f, ink);
                Draw.line(painter.g, mx, my + 4f, mx + 8f, my + 19f, 2.5f,
                        Palette.alpha(painter.theme.accent, fade));
            }
            // Sparks start at phase .22, overlapping the end of the hammer fall. spark rescales
            // the remaining .78 to 0..1.
            if (phase > .22f) {
                float spark = (phase - .22f) / .78f;
                for (int i = 0; i < 7; i++) {
                    // Angles (i+1)π/8 spread the seven sparks from π/8 to 7π/8 above the cell. The
                    // 25·spark² term pulls them back down like gravity.
                    double angle = (i + 1) * Math.PI / 8.0;
                    float px = x + w / 2f + (float) Math.cos(angle) * 50f * spark;
                    float py = y - 4f - (float) Math.sin(angle) * 34f * spark + 25f * spark * spark;
                    Draw.disc(painter.g, px, py, 1.8f, Palette.alpha(painter.theme.accent, fade));
                }
            }
        }
    }
}
