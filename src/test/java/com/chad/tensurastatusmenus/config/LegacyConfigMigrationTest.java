/*
 * Checks LegacyConfigMigration.copyClient, which copies older client files in the config directory
 * to the mod's current file names. In the first test, only [general] enabled and [ui] skin are
 * kept from the tensura_gui TOML. Comments, debug, other and the [hud] table are dropped, and the
 * tensura_interface file is not used when tensura_gui exists. The station windows JSON is copied
 * byte for byte, and current files that already exist are left as they are.
 */
package com.chad.tensurastatusmenus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyConfigMigrationTest {
    @TempDir
    Path dir;

    @Test
    void importsOnlyTheEnabledSwitchAndUiPreferencesFromTheFirstLegacyFile() throws IOException {
        FMLPaths.CONFIGDIR.set(dir);
        Files.writeString(dir.resolve("tensura_gui-client.toml"), """
                # comment
                [general]
                enabled = false
                debug = true
                [ui]
                skin = "a=b"
                other = 1
                [hud]
                enabled = true
                """);
        // A second legacy client file, which the result shows is not the one read.
        Files.writeString(dir.resolve("tensura_interface-client.toml"), "[general]\nenabled = true\n");
        Files.writeString(dir.resolve("tensura_gui-station_windows.json"), "{\"a\":1}");
        LegacyConfigMigration.copyClient();
        // Section headers are written only for sections with a kept key. [hud] enabled is dropped
        // even though it has the same key name as the kept one.
        assertEquals("[general]\nenabled = false\n[ui]\nskin = \"a=b\"\n",
                Files.readString(dir.resolve("tensura_status_menus-client.toml")));
        assertEquals("{\"a\":1}", Files.readString(dir.resolve("tensura_status_menus-station_windows.json")));
    }

    @Test
    void neverOverwritesExistingFiles() throws IOException {
        FMLPaths.CONFIGDIR.set(dir);
        Files.writeString(dir.resolve("tensura_status_menus-client.toml"), "kept");
        Files.writeString(dir.resolve("tensura_status_menus-station_windows.json"), "kept");
        // Legacy files are present here, so keeping the current files shows they are not
        // overwritten.
        Files.writeString(dir.resolve("tensura_interface-client.toml"), "[general]\nenabled = false\n");
        Files.writeString(dir.resolve("tensura_gui-station_windows.json"), "old");
        LegacyConfigMigration.copyClient();
        assertEquals("kept", Files.readString(dir.resolve("tensura_status_menus-client.toml")));
        assertEquals("kept", Files.readString(dir.resolve("tensura_status_menus-station_windows.json")));
    }
}
