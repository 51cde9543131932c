// Stand-in for FML's LoadingModList (net.neoforged.fml.loading): the mod files found before loading, from ids the host sets.
package net.neoforged.fml.loading;

import java.util.Set;

public class LoadingModList {
    private static LoadingModList instance;
    private final Set<String> ids;

    private LoadingModList(Set<String> ids) { this.ids = ids; }

    public static void setFound(Set<String> ids) { instance = ids == null ? null : new LoadingModList(Set.copyOf(ids)); }

    public static LoadingModList get() { return instance; }

    // A stand-in for the mod file's info: just its id.
    public ModFileInfo getModFileById(String modId) { return ids.contains(modId) ? new ModFileInfo(modId) : null; }

    public record ModFileInfo(String modId) {}
}
