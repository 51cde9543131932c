// Stand-in for FML's ModConfig (net.neoforged.fml.config): one TOML file under the config dir behind a ModConfigSpec.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Resolves every type, SERVER too, in the config folder; NeoForge keeps SERVER configs in the
     * world's serverconfig folder.
     */
    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    public void load() {
        read();
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    // Re-reads the file (as the game's file watcher does after an edit) and posts ModConfigEvent.Reloading.
    public void reload() {
        read();
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
    }

    private void read() {
        Path file = getFullPath();
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spec.load(file);
    }
}
