/*
 * Immediate-mode draw helpers that send quads straight to the GPU instead of through the sprite
 * batch. Each drawing method first flushes SpriteBatch and the GuiGraphics buffer so that earlier
 * queued draws land underneath. It then sets the shader, texture, colour, blend and depth state,
 * builds one QUADS buffer through the current pose matrix and draws it. Afterwards it resets that
 * state to defaults. capture copies the main framebuffer's colour into the static copy target and
 * returns its texture id, which image or a custom shader passed to quad can then sample.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/** Immediate-mode draw passes that bypass the sprite batch. */
public final class SceneFx {

    /** A pre-projected textured face: four x/y positions, four UV pairs and a packed colour. */
    public record MaterialFace(float[] positions, float[] uv, int color) {}

    /** How a quad blends against what it writes onto. */
    public enum Blend { OPAQUE, PREMULTIPLIED, ADD }

    /**
     * Texture sampled across its full 0..1 UV by light and shade as a soft-edged patch.
     */
    private static final ResourceLocation GLOW =
            ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "textures/gui/title/lake_glow.png");

    /**
     * Created by the first capture and resized whenever the main target's size differs, then
     * reused. Each capture overwrites its contents.
     */
    private static TextureTarget copy;

    private SceneFx() {}

    /** Draws a texture id as a premultiplied quad faded by alpha; V is flipped, as for render-target textures. */
    public static void image(final GuiGraphics g, final int texture, final float x, final float y,
                              final float w, final float h, final float alpha) {
        // A zero or negative alpha returns before any flush or state change.
        if (alpha <= 0f) return;
        // Flush order matters: sprite-batch and GuiGraphics work queued earlier must reach the
        // framebuffer before this draw, or it would end up on top of this quad.
        SpriteBatch.flushForImmediate(g);
        g.flush();

        final ShaderInstance prevShader = RenderSystem.getShader();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, texture);
        // All four channels are scaled by alpha, which fades a premultiplied texture correctly. At
        // alpha 0.5, colour and coverage both halve, and ONE/ONE_MINUS_SRC_ALPHA keeps 1 -
        // 0.5*srcA of the destination.
        RenderSystem.setShaderColor(alpha, alpha, alpha, alpha);
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        try {
            final Matrix4f m = g.pose().last().pose();
            final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // The top edge (y) gets v = 1 and the bottom edge gets v = 0, so a render-target
            // texture, stored bottom row first, appears upright.
            bb.addVertex(m, x, y, 0.0f).setUv(0.0f, 1.0f);
            bb.addVertex(m, x, y + h, 0.0f).setUv(0.0f, 0.0f);
            bb.addVertex(m, x + w, y + h, 0.0f).setUv(1.0f, 0.0f);
            bb.addVertex(m, x + w, y, 0.0f).setUv(1.0f, 1.0f);
            BufferUploader.drawWithShader(bb.buildOrThrow());
        } finally {
            // The shader is restored only when one was set. The other state goes to defaults
            // (white, default blend, blend off, depth on), whatever it was before the call.
            if (prevShader != null) RenderSystem.setShader(() -> prevShader);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /** Draws pre-projected flat-coloured quads; each face holds four x/y pairs and its packed colour as float bits at index 8. */
    public static void faces(final GuiGraphics g, final List<float[]> faces) {
        // An empty list returns before flushing, so it costs nothing.
        if (faces.isEmpty()) return;
        SpriteBatch.flushForImmediate(g);
        g.flush();

        final ShaderInstance prevShader = RenderSystem.getShader();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so that a pre-projected face is drawn whichever way its corners wind on
        // screen. It is turned back on in the finally block.
        RenderSystem.disableCull();
        try {
            final Matrix4f m = g.pose().last().pose();
            final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (final float[] f : faces) {
                // Each array needs at least nine floats. floatToRawIntBits returns the exact bits
                // stored at index 8, even when they form a NaN pattern that floatToIntBits would
                // fold into one canonical value.
                for (int i = 0; i < 4; i++) bb.addVertex(m, f[i * 2], f[i * 2 + 1], 0.0f).setColor(Float.floatToRawIntBits(f[8]));
            }
            BufferUploader.drawWithShader(bb.buildOrThrow());
        } finally {
            if (prevShader != null) RenderSystem.setShader(() -> prevShader);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /** Draws a UV rectangle of the given texture as a quad, faded by alpha. */
    public static void cutout(final GuiGraphics g, final ResourceLocation atlas, final float x, final float y,
                              final float w, final float h, final float u0, final float v0,
                              final float u1, final float v1, final float alpha) {
        // Nearly invisible draws and empty or inverted rectangles return before any flush.
        if (alpha < 0.003f || w <= 0f || h <= 0f) return;
        SpriteBatch.flushForImmediate(g);
        g.flush();

        final ShaderInstance prevShader = RenderSystem.getShader();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, atlas);
        // Only alpha is tinted here, unlike image, because the default blend expects straight
        // (non-premultiplied) alpha.
        RenderSystem.setShaderColor(1, 1, 1, alpha);
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            final Matrix4f m = g.pose().last().pose();
            final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // (u0, v0) maps to the top-left corner (x, y) and v1 to the bottom edge, with no flip.
            // Passing v0 > v1 flips the image vertically.
            bb.addVertex(m, x, y, 0.0f).setUv(u0, v0);
            bb.addVertex(m, x, y + h, 0.0f).setUv(u0, v1);
            bb.addVertex(m, x + w, y + h, 0.0f).setUv(u1, v1);
            bb.addVertex(m, x + w, y, 0.0f).setUv(u1, v0);
            BufferUploader.drawWithShader(bb.buildOrThrow());
        } finally {
            if (prevShader != null) RenderSystem.setShader(() -> prevShader);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /** Draws pre-projected textured-and-coloured faces; position+UV+colour, per-vertex modulate. */
    public static void materials(final GuiGraphics g, final ResourceLocation atlas, final List<MaterialFace> faces) {
        if (faces.isEmpty()) return;
        SpriteBatch.flushForImmediate(g);
        g.flush();

        final ShaderInstance prevShader = RenderSystem.getShader();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, atlas);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableDepthTest();
        // Culling is off for the same reason as in faces: projected corners may wind either way.
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            final Matrix4f m = g.pose().last().pose();
            final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            for (final MaterialFace f : faces) {
                // Each face reads positions[0..7] and uv[0..7] as four x/y and u/v pairs. All four
                // corners get the same colour, and the shader multiplies it with the texel.
                for (int i = 0; i < 4; i++) bb.addVertex(m, f.positions[i * 2], f.positions[i * 2 + 1], 0.0f)
                        .setUv(f.uv[i * 2], f.uv[i * 2 + 1]).setColor(f.color);
            }
            BufferUploader.drawWithShader(bb.buildOrThrow());
        } finally {
            if (prevShader != null) RenderSystem.setShader(() -> prevShader);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /** Blits the main target's colour into a private copy (no depth) and returns the copy's texture id. */
    public static int capture(final GuiGraphics g) {
        // Flushing first makes sure the copy includes everything drawn or queued so far.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        final RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // Reallocates on the first call or after a size change, for example when the window goes
        // from 1920x1080 to 1280x720. Otherwise the existing copy is reused.
        if (copy == null || copy.width != main.width || copy.height != main.height) {
            // re-allocate when the main target's size changes; bind the main framebuffer back since allocation binds ours
            if (copy == null) {
                copy = new TextureTarget(main.width, main.height, /*depth*/ false, Minecraft.ON_OSX);
            } else {
                copy.resize(main.width, main.height, Minecraft.ON_OSX);
            }
            copy.setFilterMode(GL11.GL_LINEAR);
            // Allocating or resizing leaves the copy bound. bindWrite(true) makes the main target
            // the draw target again and resets the viewport to its size.
            main.bindWrite(true);
        }
        // Reads from main and draws into copy. With equal sizes the blit is 1:1, and GL_NEAREST
        // gives an exact colour copy. Depth is not copied.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copy.frameBufferId);
        GlStateManager._glBlitFrameBuffer(0, 0, main.width, main.height, 0, 0, copy.width, copy.height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // Rebinds the main target for later drawing without changing the viewport.
        main.bindWrite(false);
        return copy.getColorTextureId();
    }

    /** Draws one quad from (x0, y0) to (x1, y1) with the given shader and blend mode. */
    public static void quad(final GuiGraphics g, final ShaderInstance shader, final float x0, final float y0,
                             final float x1, final float y1, final float u0, final float v0, final float u1, final float v1,
                             final Blend blend) {
        // Unlike the other helpers, this has no early return for size, and it binds no texture.
        // The caller's shader works with whatever texture state is current.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        final ShaderInstance prev = RenderSystem.getShader();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableDepthTest();
        // OPAQUE overwrites the destination. PREMULTIPLIED writes src + dst*(1 - srcA). ADD writes
        // src + dst, so it can only brighten.
        switch (blend) {
            case OPAQUE -> RenderSystem.disableBlend();
            case PREMULTIPLIED -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            }
            case ADD -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            }
        }
        try {
            final Matrix4f m = g.pose().last().pose();
            final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            bb.addVertex(m, x0, y0, 0).setUv(u0, v0);
            bb.addVertex(m, x0, y1, 0).setUv(u0, v1);
            bb.addVertex(m, x1, y1, 0).setUv(u1, v1);
            bb.addVertex(m, x1, y0, 0).setUv(u1, v0);
            BufferUploader.drawWithShader(bb.buildOrThrow());
        } finally {
            // Whichever mode was used, the blend ends up at the default function and disabled.
            if (prev != null) RenderSystem.setShader(() -> prev);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /** An additive glow tinted by the colour, centred at (cx, cy) with radii rx and ry. */
    public static void light(final GuiGraphics g, final float cx, final float cy, final float rx, final float ry,
                             final int color, final float alpha) {
        // Both radii must be positive, and a near-zero alpha skips the draw.
        if (alpha <= 0.003f || rx <= 0f || ry <= 0f) return;
        SpriteBatch.flushForImmediate(g);
        g.flush();
        final Matrix4f m = g.pose().last().pose();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, GLOW);
        // Colour is read as 0xRRGGBB, and any higher byte is ignored. For example, 0xFF8040 gives
        // r = 1.0, g ≈ 0.502, b ≈ 0.251. Alpha is capped at 1.
        RenderSystem.setShaderColor((color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f,
                Math.min(1f, alpha));
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        // SRC_ALPHA/ONE adds the tinted glow, weighted by texture alpha times shader alpha, on top
        // of the destination without darkening it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // The quad spans cx±rx by cy±ry. For example, cx = 100 and rx = 20 cover x 80..120, with V
        // running top to bottom.
        bb.addVertex(m, cx - rx, cy - ry, 0).setUv(0, 0);
        bb.addVertex(m, cx - rx, cy + ry, 0).setUv(0, 1);
        bb.addVertex(m, cx + rx, cy + ry, 0).setUv(1, 1);
        bb.addVertex(m, cx + rx, cy - ry, 0).setUv(1, 0);
        BufferUploader.drawWithShader(bb.buildOrThrow());
        // No try/finally guards this reset, and the position-texture shader stays set afterwards.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }

    /** A soft patch of the glow texture, alpha-blended in the given colour (e.g. a dark shadow). */
    public static void shade(final GuiGraphics g, final float cx, final float cy, final float rx, final float ry,
                             final int color, final float alpha) {
        if (alpha <= 0.003f || rx <= 0f || ry <= 0f) return;
        SpriteBatch.flushForImmediate(g);
        g.flush();
        final Matrix4f m = g.pose().last().pose();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, GLOW);
        RenderSystem.setShaderColor((color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f,
                Math.min(1f, alpha));
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        // Default blending mixes the destination toward the tint by the patch's alpha, so a dark
        // colour darkens what lies beneath with soft edges.
        RenderSystem.defaultBlendFunc();
        final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        bb.addVertex(m, cx - rx, cy - ry, 0).setUv(0, 0);
        bb.addVertex(m, cx - rx, cy + ry, 0).setUv(0, 1);
        bb.addVertex(m, cx + rx, cy + ry, 0).setUv(1, 1);
        bb.addVertex(m, cx + rx, cy - ry, 0).setUv(1, 0);
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // The blend function is already the default here, so only blending is switched off.
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }

    /** Clears the depth buffer after flushing pending draws; colour is untouched. */
    public static void clearDepth(final GuiGraphics g) {
        SpriteBatch.flushForImmediate(g);
        g.flush();
        // Only the depth bit is cleared. Flushing first means queued draws are depth-tested
        // against the old buffer before it is wiped.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
    }
}
