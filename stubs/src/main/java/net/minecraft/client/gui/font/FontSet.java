// Stand-in for Minecraft's FontSet (net.minecraft.client.gui.font): one loaded font, with the glyph texture its text draws with.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.SheetGlyphInfo;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class FontSet implements AutoCloseable {
    private final TextureManager textureManager;
    private final ResourceLocation name;
    private FontTexture texture;

    public FontSet(TextureManager textureManager, ResourceLocation name) {
        this.textureManager = textureManager;
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    /** The glyph texture, made and registered when the first glyph is drawn. */
    public FontTexture texture() {
        if (texture == null) {
            texture = new FontTexture();
            textureManager.register(name.withPath(name.getPath() + "/0"), texture);
        }
        return texture;
    }

    // A glyph's box on its sheet.
    private record Box(float getUp, float getDown) implements SheetGlyphInfo {
    }

    // Every glyph here is a cell of the default bitmap font, inked from 0 to 7 below the line top.
    public GlyphInfo getGlyphInfo(int codePoint, boolean filterFishyGlyphs) {
        return baker -> baker.apply(new Box(0, 7));
    }

    @Override
    public void close() {
    }
}
