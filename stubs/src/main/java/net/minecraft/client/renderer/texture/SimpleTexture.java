// Stand-in for Minecraft's SimpleTexture (net.minecraft.client.renderer.texture): a texture named by its resource location.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    public SimpleTexture(ResourceLocation location) {
    }
}
