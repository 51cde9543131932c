// Stand-in for Minecraft's FontManager (net.minecraft.client.gui.font): font sets by id, for each
// assets/<ns>/font/<id>.json found (the game's own minecraft fonts always); others get the missing font set.
package net.minecraft.client.gui.font;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class FontManager implements AutoCloseable {
    private final ResourceManager resourceManager;
    private final TextureManager textureManager;
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();
    private final FontSet missingFontSet;

    public FontManager(ResourceManager resourceManager, TextureManager textureManager) {
        this.resourceManager = resourceManager;
        this.textureManager = textureManager;
        this.missingFontSet = new FontSet(textureManager, ResourceLocation.withDefaultNamespace("missing"));
    }

    public Font createFont() {
        return new Font(this::getFontSetCached, false);
    }

    private FontSet getFontSetCached(ResourceLocation id) {
        FontSet set = fontSets.get(id);
        if (set == null && (ResourceLocation.DEFAULT_NAMESPACE.equals(id.getNamespace())
                || resourceManager.getResource(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        "font/" + id.getPath() + ".json")).isPresent())) {
            set = new FontSet(textureManager, id);
            fontSets.put(id, set);
        }
        return set != null ? set : missingFontSet;
    }

    /**
     * Closing frees nothing here, where Minecraft's manager closes every font set it holds, the
     * missing one included.
     */
    @Override
    public void close() {
    }
}
