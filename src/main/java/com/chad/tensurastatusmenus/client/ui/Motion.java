package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.Util;

/** Interruptible time-based value helpers. */
public final class Motion {
	private Motion() {}

	public static long now() { return Util.getMillis(); }
	public static boolean reduced() { return Ui.reducedMotion(); }
	public static float clamp01(float value) { return value < 0 ? 0 : value > 1 ? 1 : value; }

	/**
	 * This is a cubic ease-out: out(.5) = 1 - .125 = .875.
	 */
	public static float out(float t) { t = clamp01(t); float q = 1 - t; return 1 - q * q * q; }
	public static float io(float t) { return (float) (.5 - .5 * Math.cos(Math.PI * clamp01(t))); }
	public static float lerp(float from, float to, float t) { return from + (to - from) * t; }

	/** Normalized progress for a one-shot animation beginning at `start`. */
	public static float progress(long start, long duration) {
		// Long.MIN_VALUE marks an animation that never started, which counts as finished. A
		// duration of zero or less also returns 1 and avoids dividing by zero.
		if (reduced() || duration <= 0 || start == Long.MIN_VALUE) return 1;
		return clamp01((now() - start) / (float) duration);
	}

	/** Fade-in/hold/fade-out envelope. 0 before/after. */
	public static float envelope(long start, long fadeIn, long hold, long fadeOut) {
		long t = now() - start;
		long total = fadeIn + hold + fadeOut;
		// Outside the window the result is 0 even with reduced motion.
		if (t < 0 || t > total) return 0;
		if (reduced()) return 1;
		if (t < fadeIn) return out(t / (float) fadeIn);
		if (t < fadeIn + hold) return 1;
		return 1 - io((t - fadeIn - hold) / (float) fadeOut);
	}

	/** A stable number of typed characters for a text that became available at `start`, bounded by a maximum total duration. */
	public static int typed(long start, int length, int stepDuration, int maxDuration) {
		if (reduced() || length <= 0) return Math.max(0, length);
		long elapsed = now() - start;
		if (elapsed >= maxDuration) return length;
		// The per-character step is capped so the full text finishes within maxDuration. For
		// length 50, max 1000 and step 40, each step is min(40, 20) = 20 ms. Time before start
		// gives 0.
		long steps = Math.max(0, elapsed / Math.min(stepDuration, Math.max(1, maxDuration / Math.max(1, length))));
		return (int) Math.min(length, steps);
	}

	/** Shake offset in pixels that decays over the duration. */
	public static float shake(long start, long duration, float amplitude, int oscillations) {
		long t = now() - start;
		if (reduced() || t < 0 || t >= duration) return 0;
		float k = t / (float) duration;
		// The amplitude decays only to 70% by the end of the shake.
		float envelope = amplitude * (1 - k * 0.3F);
		return (float) (Math.sin(k * oscillations * 2F * Math.PI) * envelope);
	}

	/** Continuous 0..1..0 breathing; `floor` is returned when motion is reduced. */
	public static float pulse(long period, float floor) {
		if (reduced()) return floor;
		// The period must be positive.
		return (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * ((double) (now() % period) / period)));
	}

	/** Continuous breathing between two colour alphas or opacities. */
	public static float pulse(long period, float from, float to) { return lerp(from, to, pulse(period, 1)); }

	/** A solid phase for blinking emphasis that remains visible when motion is reduced. */
	public static boolean blink(long period) { return reduced() || ((now() / period) & 1L) == 0L; }

	/** Two quick lifts per period, each rising from 0 to 1 and back. */
	public static float heartbeat(long period) {
		if (reduced()) return 1F;
		long phase = now() % period;
		// The second beat starts 120 ms after the first. Each lasts 260 ms, so they overlap, and
		// the higher one wins.
		return Math.max(beat(phase, 0), beat(phase, 120));
	}

	private static float beat(long phase, long offset) {
		long t = phase - offset;
		if (t < 0 || t > 260) return 0;
		return (float) Math.sin(Math.PI * t / 260.0);
	}

	/** Sweep phase in `0..1`; returns -1 outside the sweep or when motion is off. */
	public static float sweep(long period, long sweep, long offset) {
		if (reduced()) return -1;
		// floorMod keeps the phase non-negative when the offset is ahead of the clock.
		long phase = Math.floorMod(now() - offset, period);
		return phase < sweep ? phase / (float) sweep : -1F;
	}

	/** Continuous rotation in degrees. */
	public static float rotation(long period) {
		if (reduced()) return 0F;
		return (now() % period) * 360F / period;
	}

	/** Moving phase in `0..1`. */
	public static float march(long period) {
		return reduced() ? 0F : (float) (now() % period) / period;
	}

	/** Slow continuous seconds, wrapping every hour. */
	public static float seconds() {
		return reduced() ? 0F : (now() % 3_600_000L) / 1000F;
	}

	/** Value tween that redirects from its current value without snapping. */
	public static final class Tween {
		private float from;
		private float to;
		private long start = Long.MIN_VALUE;
		private final long duration;

		public Tween(float initial, long duration) { this.from = initial; this.to = initial; this.duration = duration; }
		public void to(float target) {
			// Repeating the same target does not restart a running tween.
			if (target == to) return;
			// Starting from the current value lets a redirect mid-animation continue without a
			// jump.
			from = value();
			to = target;
			start = now();
		}
		public void snap(float target) { to = target; from = target; start = Long.MIN_VALUE; }
		public float value() {
			if (start == Long.MIN_VALUE) return to;
			float k = progress(start, duration);
			return lerp(from, to, out(k));
		}
		public boolean running() { return start != Long.MIN_VALUE && progress(start, duration) < 1; }
	}

	/** Frame-rate-independent exponential smoothing. */
	public static final class Exp {
		/**
		 * NaN means no sample yet, so the first update jumps straight to the target.
		 */
		private float value = Float.NaN;
		private long last;
		private final float tauMs;
		public Exp(float tauMs) { this.tauMs = tauMs; }
		public float update(float target) {
			long t = now();
			if (Float.isNaN(value) || reduced()) { value = target; }
			else {
				// dt is clamped to 0..250 ms so a stall or a backward clock cannot jump the value.
				// With tau 100 and dt 16, the step moves 1 - e^-0.16 ≈ 14.8% of the way.
				float dt = Math.max(0, Math.min(250, t - last));
				value += (target - value) * (1 - (float) Math.exp(-dt / tauMs));
				// Within 1e-4 the value settles exactly on the target.
				if (Math.abs(target - value) < 1e-4F) value = target;
			}
			last = t;
			return value;
		}
		public float value() { return Float.isNaN(value) ? 0 : value; }
		public void snap(float target) { value = target; last = now(); }
	}
}
