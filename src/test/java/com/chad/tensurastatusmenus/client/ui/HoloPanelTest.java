/*
 * Checks that HoloPanel.ready() follows the shaders the game registers rather than staying set
 * once true. It is false before any RegisterShadersEvent and true after one whose resource
 * provider serves every id. A later event whose provider yields nothing for paths containing
 * "holo_world" turns it false again.
 */
package com.chad.tensurastatusmenus.client.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HoloPanelTest {
    @TempDir
    Path dir;

    @Test
    void readyOnlyWhileTheGameHoldsBothOfTheModsShaders() {
        // Set before the mod is constructed so its config goes to the temporary directory.
        FMLPaths.CONFIGDIR.set(dir);
        var bus = BusBuilder.builder().build();
        new TensuraStatusMenus(bus, new ModContainer(TensuraStatusMenus.MODID, "1", bus), Dist.CLIENT);
        var resources = new ReloadableResourceManager();
        // Before any shader registration the panel is not ready.
        assertFalse(HoloPanel.ready());
        bus.post(new RegisterShadersEvent(resources));
        assertTrue(HoloPanel.ready());
        // A resource reload whose packs lack the world shader.
        bus.post(new RegisterShadersEvent(id -> id.getPath().contains("holo_world")
                ? Optional.empty() : resources.getResource(id)));
        // A second registration event clears readiness when it lacks one of the shaders.
        assertFalse(HoloPanel.ready());
    }
}
