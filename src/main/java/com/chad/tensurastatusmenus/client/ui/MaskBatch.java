/*
 * Queues tinted mask-layer quads into the GUI buffer source instead of drawing each one
 * immediately. registerShaders loads the mask_batch shader and ready reports whether that worked.
 * draw writes four vertices per call into a render type that is created lazily for each mask
 * texture and kept in TYPES until release drops it.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;

/** Buffered, translucent sampling of alpha-mask layers, with one cached render type per mask texture. */
public final class MaskBatch extends RenderType {
	private static ShaderInstance shader;
	/**
	 * Holds one render type per texture id, because the texture is part of the render state.
	 */
	private static final Map<ResourceLocation, RenderType> TYPES = new HashMap<>();
	private static final TransparencyStateShard BLEND = new TransparencyStateShard("station_mask_blend", () -> {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
	}, () -> {
		RenderSystem.disableBlend();
		RenderSystem.defaultBlendFunc();
	});

	private MaskBatch() {
		super("station_mask", DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 256, false, false, () -> {}, () -> {});
	}

	public static void registerShaders(RegisterShadersEvent event) {
		// Each shader registration starts with an empty type cache; types are rebuilt on demand.
		TYPES.clear();
		try {
			event.registerShader(new ShaderInstance(event.getResourceProvider(), TensuraStatusMenus.id("mask_batch"), DefaultVertexFormat.POSITION_TEX_COLOR), loaded -> shader = loaded);
		} catch (IOException exception) {
			// With shader null, ready is false and MaskTextures falls back to immediate blits.
			shader = null;
			TensuraStatusMenus.LOG.warn("Mask batching unavailable; using immediate mask rendering", exception);
		}
	}

	public static boolean ready() { return shader != null; }
	public static void release(ResourceLocation id) { TYPES.remove(id); }

	private static RenderType type(ResourceLocation id) {
		// The buffer size 1 << 18 is 262144 bytes. The shader is read through a supplier, so the
		// current static value is used when the state is applied.
		return TYPES.computeIfAbsent(id, texture -> create("station_mask", DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 1 << 18, false, false, CompositeState.builder()
				.setShaderState(new ShaderStateShard(() -> shader))
				.setTextureState(new TextureStateShard(texture, false, false))
				.setTransparencyState(BLEND)
				.setDepthTestState(RenderType.LEQUAL_DEPTH_TEST)
				.createCompositeState(false)));
	}

	public static void draw(GuiGraphics graphics, MaskTextures.Sprite mask, int layer, float x, float y, float w, float h, int rgb, float alpha) {
		VertexConsumer vc = graphics.bufferSource().getBuffer(type(mask.id()));
		Matrix4f pose = graphics.pose().last().pose();
		// The texture stacks layers vertically, so layer 2 of 7 spans v from 2/7 to 3/7.
		float v0 = layer / (float) mask.layers();
		float v1 = (layer + 1) / (float) mask.layers();
		// Alpha is capped at 1 and scaled to a byte, e.g. .55 becomes 140, then placed above the
		// 24-bit colour.
		int packed = (Math.round(Math.min(1, alpha) * 255) << 24) | (rgb & 0xFFFFFF);
		// Corners are emitted top-left, bottom-left, bottom-right, top-right.
		vc.addVertex(pose, x, y, 0).setUv(0, v0).setColor(packed);
		vc.addVertex(pose, x, y + h, 0).setUv(0, v1).setColor(packed);
		vc.addVertex(pose, x + w, y + h, 0).setUv(1, v1).setColor(packed);
		vc.addVertex(pose, x + w, y, 0).setUv(1, v0).setColor(packed);
	}
}
