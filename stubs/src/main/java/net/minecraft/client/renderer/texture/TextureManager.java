// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture): textures by id; an unknown id gets a SimpleTexture.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation id) {
        // An unknown id gets a SimpleTexture that loads no image, unlike the game, which registers
        // it and loads it from resources.
        return byPath.computeIfAbsent(id, SimpleTexture::new);
    }

    public void release(ResourceLocation id) {
        AbstractTexture texture = byPath.remove(id);
        if (texture != null) texture.close();
    }
}
