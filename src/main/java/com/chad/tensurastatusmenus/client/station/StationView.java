package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.SceneFx;
import com.chad.tensurastatusmenus.client.ui.SpriteBatch;
import com.chad.tensurastatusmenus.client.ui.TextStyles;
import com.chad.tensurastatusmenus.client.ui.TrackedText;
import com.chad.tensurastatusmenus.client.ui.UiFonts;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * The layout of one station window, and the little that varies between them.
 *
 * <p>A view lists the slots where they are and how they behave, and paints whatever makes the
 * station itself.
 */
abstract class StationView {
    /** The window draws in unscaled canvas units; these are where its backpack well sits. */
    static final float GRID_X = 72f;

    /** The pitch of one slot on the window's drawn surface, independent of the slot's own later size. */
    static final float PITCH = 96f;

    /** The drawn size of one slot position on the backpack well. */
    static final float SLOT = 88f;

    /** Vertical anchor of the heading. */
    float headingY = 674f;

    /** Where this station's backpack well sits; the default is the well's home. */
    float gridY = 712f;

    /** The block this station is anchored to, if any. */
    @Nullable
    Block anchor;

    /** Lets a theme be substituted into one station. */
    StationTheme theme() {
        // Worked out from the id on every call; a view overrides this to wear a different theme.
        return StationTheme.forStation(id);
    }

    /** Collects the station's cells and paints a slot under each one that is drawn. */
    void wells(Painter painter, AbstractContainerMenu menu, float alpha) {
        // cells() only appends, so last frame's cells are dropped first.
        wells.clear();
        cells(menu, wells);
        for (Cell cell : wells) {
            // A cell with drawn false is still collected but gets no plate.
            if (cell.drawn()) painter.slot(cell.x(), cell.y(), cell.w(), cell.h(), alpha);
        }
    }

    /** The painter reuses this list each frame so the well stays allocation-free. */
    private final List<Cell> wells = new ArrayList<>();

    /** Whether this station can be anchored to a given block; by default, by the anchor field. */
    boolean anchors(BlockState state) {
        // With no anchor set, no block anchors this station.
        return anchor != null && state.is(anchor);
    }

    /** The heading's words. */
    Component title() {
        // title, notice and done all build their keys from the id, so every station id needs all
        // three translations.
        return Component.translatable("tensura_status_menus.station." + id + ".title");
    }

    /** What is left to do, on the line under the heading. */
    Component notice() {
        return Component.translatable("tensura_status_menus.station." + id + ".notice");
    }

    /** What is in the output well. */
    Component done(ItemStack result) {
        return Component.translatable("tensura_status_menus.station." + id + ".done", result.getHoverName());
    }

    /** The station's working cells, in the order station slots are addressed. */
    abstract void cells(AbstractContainerMenu menu, List<Cell> into);

    /** The output cell, so it can be styled as the product. Null means there is none. */
    @Nullable
    abstract Slot result(AbstractContainerMenu menu);

    /** The choices this station offers. */
    void options(AbstractContainerMenu menu, List<Option> into) {
    }

    /** Takes the option that was clicked. The screen checks its hit area first. */
    void pick(AbstractContainerMenu menu, int option) {
    }

    /** Highlights a hovered option. */
    void optionHover(Painter painter, Option option, float presence) {
        // The square plate, sized to the option's shorter side and held at 70% of its presence.
        painter.chosen(option.x(), option.y(), option.size(), 0.70f * presence);
    }

    /** The tooltip lines for an option. */
    List<Component> optionTooltip(int option) {
        return List.of();
    }

    /** Handles a press that only reads state. Returns true when the point belongs to the view. */
    boolean readOnlyPress(float x, float y, int button) {
        return false;
    }

    /**
     * Handles points on controls that are not server slots. Returns true when the point belongs to
     * the view.
     */
    boolean press(float x, float y, int button) {
        return false;
    }

    /** Whether the view wants keys and typed characters even though no screen widget is focused. */
    boolean typing() {
        return false;
    }

    /** Lets a focused view take a key; returns true when the key means something. */
    boolean key(int key, int scan, int modifiers) {
        return false;
    }

    /** Lets a focused view take typed text. */
    boolean character(char typed, int modifiers) {
        return false;
    }

    /** Drops whatever the view was doing with keys. */
    void blur() {
    }

    /** Advances per-view timed state. */
    void tick() {
    }

    /** An announcement to show, or null when there is none. */
    @Nullable
    Component announcement(AbstractContainerMenu menu) {
        return null;
    }

    /** Whether this view asks the window to lay out and draw the backpack itself. */
    boolean customInventory() {
        return false;
    }

    /** Whether the two wells share one body. */
    boolean joinedBody() {
        return false;
    }

    /** The scale the window opens at. */
    float openingScale(AbstractContainerMenu menu) {
        return 1f;
    }

    /** Identifies a layout whose cells should be tracked independently. */
    String layoutKey(AbstractContainerMenu menu) {
        // By default one layout per id, so views sharing an id share tracked cells.
        return id;
    }

    /** Pointer input that is not a server slot click. Return true when the view consumed it. */
    boolean mouseButton(int button, int action) {
        return false;
    }

    /** The filter state of a slot; zero when there is none. */
    int filterState(AbstractContainerMenu menu, Slot slot) {
        return 0;
    }

    /** A rectangle drawn just beyond the well's mirrored right edge. */
    float extraRightExtent() {
        return 0f;
    }

    /** Whether the point belongs to controls outside the backpack grid itself. */
    boolean extraSurface(float x, float y) {
        return false;
    }

    /** Paints this view's own controls outside the backpack grid. */
    void overlay(Painter painter, AbstractContainerMenu menu, float alpha, float mouseX, float mouseY) {
    }

    /** Ends a view-owned drag. */
    boolean release(float x, float y, int button) {
        return false;
    }

    /** Updates a view-owned drag preview. */
    boolean drag(float x, float y, int button, double deltaX, double deltaY) {
        return false;
    }

    /** Handles wheel input over controls outside the backpack grid. */
    boolean pointerScroll(float x, float y, double scrollX, double scrollY) {
        return false;
    }

    /** Called when the window closes. */
    void close() {
    }

    /** Handles a wheel movement; returns true when the view consumed it. */
    boolean scroll(AbstractContainerMenu menu, double notches) {
        return false;
    }

    /** Whether this station's clicks are handled directly rather than through a container. */
    boolean direct() {
        return false;
    }

    /** How far through arriving a just-created stack is. */
    float arrived(Slot slot) {
        return 1f;
    }

    /**
     * Draws this station's centrepiece into the area from the heading to the line above the backpack,
     * within the window's own coordinates.
     */
    abstract void paint(Painter painter, AbstractContainerMenu menu, float alpha);

    final String id;
    final boolean ring;
    final ResourceLocation art;

    /** Uses the station artwork named after the id. */
    StationView(String id, boolean ring) {
        // The artwork path follows the id, so a new id needs its texture at
        // textures/gui/station/<id>.png.
        this(id, ring, ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "textures/gui/station/" + id + ".png"));
    }

    /** A station with artwork of its own to draw uses that instead. */
    StationView(String id, boolean ring, ResourceLocation art) {
        this.id = id;
        this.ring = ring;
        this.art = art;
    }

    /** A slot's rectangle on the window, and whether a slot is painted under it. */
    record Cell(Slot slot, float x, float y, float w, float h, boolean drawn) {
        /**
         * A square cell, always drawn.
         */
        Cell(Slot slot, float x, float y, float size) {
            this(slot, x, y, size, size, true);
        }

        boolean holds(float px, float py) {
            // Bounds are inclusive on every edge, so two touching cells both claim the border
            // between them.
            return px >= x && px <= x + w && py >= y && py <= y + h;
        }
    }

    record Option(int index, float x, float y, float w, float h) {
        Option(int index, float x, float y, float size) {
            this(index, x, y, size, size);
        }

        float size() {
            // The shorter side, so a square highlight fits inside a non-square option.
            return Math.min(w, h);
        }

        boolean holds(float px, float py) {
            return px >= x && px <= x + w && py >= y && py <= y + h;
        }
    }

    /** Lays the backpack out at this station's grid height. */
    void pack(AbstractContainerMenu menu, List<Cell> into) {
        // Stations move the well only by changing gridY.
        StationInventory.cells(menu, gridY, into);
    }

    /** The current time in milliseconds. */
    static long now() {
        return Util.getMillis();
    }

    /**
     * The pieces worth drawing once. Every station is made of some of these, and writing one up
     * beats rewriting it per station.
     */
    static final class Painter {
        /** Seconds now, for the motion the station adds of its own. */
        final float seconds = Motion.seconds();

        /** What this station's material and glow are; the backpack's own alone is SYSTEM. */
        final StationTheme theme;

        Painter(GuiGraphics g) {
            this(g, StationTheme.SYSTEM);
        }

        Painter(GuiGraphics g, StationTheme theme) {
            this.g = g;
            this.theme = theme;
        }

        /** The serif a station's writing is set in on its artwork. */
        void serif(String text, float x, float y, float size, int color, int align) {
            // The serif is set at 0.893 of the asked size; serifWidth uses the same factor, or
            // centred text would drift.
            TrackedText.draw(g, text, x, y, UiFonts.Family.GARAMOND, size * 0.893f, 0f, color, align);
        }

        /** The width serif() will set, for the callers that centre what they set. */
        float serifWidth(String text, float size) {
            return TrackedText.width(text, UiFonts.Family.GARAMOND, size * 0.893f, 0f);
        }

        void fittedSerif(String text, float x, float y, float size, float maxWidth, int color, int align) {
            float width = serifWidth(text, size);
            // Shrinks in proportion when too wide, taking width as linear in size: width 240 at
            // size 20 with maxWidth 180 sets size 15.
            serif(text, x, y, width > maxWidth ? size * maxWidth / width : size, color, align);
        }

        /** The display face a station's headlines are set in. */
        void display(String text, float x, float y, float size, float tracking, int color, int align) {
            // Raised by 4.8% of the size (2.4 units at size 50); displayWidth is unaffected by the
            // shift.
            TrackedText.draw(g, text, x, y - size * 0.048f, UiFonts.Family.DISPLAY, size, tracking, color, align);
        }

        float displayWidth(String text, float size, float tracking) {
            return TrackedText.width(text, UiFonts.Family.DISPLAY, size, tracking);
        }

        /** {@link #display} set as a luminous inscription: a wide faint halo, then the letters. */
        void lit(String text, float x, float y, float size, float tracking, float alpha) {
            // Each halo copy carries a tenth of the alpha; the eight overlap around the letters.
            int halo = Palette.alpha(theme.accent, 0.10f * alpha);
            for (int i = 0; i < 8; i++) {
                // Eight offsets 45° apart on a 3.2-unit circle, drawn before the letters so the
                // letters sit on top.
                double a = (Math.PI * i) / 4.0;
                display(text, x + (float) Math.cos(a) * 3.2f, y + (float) Math.sin(a) * 3.2f,
                        size, tracking, halo, -1);
            }
            display(text, x, y, size, tracking, Palette.alpha(0xFFF4F1E8, alpha), -1);
        }

        void item(ItemStack stack, float x, float y, float box, float presence) {
            item(stack, x, y, box, presence, 1f);
        }

        void item(ItemStack stack, float x, float y, float box, float presence, float glow) {
            // An empty stack, or one with no presence, draws nothing.
            if (stack.isEmpty() || presence <= 0f) return;
            // 72% of the box when settled, up to 30% larger as presence falls to zero, times glow:
            // box 88, presence 0.5, glow 1 gives 72.86.
            float size = box * 0.72f * (1f + 0.30f * (1f - presence)) * glow;
            // Items render 16 units square, so this scale brings one to the computed size.
            float scale = size / 16f;
            g.pose().pushPose();
            // Centred in the box whatever its current size.
            g.pose().translate(x + (box - size) / 2f, y + (box - size) / 2f, 0f);
            g.pose().scale(scale, scale, scale);
            g.renderItem(stack, 0, 0);
            // The empty label stands in for vanilla's count text, so only count() below shows the
            // number.
            g.renderItemDecorations(TextStyles.font(), stack, 0, 0, "");
            g.pose().popPose();
            // The count appears only on a settled stack of more than one.
            if (stack.getCount() > 1 && presence >= 1f) {
                // Anchored 7% in from the box's bottom-right; the digit pixel is box/26 rounded,
                // never under 2 (box 88 gives 3).
                count(stack.getCount(), x + box - box * 0.07f, y + box - box * 0.07f,
                        Math.max(2, Math.round(box / 26f)), 1f);
            }
        }

        /** A stack's count, set in the System's own matrix digits. */
        private static final String[][] DIGITS = {
                {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
                {"00100", "01100", "00100", "00100", "00100", "00100", "11111"},
                {"01110", "10001", "00001", "00110", "01000", "10000", "11111"},
                {"01110", "10001", "00001", "00110", "00001", "10001", "01110"},
                {"00011", "00101", "01001", "10001", "11111", "00001", "00001"},
                {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
                {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
                {"11111", "10001", "00001", "00010", "00100", "00100", "00100"},
                {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
                {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

        /**
         * Each digit takes 6 pixel columns, 5 lit plus a gap, and x0 drops the trailing gap so the
         * last digit ends at right: n 64 at scale 3 starts at right − 33. Nothing is drawn here;
         * quads wait for finish().
         */
        void count(int n, float right, float bottom, float scale, float presence) {
            String text = Integer.toString(n);
            float x0 = right - text.length() * 6 * scale + scale;
            for (int d = 0; d < text.length(); d++) {
                int digit = text.charAt(d) - '0';
                // A non-digit character, such as a minus sign, is skipped but still keeps its
                // column.
                if (digit < 0 || digit > 9) continue;
                for (int row = 0; row < 7; row++) {
                    for (int col = 0; col < 5; col++) {
                        if (DIGITS[digit][row].charAt(col) != '1') continue;
                        float px = x0 + d * 6 * scale + col * scale;
                        // Rows are placed so the seventh ends exactly at bottom.
                        float py = bottom - 7 * scale + row * scale;
                        // Each shadow sits one pixel down and right of its digit.
                        shadows.add(quad(px + scale, py + scale, scale, scale, Palette.withAlpha(0x003E3E3E, presence)));
                        digits.add(quad(px, py, scale, scale, Palette.withAlpha(0x00FFFFFF, presence)));
                    }
                }
            }
        }

        private static float[] quad(float x, float y, float w, float h, int argb) {
            // Corners run top-left, bottom-left, bottom-right, top-right, with the colour's bits
            // packed as a ninth float so one array holds a whole quad.
            return new float[] { x, y, x, y + h, x + w, y + h, x + w, y, Float.intBitsToFloat(argb) };
        }

        /** A lit plate behind a choice — the same plate a held slot wears, so a choice reads as held. */
        void chosen(float x, float y, float size, float alpha) {
            // Only SYSTEM draws from the slot texture; every other theme draws its slot through
            // StationSurface.
            if (theme != StationTheme.SYSTEM) {
                StationSurface.slot(this, x, y, size, size, alpha, true);
                return;
            }
            // The plate in its active state: the slot cut at its face, on the active half.
            float scale = size / 88f;
            // The texture is 128 square: an 88-unit face with a 20-unit margin each side, so size
            // 44 draws a 64-unit plate from 10 units out.
            SceneFx.cutout(g, SLOTS, x - 20f * scale, y - 20f * scale, 128f * scale, 128f * scale,
                    0.5f, 0f, 1f, 1f, alpha);
        }

        void chosen(float x, float y, float w, float h, float alpha) {
            if (theme != StationTheme.SYSTEM) {
                StationSurface.slot(this, x, y, w, h, alpha, true);
                return;
            }
            // Width and height scale separately, so a non-square plate stretches its margins too.
            float sx = w / 88f;
            float sy = h / 88f;
            SceneFx.cutout(g, SLOTS, x - 20f * sx, y - 20f * sy, 128f * sx, 128f * sy,
                    0.5f, 0f, 1f, 1f, alpha);
        }

        static final ResourceLocation SLOTS =
                ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "textures/gui/station/slot.png");

        /** A plain slot plate, on the idle half of the slot texture. */
        void slot(float x, float y, float size, float alpha) {
            if (theme != StationTheme.SYSTEM) {
                StationSurface.slot(this, x, y, size, size, alpha, false);
                return;
            }
            float scale = size / 88f;
            // The left half, u 0 to 0.5, is the idle plate.
            SceneFx.cutout(g, SLOTS, x - 20f * scale, y - 20f * scale, 128f * scale, 128f * scale,
                    0f, 0f, 0.5f, 1f, alpha);
        }

        void slot(float x, float y, float w, float h, float alpha) {
            if (theme != StationTheme.SYSTEM) {
                StationSurface.slot(this, x, y, w, h, alpha, false);
                return;
            }
            float sx = w / 88f;
            float sy = h / 88f;
            SceneFx.cutout(g, SLOTS, x - 20f * sx, y - 20f * sy, 128f * sx, 128f * sy,
                    0f, 0f, 0.5f, 1f, alpha);
        }

        /**
         * A minecraft texture, faint and not at all claiming to be the item — what a station wants
         * to say about a kind of ingredient rather than which one.
         */
        void ghost(String path, float x, float y, float box, float alpha) {
            // Looked up in the minecraft namespace, at 72% of the box and 17% of the given alpha.
            float size = box * 0.72f;
            SceneFx.cutout(g, ResourceLocation.withDefaultNamespace("textures/" + path + ".png"),
                    x + (box - size) / 2f, y + (box - size) / 2f, size, size, 0f, 0f, 1f, 1f, 0.17f * alpha);
        }

        /** A ring flaring and going out — what one operation looks like, as opposed to what it did. */
        void burst(float cx, float cy, float radius, float presence, float alpha) {
            // Drawn only while presence is strictly between 0 and 1; this form also turns away
            // NaN.
            if (!(presence > 0f && presence < 1f)) return;
            // Cubic ease-out over 70 units past the radius, while alpha falls as (1 − presence)²:
            // presence 0.5 spreads 61.25 at a quarter of alpha.
            float spread = radius + 70f * (1f - (1f - presence) * (1f - presence) * (1f - presence));
            Draw.ring(g, cx, cy, spread - 1.3f, spread + 1.3f,
                    Palette.alpha(0xFFD8F6FF, (1f - presence) * (1f - presence) * alpha));
        }

        /** A spark travelling from one point to another and going out, over and over. */
        void spark(float from, float to, float y, float rate, float alpha) {
            if (Motion.reduced()) return;
            // t loops from 0 to 1, rate times a second; sin(πt) is zero at both ends, so the
            // restart never shows. Reduced motion draws nothing.
            float t = (seconds * rate) % 1f;
            float x = from + (to - from) * t;
            float strength = alpha * (float) Math.sin(Math.PI * t);
            theme.glow.draw(g, x, y, 11f, 0.60f * strength);
            Draw.disc(g, x, y, 3.4f, Palette.alpha(0xFFD8F6FF, strength));
        }

        /**
         * One region of an atlas sprite, drawn immediately after flushing the pending batches, so an
         * animated sprite keeps animating.
         */
        void sprite(TextureAtlasSprite sprite,
                    float u0, float v0, float u1, float v1, float x, float y, float w, float h, int argb) {
            // Pending batches are flushed first so they don't land after this quad and cover it
            // out of order.
            SpriteBatch.flushForImmediate(g);
            g.flush();
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, sprite.atlasLocation());
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Depth is off so earlier GUI depth can't reject the quad, and turned back on
            // afterwards.
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            Matrix4f m = g.pose().last().pose();
            BufferBuilder b = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            // u0, v0, u1 and v1 are fractions across the sprite, turned into atlas coordinates by
            // getU and getV.
            b.addVertex(m, x, y, 0).setUv(sprite.getU(u0), sprite.getV(v0)).setColor(argb);
            b.addVertex(m, x, y + h, 0).setUv(sprite.getU(u0), sprite.getV(v1)).setColor(argb);
            b.addVertex(m, x + w, y + h, 0).setUv(sprite.getU(u1), sprite.getV(v1)).setColor(argb);
            b.addVertex(m, x + w, y, 0).setUv(sprite.getU(u1), sprite.getV(v0)).setColor(argb);
            BufferUploader.drawWithShader(b.buildOrThrow());
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }

        void fill(float x, float y, float w, float h, int argb) {
            // Unlike count(), this draws at once and allocates a list each call.
            List<float[]> quads = new ArrayList<>(1);
            quads.add(quad(x, y, w, h, argb));
            SceneFx.faces(g, quads);
        }

        /** Flush every shadow batch before any digit batch, so shadows never paint over digits. */
        void finish() {
            // The lists are cleared after drawing, so the next frame starts empty; count() shows
            // nothing until this runs.
            SceneFx.faces(g, shadows);
            SceneFx.faces(g, digits);
            shadows.clear();
            digits.clear();
        }

        private final List<float[]> shadows = new ArrayList<>();
        private final List<float[]> digits = new ArrayList<>();

        static Minecraft mc() {
            return Minecraft.getInstance();
        }

        final GuiGraphics g;
    }

}
