/*
 * Checks the JSON store of window layouts keyed by account UUID and a string key. A save writes
 * through to the file, so a fresh instance built on the same path reads the layout back, and pairs
 * never saved return WindowLayout.DEFAULT. A file with damaged entries keeps its readable ones,
 * and those survive the next save, while a file that is not valid JSON makes construction throw
 * IOException.
 */
package com.chad.tensurastatusmenus.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindowLayoutsTest {
    /**
     * Random per run, so the test depends on no particular UUID.
     */
    private static final UUID ALEX = UUID.randomUUID(), SAM = UUID.randomUUID();
    private static final WindowLayout MOVED = new WindowLayout(1.5, 0.25, -0.5, 1);

    @TempDir
    Path dir;

    @Test
    void layoutsAreSavedPerAccountAndKeyAndReadBackFromTheFile() throws IOException {
        Path file = dir.resolve("tensura_status_menus-station_windows.json");
        // A block key built from a group name, dimension, a location label and block coordinates.
        var chest = WindowLayouts.blockKey("chests", "minecraft:overworld", "local", 1, 64, -3);
        var layouts = new WindowLayouts(file);
        layouts.save(ALEX, chest, MOVED);
        layouts.save(SAM, "furnace", new WindowLayout(2, 0, 0, 0));
        // A second instance on the same file shows that save persisted without any explicit flush.
        var read = new WindowLayouts(file);
        assertEquals(MOVED, read.get(ALEX, chest));
        assertEquals(new WindowLayout(2, 0, 0, 0), read.get(SAM, "furnace"));
        // Layouts are kept apart per account, so the same key under another UUID falls back to the
        // default.
        assertEquals(WindowLayout.DEFAULT, read.get(SAM, chest));
        assertEquals(WindowLayout.DEFAULT, read.get(ALEX, "furnace"));
    }

    @Test
    void damagedEntriesAreSkippedWithoutLosingTheRest() throws IOException {
        Path file = dir.resolve("windows.json");
        Files.writeString(file, """
                {"%s": {"good": {"scale": 2, "right": 1}, "bad": {"scale": "big"}, "worse": 3},
                 "not-an-account": {"good": {}}, "%s": []}
                """.formatted(ALEX, SAM));
        var layouts = new WindowLayouts(file);
        // Fields absent from the good entry read as 0. The string scale, the number entry and the
        // key that is not a UUID are skipped, and so is SAM's array.
        assertEquals(new WindowLayout(2, 1, 0, 0), layouts.get(ALEX, "good"));
        // Saving after loading the damaged file rewrites it.
        layouts.save(SAM, "chest", MOVED);
        var read = new WindowLayouts(file);
        // The surviving entry is carried over by that rewrite.
        assertEquals(new WindowLayout(2, 1, 0, 0), read.get(ALEX, "good"));
        assertEquals(MOVED, read.get(SAM, "chest"));
        // Truncated JSON fails the whole load instead of being skipped entry by entry.
        Files.writeString(file, "{");
        assertThrows(IOException.class, () -> new WindowLayouts(file));
    }
}
