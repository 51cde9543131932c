// Stand-in for FML's ModList (net.neoforged.fml): answers from the mod ids and containers the host sets.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Set<String> ids;
    private final Map<String, ModContainer> containers = new HashMap<>();

    private ModList(Set<String> ids) { this.ids = new HashSet<>(ids); }

    // Sets the loaded mods; null means no mod list yet (as early in loading).
    public static void setLoaded(Set<String> ids) { instance = ids == null ? null : new ModList(ids); }

    // Adds a constructed mod's container (its id counts as loaded).
    public void addContainer(ModContainer container) {
        containers.put(container.getModId(), container);
        ids.add(container.getModId());
    }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }
}
