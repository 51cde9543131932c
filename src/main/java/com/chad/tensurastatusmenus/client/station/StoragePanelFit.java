package com.chad.tensurastatusmenus.client.station;

/**
 * Fits the storage panel's width to the view: the scaled panel quad must stay
 * inside the horizontal and vertical limits derived from the field of view.
 */
final class StoragePanelFit {
    private StoragePanelFit() {
    }

    /**
     * The widest panel, at most {@code width}, that fits at {@code zDepth} blocks depth
     * under a {@code scaleMillis}-thousandths panel scale (never below 1.0);
     * binary-searched when the requested width does not fit.
     */
    static double mainWidth(double width, double zDepth, double fovDegrees, double aspect, int scaleMillis) {
        // Scales below 1000 thousandths clamp to 1.0, so the panel is never shrunk; for example,
        // 1250 gives 1.25.
        double guiScale = Math.max(1000, scaleMillis) / 1000.0;
        // A floor of half a block keeps the depth, and so the distance used in fits, positive.
        zDepth = Math.max(0.5, zDepth);
        double halfFovTan = Math.tan(Math.toRadians(fovDegrees) / 2.0);
        // The unscaled panel may use a slightly wider share of the view than a scaled one.
        double fovWidthRatio = guiScale == 1.0 ? 0.88 : 0.85;
        double horizontalLimit = fovWidthRatio * halfFovTan * aspect;
        double verticalLimit = 0.78 * halfFovTan;
        if (fits(width, zDepth, guiScale, horizontalLimit, verticalLimit)) {
            return width;
        }

        double low = 0.0;
        double high = Math.max(0.0, width);
        // Forty-eight halvings narrow the interval to width/2^48; low only ever holds 0 or a width
        // that passed fits.
        for (int index = 0; index < 48; index++) {
            double candidate = (low + high) * 0.5;
            if (fits(candidate, zDepth, guiScale, horizontalLimit, verticalLimit)) {
                low = candidate;
            } else {
                high = candidate;
            }
        }
        return low;
    }

    private static boolean fits(double width, double zDepth, double guiScale, double horizontalLimit, double verticalLimit) {
        // The scaled panel's centre is pushed sideways by (scale - 1) * width / 2; at scale 1.0 it
        // stays centred.
        double offset = (guiScale - 1.0) * width * 0.5;
        double distance = Math.hypot(zDepth, offset);
        double halfScaledWidth = guiScale * width * 0.5;
        // The quad is turned to face the eye, so its edges shift in depth; the near edge must stay
        // in front of the eye.
        double nearZ = zDepth - halfScaledWidth * offset / distance;
        if (nearZ <= 1.0E-6) {
            return false;
        }

        double maxX = offset + halfScaledWidth * zDepth / distance;
        double minX = offset - halfScaledWidth * zDepth / distance;
        double farZ = zDepth + halfScaledWidth * offset / distance;
        // For example, width 2 gives 1.06, checked against the vertical limit at the near depth.
        double halfHeight = width * 1060.0 / 2000.0;
        return maxX <= horizontalLimit * nearZ
                && Math.abs(minX) <= horizontalLimit * farZ
                && halfHeight <= verticalLimit * nearZ;
    }
}
