// Stand-in for Minecraft's ReloadableResourceManager (net.minecraft.server.packs.resources): client resources
// (assets/<namespace>/<path>) read from the classpath, with the listeners run on reload.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ReloadableResourceManager.class.getClassLoader()
                .getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every registered listener against this manager, in registration order. */
    public void reload() {
        for (PreparableReloadListener listener : listeners) listener.reload(this);
    }
}
