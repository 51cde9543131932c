package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A scope in which sprite and shape draws queue in the gui buffer source instead of drawing one by
 * one. Scopes nest; the outermost one draws the queue when it ends.
 */
public final class SpriteBatch {
    private static int depth;

    private SpriteBatch() {}

    /** True inside {@link #run}. */
    public static boolean active() {
        return depth > 0;
    }

    public static void run(GuiGraphics g, Runnable draws) {
        depth++;
        try {
            draws.run();
        } finally {
            // Drawn even when the draws throw, so nothing queued leaks into the next frame.
            if (--depth == 0) g.flush();
        }
    }

    /** Draws what the open batch queued, so an immediate draw that follows lands on top of it. */
    public static void flushForImmediate(GuiGraphics g) {
        if (depth > 0) g.flush();
    }
}
