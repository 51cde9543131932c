/*
 * Registers the client side in a fixed order. LegacyConfigMigration.copyClient runs first, and
 * then the client config spec is registered under its own file name. The config's Loading and
 * Reloading events go to the same handler, and the settings screen is offered as the mod's config
 * screen. Only after that do the station bridge and inventory inspection start.
 */
package com.chad.tensurastatusmenus.client;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.frontend.StatusMenusSettingsScreen;
import com.chad.tensurastatusmenus.client.station.InventoryInspectionClient;
import com.chad.tensurastatusmenus.client.station.StationLink;
import com.chad.tensurastatusmenus.config.LegacyConfigMigration;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only wiring, entered from the mod constructor only on the physical
 * client: client config, the config screen, the station client bridge and
 * inventory inspection.
 */
public final class StatusMenusClient {

    private StatusMenusClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // Kept ahead of registerConfig, so whatever it copies is in place before the client config
        // file is registered.
        LegacyConfigMigration.copyClient();
        container.registerConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC, "tensura_status_menus-client.toml");
        // Live-apply edits made through the settings screen.
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceClientConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceClientConfig::onConfigEvent);
        // The factory builds a new settings screen on each request. The caller's screen is the
        // parent, and the client's current options are passed in.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new StatusMenusSettingsScreen(parent,
                        Minecraft.getInstance().options));
        StationLink.init(modBus);
        InventoryInspectionClient.init();
    }
}
