// Stand-in for Minecraft's RegistryAccess (net.minecraft.core): looks registries up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    /**
     * Holds only the enchantment and banner pattern registries, so registryOrThrow with any other
     * key throws here.
     */
    public static final RegistryAccess BUILTIN = new RegistryAccess()
            .with(Registries.ENCHANTMENT, BuiltInRegistries.ENCHANTMENT)
            .with(Registries.BANNER_PATTERN, BuiltInRegistries.BANNER_PATTERN);
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <T> RegistryAccess with(ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) registry;
    }
}
