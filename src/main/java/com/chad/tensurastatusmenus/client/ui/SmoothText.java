package com.chad.tensurastatusmenus.client.ui;

/**
 * Tracks whether text is being drawn inside a smooth-text scope and at what density.
 */
public final class SmoothText {

    /**
     * Open scopes; above 1 means nested runs.
     */
    private static int depth;
    /** The density of the current {@link #run(float, Runnable)}, 0 outside one; drives the oversampling factor. */
    private static float density;

    private SmoothText() {}

    /** True while a scope is open and the chosen font is not the pixel font. */
    public static boolean active() {
        return depth > 0 && UiFonts.choice() != UiFonts.Choice.PIXEL;
    }

    /**
     * Runs {@code draw} inside a scope.
     *
     * <p>Nestable (a depth counter), so widget helpers can wrap their own text without caring about the caller.
     */
    public static void run(final Runnable draw) {
        depth++;
        try {
            draw.run();
        } finally {
            // Decremented in finally so an exception in draw does not leave the scope open.
            depth--;
        }
    }

    /** {@link #run(Runnable)} at a known density; the previous density is restored afterwards. */
    public static void run(final float density, final Runnable draw) {
        final float prev = SmoothText.density;
        SmoothText.density = density;
        try {
            run(draw);
        } finally {
            // Restoring the previous density lets an inner run at another density hand back the
            // outer one.
            SmoothText.density = prev;
        }
    }

    /**
     * The oversampling factor for the current scope: 2 up to density 2, 3 up to density 3, otherwise 0.
     * Also 0 outside a scope or without a positive density.
     */
    public static int oversample() {
        if (depth <= 0 || density <= 0) return 0;
        // E.g. density 1.5 gives 2, 2.5 gives 3, and 4 gives 0.
        return density <= 2f ? 2 : density <= 3f ? 3 : 0;
    }
}
