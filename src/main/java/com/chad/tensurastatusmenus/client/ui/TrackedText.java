package com.chad.tensurastatusmenus.client.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Text drawn with a fixed per-character tracking. Each glyph keeps its font-computed advance plus
 *  the tracking increment; the shaped run and the per-character advances are cached per string.
 *
 *  <p>Vector faces are laid out at their nominal size and the whole run is magnified in one
 *  transform; the bitmap font is scaled from its 10px size. */
public final class TrackedText {
    /** Alignment of {@link #draw}'s anchor x (left edge, centre, or right edge). */
    public static final int LEFT = -1;
    public static final int CENTRE = 0;
    public static final int RIGHT = 1;

    /** Cache key: the font is part of it, so runs measured against another font are never reused. */
    private record Key(Font font, ResourceLocation face, String text) {}

    /** A memoised string: the whole shaped run and its width, plus each character as its own
     *  sequence with its own advance, so tracked drawing allocates nothing per frame. */
    private record Run(FormattedCharSequence whole, int width,
                       FormattedCharSequence[] letters, int[] advances) {}

    /** Bounded LRU cache of runs (at most 512 entries). */
    private static final Map<Key, Run> RUNS = new LinkedHashMap<>(128, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Run> eldest) {
            // The map is access-ordered, so reads refresh an entry's recency. Returning true
            // evicts the least recently used run once the 513th entry goes in.
            return size() > 512;
        }
    };

    /** Clear the cache whenever the client reloads its resources. */
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        // Runs hold font-measured widths and advances, and those can change when a reload changes
        // the fonts, so every run is dropped.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> RUNS.clear());
    }

    private static Run run(Font font, ResourceLocation face, String text) {
        return RUNS.computeIfAbsent(new Key(font, face, text), key -> {
            Style style = face.equals(Style.DEFAULT_FONT) ? Style.EMPTY : Style.EMPTY.withFont(face);
            MutableComponent full = Component.literal(text).withStyle(style);
            // There is one letter per UTF-16 char, which matches the text.length() - 1 tracking
            // gaps counted in width and draw.
            FormattedCharSequence[] letters = new FormattedCharSequence[text.length()];
            int[] advances = new int[text.length()];
            for (int i = 0; i < text.length(); i++) {
                MutableComponent letter = Component.literal(String.valueOf(text.charAt(i))).withStyle(style);
                letters[i] = letter.getVisualOrderText();
                advances[i] = font.width(letter);
            }
            return new Run(full.getVisualOrderText(), font.width(full), letters, advances);
        });
    }

    private TrackedText() {}

    /** Render-size width of {@code text} at {@code size} with {@code track} px between glyphs. */
    public static float width(String text, UiFonts.Family vectors, float size, float track) {
        if (text.isEmpty()) return 0;
        Font font = TextStyles.font();
        if (!TextStyles.smooth()) // bitmap font: scale its 10px width, plus the fixed increments
            return run(font, Style.DEFAULT_FONT, text).width * size / 10f + track * (text.length() - 1);
        ResourceLocation face = vectors.nearest(size);
        float s = size / nominal(face);
        return run(font, face, text).width * s + track * (text.length() - 1);
    }

    /**
     * Draw {@code text} with {@code track} px between glyphs, anchored on {@code x} by
     * {@code align} and vertically centred on {@code y} by the face's capital ink band. Vector
     * faces draw at their nominal size under one scale transform; the bitmap font is scaled from
     * its 10px size. Nothing is drawn below alpha 6 or at a non-positive size.
     */
    public static void draw(GuiGraphics g, String text, float x, float y,
                            UiFonts.Family vectors, float size, float track, int colour, int align) {
        // The unsigned shift yields the alpha byte 0..255; a signed shift would make alpha 128 and
        // above negative.
        if (text.isEmpty() || colour >>> 24 < 6 || size <= 0) return;
        Font font = TextStyles.font();
        boolean vector = TextStyles.smooth();
        ResourceLocation face = vector ? vectors.nearest(size) : Style.DEFAULT_FONT;
        float s = vector ? size / nominal(face) : size / 10f;
        // RIGHT subtracts the full width and CENTRE half of it; any align value other than LEFT or
        // CENTRE acts as RIGHT.
        float left = align == LEFT ? x : x - width(text, vectors, size, track) * (align == CENTRE ? 0.5f : 1f);

        // Vertical ink band of the capitals in the face's unscaled space.
        float[] band = vector ? TextStyles.capBand(font, face) : new float[]{0, 7}; // bitmap 'A': y 0..7
        // Center the measured ink band on y, not the text's line box/baseline.
        float anchor = -(band[0] + band[1]) / 2;

        Run shaped = run(font, face, text);
        g.pose().pushPose();
        g.pose().translate(left, y, 0);
        // Everything drawn inside this pose is in the face's unscaled units, including the band
        // anchor.
        g.pose().scale(s, s, 1);
        try {
            SmoothText.run(() -> {
                // Drawing the whole run keeps the font's own spacing between letters, which
                // per-letter drawing does not.
                if (track == 0) { // untracked: draw the whole run in one call
                    g.drawString(font, shaped.whole, 0, anchor, colour, false);
                    return;
                }
                float cursor = 0;
                for (int i = 0, n = text.length(); i < n; i++) {
                    g.drawString(font, shaped.letters[i], cursor, anchor, colour, false);
                    // track is in render units; divide by the scale to step in pre-scale units
                    cursor += shaped.advances[i] + track / s;
                }
            });
        } finally {
            // The pose is popped in finally so the stack stays balanced if drawing throws.
            g.pose().popPose();
        }
    }

    /** The nominal pixel size of a face: its trailing _[px] size tag (at least 1), else 10. */
    private static float nominal(ResourceLocation face) {
        String path = face.getPath();
        try {
            // For example, "sans_14" gives 14. With no '_' the whole path is parsed. A tag of 0 or
            // less becomes 1, so size / nominal never divides by zero.
            return Math.max(1, Integer.parseInt(path.substring(path.lastIndexOf('_') + 1)));
        } catch (NumberFormatException ignored) {
            return 10f;
        }
    }
}
