// Stand-in for Mojang's TextureTarget (com.mojang.blaze3d.pipeline): an offscreen render target of a given size.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        resize(width, height, clearError);
    }
}
