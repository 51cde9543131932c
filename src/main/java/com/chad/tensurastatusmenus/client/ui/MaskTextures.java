/*
 * Bakes float masks and ARGB bitmaps into DynamicTextures registered with the texture manager, and
 * draws them as tinted layers. get and picture return a cached Sprite by key, or build one through
 * keep, which registers the texture under a fresh id. Past 192 entries, keep evicts the least
 * recently used one and releases its MaskBatch type and texture. draw uses MaskBatch when
 * SpriteBatch is active and the shader loaded; otherwise it blits immediately with temporary
 * blend, pose and colour state.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/** Resolution-scaled opacity layers held as Minecraft textures. */
public final class MaskTextures {
	public record Sprite(ResourceLocation id, int width, int height, int layers) {}

	/**
	 * Uses access order, so iteration starts at the least recently fetched sprite.
	 */
	private static final LinkedHashMap<String, Sprite> CACHE = new LinkedHashMap<>(64, .75F, true);
	private static final int LIMIT = 192;
	/**
	 * Increments per texture so each registered id is new, even when a key is rebuilt after
	 * eviction.
	 */
	private static int serial;

	private MaskTextures() {}

	public static int scale() {
		// Rounds the GUI scale to a whole factor of at least 1; 2.5 gives 3.
		return Math.max(1, (int) Math.round(Ui.guiScale()));
	}

	public static Sprite get(String key, int width, int height, Supplier<float[][]> layers) {
		Sprite cached = CACHE.get(key);
		if (cached != null) return cached;
		float[][] masks = layers.get();
		// All layers share one image, stacked top to bottom, each height rows tall.
		NativeImage image = new NativeImage(NativeImage.Format.RGBA, width, height * masks.length, false);
		for (int l = 0; l < masks.length; l++) {
			for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
				// Mask values are row-major opacities from 0 to 1; 0.5 becomes 128. RGB stays
				// white, so colour comes entirely from the tint at draw time.
				int alpha = Math.round(masks[l][y * width + x] * 255);
				image.setPixelRGBA(x, l * height + y, alpha << 24 | 0xFFFFFF);
			}
		}
		return keep(key, image, width, height, masks.length);
	}

	/** Upload a packed ARGB bitmap into Minecraft's ABGR image format once. */
	public static Sprite picture(String key, int width, int height, Supplier<int[]> pixels) {
		Sprite cached = CACHE.get(key);
		if (cached != null) return cached;
		int[] source = pixels.get();
		NativeImage image = new NativeImage(NativeImage.Format.RGBA, width, height, false);
		for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
			int color = source[y * width + x];
			// Swaps red and blue while keeping alpha and green, e.g. 0xFF112233 becomes
			// 0xFF332211.
			image.setPixelRGBA(x, y, color & 0xFF00FF00 | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16));
		}
		return keep(key, image, width, height, 1);
	}

	private static Sprite keep(String key, NativeImage image, int width, int height, int layers) {
		DynamicTexture texture = new DynamicTexture(image);
		// Linear filtering, without mipmaps.
		texture.setFilter(true, false);
		ResourceLocation id = TensuraStatusMenus.id("dynamic/mask_" + serial++);
		Minecraft.getInstance().getTextureManager().register(id, texture);
		Sprite created = new Sprite(id, width, height, layers);
		CACHE.put(key, created);
		// Each put adds at most one entry, so removing one eldest entry brings the size back to
		// LIMIT. The new sprite is the most recent, so it is never the one removed.
		if (CACHE.size() > LIMIT) {
			Iterator<Map.Entry<String, Sprite>> eldest = CACHE.entrySet().iterator();
			ResourceLocation release = eldest.next().getValue().id;
			MaskBatch.release(release);
			Minecraft.getInstance().getTextureManager().release(release);
			eldest.remove();
		}
		return created;
	}

	public static void draw(GuiGraphics graphics, Sprite mask, int layer, float x, float y, int rgb, float alpha) {
		// Sprites are baked at scale, so dividing by it gives logical size; a 120-pixel-wide
		// sprite at scale 2 draws 60 wide.
		draw(graphics, mask, layer, x, y, mask.width / (float) scale(), mask.height / (float) scale(), rgb, alpha);
	}

	/** Draw one opacity layer in logical pixels, tinted with one colour. */
	public static void draw(GuiGraphics graphics, Sprite mask, int layer, float x, float y, float w, float h, int rgb, float alpha) {
		// Near-invisible draws are skipped.
		if (alpha <= .002F) return;
		if (SpriteBatch.active() && MaskBatch.ready()) {
			MaskBatch.draw(graphics, mask, layer, x, y, w, h, rgb, alpha);
			return;
		}
		SpriteBatch.flushForImmediate(graphics);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.pose().pushPose();
		graphics.pose().translate(x, y, 0);
		// Scaling lets the blit use the sprite's pixel size while covering w by h logical units.
		graphics.pose().scale(w / mask.width, h / mask.height, 1);
		graphics.setColor(((rgb >> 16) & 0xFF) / 255F, ((rgb >> 8) & 0xFF) / 255F, (rgb & 0xFF) / 255F, Math.min(1, alpha));
		try {
			// The source v offset of layer times height picks one band from the stacked texture.
			graphics.blit(mask.id, 0, 0, mask.width, mask.height, 0, layer * mask.height, mask.width, mask.height, mask.width, mask.height * mask.layers);
		} finally {
			// These resets run in finally so tint, pose and blend do not leak into later drawing.
			graphics.setColor(1, 1, 1, 1);
			graphics.pose().popPose();
			RenderSystem.disableBlend();
		}
	}
}
