package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Paints panel content into an offscreen render target and projects that texture either onto the
 * screen (holo_panel shader) or onto a world-space quad (holo_world shader).
 */
public final class HoloPanel {
    /** Panel size in its own pixels; {@link #PAD} grows the render target past
     *  it on every side to leave room for the glow margin. */
    public static final int W = 1000, H = 1060, PAD = 110;
    /**
     * With the defaults, the texture is 1000 + 2·110 = 1220 wide and 1060 + 2·110 = 1280 tall.
     */
    public static final int TW = W + 2 * PAD, TH = H + 2 * PAD;

    private static ShaderInstance shader;
    /**
     * These are filled only by the registration callbacks below and stay null until those run;
     * ready() checks every one.
     */
    private static Uniform place, tilt, reveal, canvasCover;
    private static ShaderInstance worldShader;
    private static Uniform worldClipW, worldReveal;

    /**
     * One offscreen render target per panel, so panels painted in the same frame don't render into
     * each other's texture. The convenience APIs below share a default canvas and suit callers that
     * finish one panel before starting another.
     */
    public static final class Canvas implements AutoCloseable {
        @Nullable private TextureTarget target;
        private final CanvasResolution resolution = new CanvasResolution();
        private final Matrix4f projection = new Matrix4f();
        private int width = W, height = H;

        /** Logical painting surface, excluding the glow margin. */
        public int width() { return width; }
        public int height() { return height; }
        /** Texture size including the glow margin on every side. */
        public int textureWidth() { return width + 2 * PAD; }
        public int textureHeight() { return height + 2 * PAD; }
        /** Re-dimension the canvas before the next {@link HoloPanel#begin}. The render target is
         *  allocated or resized only there. */
        public void configure(int width, int height) {
            // The upper bound keeps width + 2 * PAD from overflowing int in textureWidth() and
            // textureHeight().
            if (width <= 0 || height <= 0 || width > Integer.MAX_VALUE - 2 * PAD || height > Integer.MAX_VALUE - 2 * PAD) {
                throw new IllegalArgumentException("Canvas dimensions must be positive and leave room for the glow margin");
            }
            this.width = width;
            this.height = height;
        }
        /** Releases and forgets the render target. */
        @Override public void close() {
            // Calling this again does nothing, and the next begin allocates a fresh target.
            if (target != null) {
                target.destroyBuffers();
                target = null;
            }
        }
    }

    private static final Canvas DEFAULT = new Canvas();
    /**
     * This holds the canvas between begin and end and is null otherwise. Only one canvas is
     * tracked, so begin/end pairs must not nest.
     */
    @Nullable private static Canvas painting;

    private HoloPanel() {}

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "holo_panel"),
                            DefaultVertexFormat.POSITION_TEX),
                    shader -> {
                        HoloPanel.shader = shader;
                        place = shader.getUniform("Place");
                        tilt = shader.getUniform("Tilt");
                        reveal = shader.getUniform("Reveal");
                        canvasCover = shader.getUniform("CanvasCover");
                        TensuraStatusMenus.LOG.info("Hologram panel shader loaded");
                    });
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("tensura_status_menus", "holo_world"),
                            DefaultVertexFormat.POSITION_TEX),
                    worldShader -> {
                        HoloPanel.worldShader = worldShader;
                        worldClipW = worldShader.getUniform("ClipW");
                        worldReveal = worldShader.getUniform("Reveal");
                    });
        } catch (IOException e) {
            // Clearing both shaders makes ready() false, so every draw call returns without
            // drawing.
            shader = null;
            worldShader = null;
            TensuraStatusMenus.LOG.warn("Hologram panel shader unavailable; stations keep their own screens", e);
        }
    }

    /** All-or-nothing: both shaders and every uniform must be present. */
    public static boolean ready() { return shader != null && place != null && tilt != null
            && reveal != null && canvasCover != null
            && worldShader != null && worldClipW != null && worldReveal != null; }

    /**
     * Where the panel sits on screen and how it is turned about its vertical axis.
     */
    public static final class Place {
        public float x, y, scale = 0.3f, theta; // center px, screen px per panel px, rad
        public float depth = 2400f;             // perspective depth in panel px
        public float width = W, height = H;
        /** Optional projection that replaces the built-in perspective for pointer mapping. */
        @Nullable public PanelProjection projection;

        /** Screen pixels → panel pixels, or null when the point falls behind the panel's perspective. */
        @Nullable public float[] toPanel(double sx, double sy) {
            if (projection != null) return projection.toPanel(sx, sy);
            // This inverts toScreen's horizontal projection. At theta = 0 it reduces to zp = dx /
            // scale, so with scale 0.3 a point 30 px right of x maps to panel x 100 + width / 2.
            double c = Math.cos(theta), s = Math.sin(theta),
                   dx = sx - x, det = c * scale * depth - dx * s;
            // A non-positive det means the point lies at or past the perspective's vanishing line.
            // Rejecting it also avoids dividing by nearly zero.
            if (det <= 1e-3) return null;
            double zp = dx * depth / det;
            double k = scale * depth / (depth + zp * s);
            return new float[] {(float) (zp + width / 2), (float) ((sy - y) / k + height / 2)};
        }

        /** Panel pixels → screen pixels. */
        public float[] toScreen(float px, float py) {
            if (projection != null) return projection.toScreen(px, py);
            double cx = px - width / 2, cy = py - height / 2;
            // At theta = 0, k equals scale. Panel pixel (600, 530) on a 1000 × 1060 panel with
            // scale 0.3 lands at (x + 30, y).
            double k = scale * depth / (depth + cx * Math.sin(theta));
            return new float[] {(float) (x + cx * Math.cos(theta) * k),
                                (float) (y + cy * k)};
        }
    }

    /** Redirects subsequent drawing into one canvas's private orthographic texture space. */
    public static void begin(GuiGraphics g, Place p) { begin(g, p, DEFAULT); }

    /** Same as above, painting into the given canvas at its current size. */
    public static void begin(GuiGraphics g, Place p, Canvas canvas) { begin(g, p, canvas, canvas.width(), canvas.height()); }

    public static void begin(GuiGraphics g, Place p, Canvas canvas, int logicalWidth, int logicalHeight) {
        // This throws before any flush or target switch, so a bad size leaves the GL state
        // untouched.
        canvas.configure(logicalWidth, logicalHeight);
        // Keep the placement's logical size in step with the canvas it will show.
        p.width = logicalWidth;
        p.height = logicalHeight;
        // Flush everything pending before drawing is redirected into the offscreen target.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        float guiScale = (float) Ui.guiScale();
        float density = canvas.resolution.density(p.scale, guiScale, System.nanoTime());
        // Texel size is the margin-inclusive size times density. For example, 1220 × 1.5 gives
        // 1830.
        int targetWidth = Math.round(canvas.textureWidth() * density);
        int targetHeight = Math.round(canvas.textureHeight() * density);
        TextureTarget target = canvas.target;
        // The target is created on the first begin and resized only when its texel size changes.
        // Linear filtering is set again after a resize because the buffers are recreated.
        if (target == null) {
            target = new TextureTarget(targetWidth, targetHeight, true, Minecraft.ON_OSX);
            target.setFilterMode(GL11.GL_LINEAR);
        } else if (target.width != targetWidth || target.height != targetHeight) {
            target.resize(targetWidth, targetHeight, Minecraft.ON_OSX);
            target.setFilterMode(GL11.GL_LINEAR);
        }
        // Clearing to transparent every begin keeps the previous frame's content from showing
        // through and leaves the margin empty.
        target.setClearColor(0, 0, 0, 0);
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);
        canvas.target = target;
        painting = canvas;

        // end must follow to restore this projection.
        RenderSystem.backupProjectionMatrix();
        // The ortho projection is in margin-inclusive panel units with the origin at top-left and
        // y pointing down. The viewport set by bindWrite absorbs the density, so drawing
        // coordinates don't depend on it.
        RenderSystem.setProjectionMatrix(
                canvas.projection.setOrtho(0, canvas.textureWidth(), canvas.textureHeight(), 0, 1000,
                                      ClientHooks.getGuiFarPlane()), VertexSorting.ORTHOGRAPHIC_Z);

        // Panel pixel (0, 0) sits inside the glow margin.
        g.pose().pushPose();
        // This drops the screen's pose so painting happens purely in canvas coordinates; end's
        // popPose brings the screen's pose back.
        g.pose().setIdentity();
        g.pose().translate(PAD, PAD, 0);
    }

    public static void end(GuiGraphics g) {
        // Batched draws must reach the canvas before the pose, projection and target are switched
        // back.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        g.pose().popPose();
        RenderSystem.restoreProjectionMatrix();
        // This binds the main target, not whatever target was bound before begin.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        painting = null;
    }

    /** Full-texture bitmap, margin included, at the panel's own origin. */
    public static void art(GuiGraphics g, ResourceLocation sprite) {
        // The size is TW × TH, which spans the margin of a canvas at the default W × H.
        SceneFx.cutout(g, sprite, -PAD, -PAD, TW, TH, 0, 0, 1, 1, 1);
    }

    /**
     * Texels per panel pixel of the canvas currently painted (or the default canvas), 1 when no
     * target exists yet.
     */
    public static float pixelDensity() {
        Canvas canvas = painting == null ? DEFAULT : painting;
        TextureTarget t = canvas.target;
        // For example, 1830 / 1220 gives 1.5 texels per panel pixel.
        return t == null ? 1f : (float) t.width / canvas.textureWidth();
    }

    /**
     * Draws the default canvas onto the world-space quad given by the frame's corners.
     */
    public static void drawWorld(WorldPanel.Frame frame, ResourceLocation tex, float ring, float outer,
                                 float thick, float ball) {
        drawWorld(DEFAULT, frame, tex, ring, outer, thick, ball);
    }

    public static void drawWorld(Canvas canvas, WorldPanel.Frame frame, ResourceLocation tex, float ring, float outer,
                                 float thick, float ball) {
        TextureTarget canvasTarget = canvas.target;
        // Nothing is drawn until the shaders are loaded and the canvas has been painted once, or
        // when ring, outer or thick is not positive; ball is not checked.
        if (!ready() || canvasTarget == null || ring <= 0 || outer <= 0 || thick <= 0) return;
        Vector4f[] c = frame.corners();
        // Save the shader, textures and GL state so they can be restored exactly afterwards.
        ShaderInstance previousShader = RenderSystem.getShader();
        int previousTexture0 = RenderSystem.getShaderTexture(0);
        int previousTexture1 = RenderSystem.getShaderTexture(1);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull  = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean mask  = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int srcRGB = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB),
            dstRGB = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
            srcA   = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA),
            dstA   = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        // The finally block restores the saved shader, textures and flags even if the draw throws.
        try {
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            // Premultiplied alpha.
            RenderSystem.blendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA,
                                           GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            RenderSystem.setShaderTexture(0, canvasTarget.getColorTextureId());
            RenderSystem.setShaderTexture(1,
                    Minecraft.getInstance().getTextureManager().getTexture(tex).getId());
            worldClipW.set(c[0].w, c[1].w, c[2].w, c[3].w);
            worldReveal.set(ring, outer, thick, ball);
            RenderSystem.setShader(() -> worldShader);
            BufferBuilder builder = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // The UVs are (0,0), (0,1), (1,1), (1,0) for corners 0 to 3, so frame.corners() must
            // follow that order.
            for (int i = 0; i < 4; i++) {
                builder.addVertex(c[i].x, c[i].y, c[i].z)
                        .setUv(i >= 2 ? 1f : 0f, i == 1 || i == 2 ? 1f : 0f);
            }
            BufferUploader.drawWithShader(builder.buildOrThrow());
        } finally {
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderTexture(0, previousTexture0);
            RenderSystem.setShaderTexture(1, previousTexture1);
            RenderSystem.depthMask(mask);
            RenderSystem.blendFuncSeparate(srcRGB, dstRGB, srcA, dstA);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend();     else RenderSystem.disableBlend();
            if (cull)  RenderSystem.enableCull();      else RenderSystem.disableCull();
        }
    }

    /** Draws the default canvas at the given placement without canvas cover. */
    public static void draw(GuiGraphics g, Place p, ResourceLocation tex,
                            float ring, float outer, float thick, float ball) {
        draw(g, p, tex, ring, outer, thick, ball, false);
    }

    /**
     * @param p     screen placement
     * @param tex   texture bound as the shader's second sampler
     * @param cover sets the shader's CanvasCover uniform
     */
    public static void draw(GuiGraphics g, Place p, ResourceLocation tex,
                            float ring, float outer, float thick, float ball,
                            boolean cover) {
        draw(DEFAULT, g, p, tex, ring, outer, thick, ball, cover);
    }

    /** Draws one canvas's render target at {@code p}'s placement over the whole GUI. */
    public static void draw(Canvas canvas, GuiGraphics g, Place p, ResourceLocation tex, float ring, float outer, float thick, float ball,
                            boolean cover) {
        TextureTarget canvasTarget = canvas.target;
        // The same early-return rule as drawWorld applies here.
        if (!ready() || canvasTarget == null || ring <= 0 || outer <= 0 || thick <= 0) return;
        Minecraft mc = Minecraft.getInstance();
        RenderSystem.setShaderTexture(0, canvasTarget.getColorTextureId());
        RenderSystem.setShaderTexture(1, mc.getTextureManager().getTexture(tex).getId());
        place.set(p.x, p.y, p.scale, p.depth);
        // Tilt packs cos and sin of theta together with the margin-inclusive texture size.
        tilt.set((float) Math.cos(p.theta), (float) Math.sin(p.theta), canvas.textureWidth(), canvas.textureHeight());
        reveal.set(ring, outer, thick, ball);
        canvasCover.set(cover ? 1f : 0f);
        float w = Ui.guiWidth(), h = Ui.guiHeight();
        // The quad covers the whole GUI with UVs equal to GUI pixel coordinates. Placement comes
        // from the Place and Tilt uniforms, not from the quad's shape.
        SceneFx.quad(g, shader, 0, 0, w, h, 0, 0, w, h, SceneFx.Blend.PREMULTIPLIED);
    }
}
