// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources): told when resources reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
