// Stand-in for Mojang's RenderTarget (com.mojang.blaze3d.pipeline): an offscreen framebuffer's size, ids and settings (no GL object).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;

    public RenderTarget(boolean useDepth) {
    }

    public void resize(int width, int height, boolean clearError) {
        destroyBuffers();
        createBuffers(width, height, clearError);
    }

    public void createBuffers(int width, int height, boolean clearError) {
        this.width = this.viewWidth = width;
        this.height = this.viewHeight = height;
        frameBufferId = GlStateManager._genTexture();
        colorTextureId = GlStateManager._genTexture();
        setFilterMode(9728);
        clear(clearError);
    }

    public void destroyBuffers() {
        frameBufferId = colorTextureId = -1;
    }

    /**
     * Does nothing here, while Mojang's sets the colour texture's min and mag filters through GL.
     */
    public void setFilterMode(int filterMode) {
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
    }

    /**
     * Clears nothing here; Mojang's clears the framebuffer through GL.
     */
    public void clear(boolean clearError) {
    }

    public void bindWrite(boolean setViewport) {
        if (setViewport) RenderSystem.viewport(0, 0, viewWidth, viewHeight);
    }

    public int getColorTextureId() {
        return colorTextureId;
    }
}
