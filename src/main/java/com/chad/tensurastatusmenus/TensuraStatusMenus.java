package com.chad.tensurastatusmenus;

import com.chad.tensurastatusmenus.client.StatusMenusClient;
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;
import com.chad.tensurastatusmenus.station.StationNetwork;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tensura: Status Menus - status/inventory interface. Core registers the
 * shared station + inspection network channels; client-only wiring spins up
 * through {@link StatusMenusClient#init} on the client.
 */
@Mod(TensuraStatusMenus.MODID)
public final class TensuraStatusMenus {

    public static final String MODID = "tensura_status_menus";

    public static final String DISPLAY_NAME = "Tensura: Status Menus";

    public static final Logger LOG = LoggerFactory.getLogger("TensuraStatusMenus");

    public TensuraStatusMenus(IEventBus modBus, ModContainer container, Dist dist) {
        // Network channels: overlay <-> station and inspector <-> inspected.
        StationNetwork.init(modBus);
        InspectionNetwork.init(modBus);
        // StatusMenusClient is referenced only inside this check, so a dedicated server never runs
        // the client wiring.
        if (dist.isClient()) {
            StatusMenusClient.init(modBus, container);
        }
        LOG.info("{} {} constructed on {}", DISPLAY_NAME, container.getModInfo().getVersion(), dist);
    }

    /** Mod-scoped resource id. */
    public static ResourceLocation id(String path) {
        // Example: id("station_items") gives tensura_status_menus:station_items.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
