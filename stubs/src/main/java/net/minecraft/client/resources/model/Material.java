// Stand-in for Minecraft's Material (net.minecraft.client.resources.model): a texture within an atlas.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation texture() {
        return texture;
    }

    /** The sprite, spanning the whole atlas (no atlas is stitched here). */
    public TextureAtlasSprite sprite() {
        return new TextureAtlasSprite(atlasLocation, texture, 0, 1, 0, 1);
    }
}
