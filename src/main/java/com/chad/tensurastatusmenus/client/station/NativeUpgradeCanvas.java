package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.SpriteBatch;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.neoforge.client.ClientHooks;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Paints into an offscreen target and blits regions of it back into the GUI.
 * Owns its TextureTarget; render-thread only.
 */
final class NativeUpgradeCanvas {
	private TextureTarget target;
	private float width;
	private float height;

	void close() {
		if (target != null) {
			target.destroyBuffers();
			target = null;
		}
	}

	/**
	 * Paint {@code painter} into the offscreen target, in GUI pixels. The target
	 * is at least the main render target's size and grows to fit guiW x guiH;
	 * scissor calls are shifted by the extra height. Projection, framebuffer
	 * and viewport are saved and restored around the paint.
	 */
	void render(GuiGraphics graphics, float guiW, float guiH, Consumer<GuiGraphics> painter) {
		Minecraft minecraft = Minecraft.getInstance();
		// Pending GUI batches are drawn before the framebuffer and projection change, so they go
		// to the screen with their own state.
		SpriteBatch.flushForImmediate(graphics);
		graphics.flush();
		// Framebuffer and viewport are captured so the finally block can put them back.
		int previousFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
		int[] previousViewport = new int[4];
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewport);
		double guiScale = minecraft.getWindow().getGuiScale();
		// Never smaller than the main target. At gui scale 2, guiW 960 needs 1920 px.
		int pixelWidth = Math.max(minecraft.getMainRenderTarget().width, (int) Math.ceil(guiW * guiScale));
		int pixelHeight = Math.max(minecraft.getMainRenderTarget().height, (int) Math.ceil(guiH * guiScale));
		if (target == null) {
			target = new TextureTarget(pixelWidth, pixelHeight, true, Minecraft.ON_OSX);
			target.setFilterMode(GL11.GL_NEAREST);
		} else if (target.width != pixelWidth || target.height != pixelHeight) {
			target.resize(pixelWidth, pixelHeight, Minecraft.ON_OSX);
		}
		// GUI-unit size of the real target, which can exceed guiW x guiH. region uses it to
		// compute UVs.
		width = (float) (pixelWidth / guiScale);
		height = (float) (pixelHeight / guiScale);
		// Extra target height in GUI pixels; scissor rectangles are shifted by it. A 1200 px
		// target over a 1080 px main target at scale 2 gives 60.
		int scissorAdjust = (int) Math.round((pixelHeight - minecraft.getMainRenderTarget().height) / guiScale);

		Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
		VertexSorting previousSorting = RenderSystem.getVertexSorting();
		try {
			RenderSystem.depthMask(true);
			RenderSystem.enableDepthTest();
			RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
			// Transparent clear, so unpainted areas add nothing when blitted.
			target.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
			target.clear(Minecraft.ON_OSX);
			target.bindWrite(true);
			// The target is sized in this canvas's own pixels and sampled back
			// at 1:1, so the projection must be the framebuffer's own ortho.
			RenderSystem.setProjectionMatrix(
					new Matrix4f().setOrtho(0.0F, width, height, 0.0F, 1000.0F, ClientHooks.getGuiFarPlane()),
					VertexSorting.ORTHOGRAPHIC_Z);
			GuiGraphics canvas = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource()) {
				@Override
				public void enableScissor(int x1, int y1, int x2, int y2) {
					super.enableScissor(x1, y1 - scissorAdjust, x2, y2 - scissorAdjust);
				}

				@Override
				public boolean containsPointInScissor(int x, int y) {
					return super.containsPointInScissor(x, y - scissorAdjust);
				}
			};
			painter.accept(canvas);
			// Flushed inside the try so the queued geometry lands in the target under the canvas
			// projection, before the finally restores the previous state.
			canvas.flush();
		} finally {
			RenderSystem.setProjectionMatrix(previousProjection, previousSorting);
			GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFramebuffer);
			RenderSystem.viewport(
					previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
		}
	}

	/** Blit a region of the last paint to (atX, atY), scaled by {@code zoom},
	 * at the given opacity (premultiplied blending).
	 * Coordinates are the canvas's GUI-pixel space (not target pixels). */
	void region(GuiGraphics graphics, float sourceX, float sourceY, float sourceW, float sourceH,
			float atX, float atY, float zoom, float opacity) {
		// Nothing to blit before the first paint or for an empty region.
		if (target == null || sourceW <= 0.0F || sourceH <= 0.0F) {
			return;
		}
		SpriteBatch.flushForImmediate(graphics);
		graphics.flush();
		ShaderInstance previousShader = RenderSystem.getShader();
		int previousTexture = RenderSystem.getShaderTexture(0);
		try {
			RenderSystem.setShader(GameRenderer::getPositionTexShader);
			RenderSystem.setShaderTexture(0, target.getColorTextureId());
			// All four channels scale by opacity. With ONE / ONE_MINUS_SRC_ALPHA this fades
			// premultiplied content evenly.
			RenderSystem.setShaderColor(opacity, opacity, opacity, opacity);
			RenderSystem.disableDepthTest();
			RenderSystem.enableBlend();
			RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
			Matrix4f matrix = graphics.pose().last().pose();
			float right = atX + sourceW * zoom;
			float bottom = atY + sourceH * zoom;
			// The texture's v runs bottom-up, so v is flipped. sourceY 0 maps to v = 1.
			float u0 = sourceX / width;
			float u1 = (sourceX + sourceW) / width;
			float v0 = 1.0F - sourceY / height;
			float v1 = 1.0F - (sourceY + sourceH) / height;
			BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
			buffer.addVertex(matrix, atX, atY, 0.0F).setUv(u0, v0);
			buffer.addVertex(matrix, atX, bottom, 0.0F).setUv(u0, v1);
			buffer.addVertex(matrix, right, bottom, 0.0F).setUv(u1, v1);
			buffer.addVertex(matrix, right, atY, 0.0F).setUv(u1, v0);
			BufferUploader.drawWithShader(buffer.buildOrThrow());
		} finally {
			// The previous shader is restored only when one was set.
			if (previousShader != null) {
				RenderSystem.setShader(() -> previousShader);
			}
			RenderSystem.setShaderTexture(0, previousTexture);
			RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
			RenderSystem.defaultBlendFunc();
			RenderSystem.disableBlend();
			RenderSystem.enableDepthTest();
		}
	}
}
