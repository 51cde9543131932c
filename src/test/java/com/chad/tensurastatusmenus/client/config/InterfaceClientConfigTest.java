/*
 * Checks the client interface config against a real config file in a temporary folder. Before the
 * file is loaded, values read as their defaults. After loading, they follow the file. A save that
 * fails leaves the held value unchanged. Either classic switch property makes enabled() false
 * while the stored value stays as it is. A second test posts reload events to show that a throwing
 * listener does not stop the next one and that another spec's load runs none. construct must run
 * first so the mod builds and registers its config on the shared container and bus.
 */
package com.chad.tensurastatusmenus.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterfaceClientConfigTest {
    @TempDir
    static Path dir;
    private static final IEventBus BUS = BusBuilder.builder().build();
    private static ModContainer container;

    @BeforeAll
    static void construct() {
        // The config folder must point at the temp folder before the mod is built, so the config
        // file is read from and written there.
        FMLPaths.CONFIGDIR.set(dir);
        // The container is kept for both tests; its first config is the one this mod registers.
        container = new ModContainer(TensuraStatusMenus.MODID, "1", BUS);
        new TensuraStatusMenus(BUS, container, Dist.CLIENT);
    }

    @Test
    void readsDefaultsUntilLoadedKeepsWhatItCannotSaveAndYieldsToTheClassicSwitches() throws IOException {
        Path file = dir.resolve(InterfaceClientConfig.FILE_NAME);
        // The file disables both switches, but nothing reads it until the load below, so the next
        // two checks still see the default true.
        Files.writeString(file, "[general]\nenabled = false\n[menus]\nchests = false\n");
        assertTrue(InterfaceClientConfig.get(InterfaceClientConfig.ENABLED));
        assertTrue(StatusMenuKind.CHESTS.enabled());
        // Loading the container's first config applies the file, so both the global switch and the
        // chest kind become false.
        container.getConfigs().get(0).load();
        assertFalse(InterfaceClientConfig.enabled());
        assertFalse(StatusMenuKind.CHESTS.enabled());
        // Saving true rewrites the file at once, so the text on disk contains the new value.
        InterfaceClientConfig.setAndSave(InterfaceClientConfig.ENABLED, true);
        assertTrue(Files.readString(file).contains("enabled = true"));
        // A folder in the file's place makes the save fail.
        Files.delete(file);
        Files.createDirectory(file);
        assertThrows(RuntimeException.class,
                () -> InterfaceClientConfig.setAndSave(InterfaceClientConfig.ENABLED, false));
        // Still true: the failed save of false did not change the held value.
        assertTrue(InterfaceClientConfig.enabled());
        // Each classic property on its own makes enabled() false, while get still returns the
        // stored true. The finally clears it so the next key, and later tests, start without it.
        for (String key : new String[] {"tensura.ui.classic.inventory", "tensura.ui.classic.hud"}) {
            System.setProperty(key, "true");
            try {
                assertFalse(InterfaceClientConfig.enabled());
                assertTrue(InterfaceClientConfig.get(InterfaceClientConfig.ENABLED));
            } finally {
                System.clearProperty(key);
            }
        }
    }

    @Test
    void everyListenerRunsDespiteAFailingOneAndOnlyForThisSpec() {
        var runs = new AtomicInteger();
        InterfaceClientConfig.onReload(() -> {
            throw new IllegalStateException("listener failure (expected by the test)");
        });
        InterfaceClientConfig.onReload(runs::incrementAndGet);
        // Reloading this mod's own config runs both listeners, and a count of 1 shows the second
        // ran even though the first threw.
        BUS.post(new ModConfigEvent.Reloading(container.getConfigs().get(0)));
        assertEquals(1, runs.get());
        var other = new ModConfigSpec.Builder();
        other.define("other", true);
        // Loading a config built from another spec leaves the count at 1, so the listeners fire
        // only for this mod's spec.
        new ModConfig(ModConfig.Type.COMMON, other.build(), container, "other.toml").load();
        assertEquals(1, runs.get());
    }
}
