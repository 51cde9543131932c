// Stand-in for Mojang's GlStateManager (com.mojang.blaze3d.platform): blend factors and the object ids the stand-ins hand out.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private static int nextId = 1;

    private GlStateManager() {
    }

    /** A fresh texture or framebuffer id (no GL object is made). */
    public static int _genTexture() {
        return nextId++;
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
                                          int dstX1, int dstY1, int mask, int filter) {
    }

    public enum SourceFactor {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA
    }

    public enum DestFactor {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA
    }
}
