package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Glow;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.SceneFx;
import com.chad.tensurastatusmenus.client.ui.Ui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * World-anchored cyan tether for the link shelf: world positions projected
 * into GUI pixels and painted with the shared screen-space primitives
 * (Glow / Draw / SceneFx). Diamond seals use solid faces via SceneFx.faces.
 */
final class LinkFx {
	/** The camera's configured (unmodified) fov, latched from the fov event so
	 * projection does not follow fov modifiers. Render-thread. */
	private static float fov = 70.0F;

	private LinkFx() {
	}

	/** Latch the configured fov when the event used it. */
	static void onFov(ViewportEvent.ComputeFov event) {
		if (event.usedConfiguredFov()) {
			// Frames with a modified fov are ignored, so projection keeps the last configured
			// value.
			fov = (float) event.getFOV();
		}
	}

	/** World point to GUI pixels at the current camera.
	 * Returns {x, y, w} or null when behind the near plane. */
	@Nullable
	static float[] project(Vec3 world) {
		Minecraft minecraft = Minecraft.getInstance();
		Camera camera = minecraft.gameRenderer.getMainCamera();
		Vec3 position = camera.getPosition();
		Vector4f clip = new Vector4f(
				(float) (world.x - position.x),
				(float) (world.y - position.y),
				(float) (world.z - position.z), 1.0F);
		// The conjugate of the camera rotation takes world offsets into view space. It is written
		// into a new quaternion so the camera's own rotation is left unchanged.
		clip.rotate(camera.rotation().conjugate(new Quaternionf()));
		clip.mul(minecraft.gameRenderer.getProjectionMatrix(fov));
		// w carries view depth. At or behind the near range the divide would mirror or blow up the
		// point, so it is rejected.
		if (clip.w <= 0.05F) {
			return null;
		}
		float ndcX = clip.x / clip.w;
		float ndcY = clip.y / clip.w;
		// NDC to GUI pixels, with y flipped because NDC points up and GUI y points down. NDC (0,
		// 0) maps to the screen centre.
		return new float[]{(ndcX * 0.5F + 0.5F) * Ui.guiWidth(),
				(1.0F - (ndcY * 0.5F + 0.5F)) * Ui.guiHeight(), clip.w};
	}

	/** A soft tube along the polyline: three passes from wide and faint to
	 * core width, the core last so it stays crisp. */
	static void glow(GuiGraphics graphics, float[] points, float radius, int rgb, float alpha, boolean dotted) {
		// At least two points (four floats) are needed for one segment.
		if (alpha <= 0.01F || points.length < 4) {
			return;
		}
		// Width multiplier and alpha per pass: 4.4x at 0.09, 2.3x at 0.2, then the core at 0.95.
		float[][] passes = {{radius * 4.4F, 0.09F}, {radius * 2.3F, 0.2F}, {radius, 0.95F}};
		for (float[] pass : passes) {
			int color = Palette.withAlpha(rgb, pass[1] * alpha);
			for (int i = 0; i + 3 < points.length; i += 2) {
				// Dotted mode skips every second segment.
				if (dotted && (i / 2) % 2 == 1) {
					continue;
				}
				Draw.lineGeom(graphics, points[i], points[i + 1], points[i + 2], points[i + 3], pass[0], color);
			}
			Draw.endGeom(graphics);
		}
	}

	/** One solid diamond face centred on (x, y). */
	static void diamond(GuiGraphics graphics, float x, float y, float half, int rgb) {
		List<float[]> faces = new ArrayList<>(1);
		faces.add(new float[]{
				x, y - half, x + half, y, x, y + half, x - half, y,
				Float.intBitsToFloat(rgb)});
		SceneFx.faces(graphics, faces);
	}

	/** Diamond outline (no fill). */
	static void diamondLine(GuiGraphics graphics, float x, float y, float half, float width, int rgb, float alpha) {
		glow(graphics, new float[]{x, y - half, x + half, y, x, y + half, x - half, y, x, y - half},
				width, rgb, alpha, false);
	}

	/**
	 * The tether itself: a cubic curve from host to seed that sags further with
	 * horizontal separation, traced from the host by {@code progress}. Below 0.4
	 * strength it is dotted and flickers.
	 */
	static void tether(GuiGraphics graphics, float seed3dX, float seed3dY, float hostX, float hostY,
			boolean bondLive, float meters, float progress, float strength, float recall, float time) {
		if (progress <= 0.0F) {
			return;
		}
		boolean dim = strength < 0.4F;
		// When dim, one in every four 1/24 s ticks drops to 0.3 alpha.
		float jitter = dim && (int) (time * 24.0F) % 4 == 0 ? 0.3F : 1.0F;
		float dx = hostX - seed3dX;
		// Sag grows with recall and horizontal gap. With dx = 200 and recall 1, lift = 70 + 36 =
		// 106.
		float lift = 70.0F * recall + Math.abs(dx) * 0.18F;
		float cp1x = seed3dX + dx * 0.30F, cp1y = seed3dY + lift;
		float cp2x = hostX - dx * 0.35F, cp2y = hostY + lift * 0.55F;
		int segments = 40;
		float[] line = new float[(segments + 1) * 2];
		for (int i = 0; i <= segments; i++) {
			// The curve is evaluated from the host end, so progress draws the line outward from
			// the host. Each sample takes t = progress * i / 40.
			float[] point = bezier(hostX, hostY, cp2x, cp2y, cp1x, cp1y, seed3dX, seed3dY, progress * i / segments);
			line[i * 2] = point[0];
			line[i * 2 + 1] = point[1];
		}
		glow(graphics, line, 2.4F * recall, 0xFF63D8FF, (0.55F + 0.45F * strength) * jitter, dim);

		if (bondLive) {
			// Size is inverse to distance, clamped to 7..22. 4 m gives 13; meters is floored at
			// 0.5 so it never divides by zero.
			float halo = Math.max(7.0F, Math.min(22.0F, 52.0F / Math.max(0.5F, meters))) * recall;
			// Seal: dark body, bright rim, small bright eye.
			diamond(graphics, hostX, hostY, halo, Palette.withAlpha(0x040E22, 0.9F));
			diamondLine(graphics, hostX, hostY, halo, 2.2F * recall, 0xFFD8F6FF, jitter);
			diamond(graphics, hostX, hostY, halo * 0.45F, Palette.withAlpha(0xFFD8F6FF, jitter));
			Glow.CYAN.draw(graphics, hostX, hostY, halo * 2.6F, 0.35F * jitter);
		}
		if (progress >= 1.0F) {
			for (int i = 0; i < 3; i++) {
				// Three pulses spaced a third apart, each crossing in 2.5 s. The sine fades them
				// to zero at both ends.
				float along = (time * 0.4F + i / 3.0F) % 1.0F;
				float[] point = bezier(hostX, hostY, cp2x, cp2y, cp1x, cp1y, seed3dX, seed3dY, along);
				float fade = jitter * (float) Math.sin(Math.PI * along);
				Glow.CYAN.draw(graphics, point[0], point[1], 9.0F * recall, 0.5F * fade);
				Draw.disc(graphics, point[0], point[1], 2.6F * recall, Palette.withAlpha(0xFFD8F6FF, fade));
			}
			// The seed seal holds steady once the signal has arrived.
			diamond(graphics, seed3dX, seed3dY, 9.0F * recall, Palette.withAlpha(0xFFD8F6FF, jitter));
			Glow.CYAN.draw(graphics, seed3dX, seed3dY, 22.0F * recall, 0.45F * jitter);
		} else {
			float[] head = bezier(hostX, hostY, cp2x, cp2y, cp1x, cp1y, seed3dX, seed3dY, progress);
			Glow.CYAN.draw(graphics, head[0], head[1], 16.0F * recall, 0.8F);
			Draw.disc(graphics, head[0], head[1], 4.0F * recall, 0xFFD8F6FF);
		}
	}

	private static float[] bezier(float sx, float sy, float cx1, float cy1, float cx2, float cy2, float ex, float ey, float t) {
		float a = 1.0F - t;
		float p0 = a * a * a;
		float p1 = 3.0F * a * a * t;
		float p2 = 3.0F * a * t * t;
		float p3 = t * t * t;
		return new float[]{p0 * sx + p1 * cx1 + p2 * cx2 + p3 * ex, p0 * sy + p1 * cy1 + p2 * cy2 + p3 * ey};
	}

	/**
	 * A horizontal ring around {@code center} (0.02 rise, 120 segments)
	 * projected to screen and drawn as a glow polyline. Samples behind the near
	 * plane or too close to the camera break the run instead of tearing
	 * geometry across the view.
	 */
	static void ring(GuiGraphics graphics, Vec3 center, double radius, float width, int rgb, float alpha, boolean dash) {
		if (alpha <= 0.01F) {
			return;
		}
		int count = 120;
		List<Float> strip = new ArrayList<>();
		// i runs to count inclusive, so the last sample repeats the first and closes the ring.
		for (int i = 0; i <= count; i++) {
			double angle = i * Math.PI * 2.0D / count;
			float[] sample = project(new Vec3(
					center.x + Math.cos(angle) * radius,
					center.y + 0.02D,
					center.z + Math.sin(angle) * radius));
			// Samples with w under 0.3 end the current run; flush draws what came before.
			if (sample == null || sample[2] < 0.3F) {
				flush(graphics, strip, width, rgb, alpha, dash);
				continue;
			}
			strip.add(sample[0]);
			strip.add(sample[1]);
		}
		flush(graphics, strip, width, rgb, alpha, dash);
	}

	private static void flush(GuiGraphics graphics, List<Float> strip, float width, int rgb, float alpha, boolean dash) {
		// A run needs two points to draw. The strip is cleared either way so the next run starts
		// fresh.
		if (strip.size() >= 4) {
			float[] run = new float[strip.size()];
			for (int i = 0; i < run.length; i++) {
				run[i] = strip.get(i);
			}
			glow(graphics, run, width, rgb, alpha, dash);
		}
		strip.clear();
	}
}
