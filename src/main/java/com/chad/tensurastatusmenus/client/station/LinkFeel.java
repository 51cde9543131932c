package com.chad.tensurastatusmenus.client.station;

/**
 * The smallest pure transforms behind the link shelf's feel: the panorama lean
 * (3° yaw / 1.75° pitch at window edges, smoothstep-eased and smoothed) and the
 * held-drop rule. Isolated from any GL/input state.
 */
final class LinkFeel {
	/** Max panorama lean at the window edges, degrees. */
	static final float LEAN_YAW = 3.0F;
	static final float LEAN_PITCH = 1.75F;
	/** Smoothing rate used by {@link #step}. */
	static final float LEAN_RATE = 7.0F;

	private LinkFeel() {
	}

	/**
	 * Edge weighting: zero across the central 18% of each axis, then
	 * smoothstep-rising and saturating at the window edge.
	 * Sign follows the cursor's side. {@code amount} is the extreme-edge value.
	 */
	static float lean(double cursor, double extent, float amount) {
		if (extent <= 0.0D) {
			return 0.0F;
		}
		// Maps the cursor to -1..1 about the window centre, clamped for a cursor outside the
		// window.
		double side = Math.max(-1.0D, Math.min(1.0D, (cursor - extent / 2.0D) / (extent / 2.0D)));
		double t = Math.max(0.0D, (Math.abs(side) - 0.18D) / (1.0D - 0.18D));
		// Smoothstep on t. Example: |side| = 0.59 gives t = 0.41 / 0.82 = 0.5, so half the amount.
		return (float) (Math.signum(side) * t * t * (3.0D - 2.0D * t)) * amount;
	}

	/** Change for one exponential smoothing step toward the target, frame-rate stable. */
	static float step(float current, float target, float dt) {
		// Returns the change, not the new value. dt is capped at 0.25 s, so a stalled frame moves
		// at most about 83% of the gap (1 - e^-1.75).
		return (target - current) * (1.0F - (float) Math.exp(-Math.max(0.0F, Math.min(0.25F, dt)) * LEAN_RATE));
	}

	/** Signed yaw turn for this frame while the cursor sits at the window edge.
	 * Zero until the cursor is within the outer 16% of either half. */
	static float edgeTurn(double cursor, double extent, float maxDegreesPerSecond, float dt) {
		if (extent <= 0.0D) {
			return 0.0F;
		}
		double side = Math.max(-1.0D, Math.min(1.0D, (cursor - extent / 2.0D) / (extent / 2.0D)));
		double t = Math.max(0.0D, (Math.abs(side) - 0.84D) / (1.0D - 0.84D));
		// dt is capped at 0.1 s, so one long frame turns at most a tenth of the per-second rate.
		return (float) (Math.signum(side) * t * t * (3.0D - 2.0D * t))
				* maxDegreesPerSecond * Math.max(0.0F, Math.min(0.1F, dt));
	}

	/**
	 * A held item drops when it is released away from the dock and off the
	 * station's controls.
	 */
	static boolean drops(boolean holding, boolean released, boolean overDock, boolean offControls) {
		return holding && released && !overDock && offControls;
	}
}
