// Stand-in for Mojang's GlStateManager (com.mojang.blaze3d.platform): blend factors and the object ids the stand-ins hand out.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private static int nextId = 1;

    private GlStateManager() {
    }

    /** A fresh texture, framebuffer or renderbuffer id (no GL object is made). */
    public static int _genTexture() {
        return nextId++;
    }

    public static int glGenFramebuffers() {
        return nextId++;
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
                                          int dstX1, int dstY1, int mask, int filter) {
    }

    public enum SourceFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
