// Stand-in for Minecraft's Registry (net.minecraft.core): ids <-> values, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * A duplicate id overwrites the lookup and adds a second index entry here; the game's registry
     * throws on a duplicate key.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        registry.keys.put(value, id);
        registry.byIndex.add(value);
        return value;
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }

    public T get(ResourceLocation id) { return byId.get(id); }

    public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }

    public Optional<Holder<T>> getHolder(int id) { return Optional.ofNullable(byId(id)).map(Holder::direct); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override
    public Iterator<T> iterator() { return byIndex.iterator(); }
}
