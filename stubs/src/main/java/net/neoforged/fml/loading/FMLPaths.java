// Stand-in for FML's FMLPaths (net.neoforged.fml.loading): the config folder, given by the host.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of(System.getProperty("fml.configDir", "config"));

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
