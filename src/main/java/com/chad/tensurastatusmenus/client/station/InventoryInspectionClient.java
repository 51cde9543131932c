/*
 * Stores inspection snapshots delivered through InspectionNetwork.receiver, keyed by the client's
 * open menu, and clears them all on logout; views query get for their own menu. Weak keys let an
 * entry disappear once its menu is no longer referenced elsewhere.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.inspection.InspectionNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Keeps received inspection snapshots per open chest menu on the client. */
public final class InventoryInspectionClient {
    private static final Map<AbstractContainerMenu, InspectionNetwork.Snapshot> MENUS = new WeakHashMap<>();

    private InventoryInspectionClient() {}

    public static void init() {
        // Routes incoming snapshots here, so this must run before any arrive.
        InspectionNetwork.receiver = InventoryInspectionClient::receive;
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> MENUS.clear());
    }

    public static void receive(InspectionNetwork.Snapshot snapshot) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        AbstractContainerMenu menu = player.containerMenu;
        // A snapshot is kept only if it names the current menu's container id and that menu is a
        // ChestMenu with exactly five rows; anything else is dropped.
        if (!(menu instanceof ChestMenu chest) || menu.containerId != snapshot.menu()
                || chest.getRowCount() != 5) return;
        MENUS.put(menu, snapshot);
        // Tells StationLink that this menu's inspection state changed.
        StationLink.refreshInspection(menu);
    }

    static InspectionNetwork.Snapshot get(AbstractContainerMenu menu) { return MENUS.get(menu); }
}
