/*
 * Keeps window layouts keyed first by account UUID and then by a string key, loading them once
 * from a JSON file and rewriting the whole file on every save. The public constructor reads the
 * file, while empty() starts with no entries without touching disk. get answers from the in-memory
 * map only, and save updates that map before writing it out. Keys for block-bound windows are
 * built by blockKey.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Window layout preferences per account UUID and key, persisted as a JSON file. Damaged
 *  entries are skipped on load without discarding the rest. */
public final class WindowLayouts {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Map<UUID, Map<String, WindowLayout>> layouts = new HashMap<>();

    public WindowLayouts(Path file) throws IOException {
        this.file = file;
        // A missing file is not an error: the store simply starts empty.
        if (!Files.isRegularFile(file)) return;
        final JsonObject root;
        try {
            root = GSON.fromJson(Files.readString(file), JsonObject.class);
        } catch (RuntimeException error) {
            // Unreadable or non-JSON content fails the whole load, unlike the damaged entries
            // skipped below.
            throw new IOException("Invalid station window preferences", error);
        }
        // Gson yields null for an empty file, which also leaves the store empty.
        if (root == null) return;
        for (var accountEntry : root.entrySet()) {
            try {
                UUID account = UUID.fromString(accountEntry.getKey());
                Map<String, WindowLayout> accountLayouts = new HashMap<>();
                // Throws when the account's value is not a JSON object, which skips that account
                // only.
                for (var layoutEntry : accountEntry.getValue().getAsJsonObject().entrySet()) {
                    try {
                        JsonObject values = layoutEntry.getValue().getAsJsonObject();
                        // Missing fields take the defaults and the WindowLayout constructor clamps
                        // the rest, so a stored scale of 9 loads as 2.5.
                        accountLayouts.put(layoutEntry.getKey(), new WindowLayout(
                                number(values, "scale", 1d),
                                number(values, "right", 0d),
                                number(values, "up", 0d),
                                number(values, "forward", 0d)));
                    } catch (RuntimeException invalidLayout) {
                        // Keep every other layout of this account when one layout is damaged.
                    }
                }
                // Stored even when every layout was skipped, leaving an empty map for that
                // account.
                layouts.put(account, accountLayouts);
            } catch (RuntimeException invalidAccount) {
                // Ignore a malformed account section without discarding unrelated preferences.
            }
        }
    }

    private static double number(JsonObject values, String key, double fallback) {
        JsonElement value = values.get(key);
        // getAsDouble throws on a non-numeric value, which drops just that one layout.
        return value == null ? fallback : value.getAsDouble();
    }

    /**
     * The boolean only gives this constructor a different signature from the file-reading one.
     */
    private WindowLayouts(Path file, boolean unused) { this.file = file; }

    public static WindowLayouts empty(Path file) { return new WindowLayouts(file, false); }

    public WindowLayout get(UUID account, String key) {
        return get(account, key, WindowLayout.DEFAULT);
    }

    public WindowLayout get(UUID account, String key, WindowLayout fallback) {
        // An unknown account or an unknown key both return the fallback.
        return layouts.getOrDefault(account, Map.of()).getOrDefault(key, fallback);
    }

    public static String blockKey(String kind, String dimension, String server,
            int x, int y, int z) {
        // Example: kind "a", dimension "d" and server "s" at 1,2,3 give "s|a|d|1,2,3".
        return server + "|" + kind + "|" + dimension + "|" + x + "," + y + "," + z;
    }

    /** Store the layout and rewrite the whole file, atomically where the file system allows it. */
    public void save(UUID account, String key, WindowLayout layout) throws IOException {
        // The map changes before the write, so if writing throws the new layout stays in memory
        // but not on disk.
        layouts.computeIfAbsent(account, ignored -> new HashMap<>()).put(key, layout);
        JsonObject root = new JsonObject();
        for (var accountLayouts : layouts.entrySet()) {
            JsonObject serialized = new JsonObject();
            for (var entry : accountLayouts.getValue().entrySet())
                serialized.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
            root.add(accountLayouts.getKey().toString(), serialized);
        }
        // Resolving the absolute path gives a parent directory even for a bare file name.
        Files.createDirectories(file.toAbsolutePath().getParent());
        // Writing to a sibling first means a failed write leaves the previous file intact.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, GSON.toJson(root) + '\n');
        try {
            Files.move(temporary, file,
                    StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            // When the file system cannot move atomically, the plain move still replaces the
            // existing file.
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
