/*
 * Imports settings from older config file names into the current client config and station window
 * layout, but only while the current files do not exist yet. The client TOML is filtered line by
 * line, not parsed: it keeps only the [general] and [ui] headers, the enabled key under [general]
 * and five preference keys under [ui]. The layout JSON is copied byte for byte. Both steps share
 * one try, so an IOException in the TOML step skips the layout copy and logs a warning.
 */
package com.chad.tensurastatusmenus.config;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

public final class LegacyConfigMigration {
    private LegacyConfigMigration() {}

    public static void copyClient() {
        Path dir = FMLPaths.CONFIGDIR.get();
        try {
            Path target = dir.resolve("tensura_status_menus-client.toml");
            if (!Files.exists(target)) {
                // Older names are tried in this order; the first that is a regular file is used,
                // and the break below keeps a later name from also being read.
                for (String old : new String[] {"tensura_gui-client.toml", "tensura_interface-client.toml"}) {
                    Path source = dir.resolve(old);
                    if (!Files.isRegularFile(source)) {
                        continue;
                    }
                    StringBuilder out = new StringBuilder();
                    // Holds the latest header line; it starts empty, so key lines before any
                    // header never match. Example: after "[ui]", "skin = x" is kept; after
                    // "[hud]", the same line is dropped.
                    String section = "";
                    var preferences = Set.of("skin","font","reduced_motion","high_contrast","sage_line");
                    for (String line : Files.readAllLines(source)) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("[")) {
                            section = trimmed;
                            if (section.equals("[general]") || section.equals("[ui]")) {
                                out.append(line).append('\n');
                            }
                            continue;
                        }
                        if (!trimmed.contains("=")) {
                            continue;
                        }
                        // The key is the text before the first '=', trimmed, so "  font = \"a=b\""
                        // gives "font". A commented line like "# skin = x" gives "# skin" and is
                        // dropped.
                        String key = trimmed.substring(0, trimmed.indexOf('=')).trim();
                        if ((section.equals("[general]") && key.equals("enabled")) || (section.equals("[ui]") && preferences.contains(key))) {
                            out.append(line).append('\n');
                        }
                    }
                    // CREATE_NEW throws if the target appeared after the existence check, so an
                    // existing file is never overwritten; the exception is caught below.
                    Files.writeString(target, out.toString(), StandardOpenOption.CREATE_NEW);
                    break;
                }
            }
            Path targetLayout = dir.resolve("tensura_status_menus-station_windows.json");
            Path oldLayout = dir.resolve("tensura_gui-station_windows.json");
            // Files.copy without options also throws if the target exists, so a file created in
            // between is left alone.
            if (!Files.exists(targetLayout) && Files.isRegularFile(oldLayout)) {
                Files.copy(oldLayout, targetLayout);
            }
        } catch (IOException e) {
            TensuraStatusMenus.LOG.warn("Could not import legacy station preferences; using current settings", e);
        }
    }
}
