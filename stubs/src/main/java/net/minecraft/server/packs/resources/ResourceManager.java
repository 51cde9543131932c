// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources): the provider of the loaded resources.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
