// Stand-in for Minecraft's AbstractTexture (net.minecraft.client.renderer.texture): a texture's id and filter settings (no GL object).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;
    /** The filter last set: linear (blur) or nearest. */
    public boolean blur;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
    }

    public int getId() {
        if (id == -1) id = GlStateManager._genTexture();
        return id;
    }

    public void releaseId() {
        id = -1;
    }

    @Override
    public void close() {
    }
}
