// Stand-in for Minecraft's ResourceKey (net.minecraft.resources): a registry name plus an id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Keys compare by value here; the game interns each key.
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), name);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new ResourceKey<>(registry.location(), id);
    }
}
