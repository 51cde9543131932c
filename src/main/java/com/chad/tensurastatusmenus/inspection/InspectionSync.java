/*
 * Tracks, on the server, players viewing another player's inventory through a chest menu backed by
 * an InspectedInventory, and streams the target's Curios snapshot to them. opened stores one Watch
 * per viewer UUID in the shared WATCHES map and sends the first snapshot. tick rebuilds the
 * snapshot every fifth viewer tick and sends it only when it changed. A watch ends when the viewer
 * switches menus, closes the watched menu or logs out, or when the target is removed; in that last
 * case the viewer's container is also closed.
 */
package com.chad.tensurastatusmenus.inspection;

import com.chad.tensurastatusmenus.compat.Mods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class InspectionSync {
    /**
     * last is the snapshot most recently sent to the viewer and is the baseline for the next
     * comparison.
     */
    private record Watch(ChestMenu menu, ServerPlayer target, InspectionNetwork.Snapshot last) { }
    private static final Map<UUID, Watch> WATCHES = new HashMap<>();

    private InspectionSync() { }

    /**
     * Gives null unless the container is a ChestMenu whose backing container implements
     * InspectedInventory.
     */
    public static ServerPlayer target(Object container) {
        return container instanceof ChestMenu && ((ChestMenu) container).getContainer()
                instanceof InspectedInventory inspected ? inspected.tensuraStatusMenus$inspectedPlayer() : null;
    }

    public static InspectionNetwork.Snapshot snapshot(ChestMenu menu, ServerPlayer target) {
        // Without Curios, a snapshot is still built with the flag false and an empty list, so the
        // client can tell the mod is absent.
        boolean curios = Mods.curios();
        return new InspectionNetwork.Snapshot(menu.containerId, target.getUUID(), curios,
                curios ? CuriosInspection.equipped(target) : List.of());
    }

    public static void opened(PlayerContainerEvent.Open event) {
        // Viewers whose connection lacks the payload channel are skipped and never get a watch.
        if (!(event.getEntity() instanceof ServerPlayer source)
                || !source.connection.hasChannel(InspectionNetwork.Snapshot.TYPE)) return;
        ServerPlayer target = target(event.getContainer());
        if (target == null) return;
        ChestMenu menu = (ChestMenu) event.getContainer();
        var snapshot = snapshot(menu, target);
        // put replaces any earlier watch, keeping at most one watch per viewer.
        WATCHES.put(source.getUUID(), new Watch(menu, target, snapshot));
        PacketDistributor.sendToPlayer(source, snapshot);
    }

    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer source)) return;
        Watch watch = WATCHES.get(source.getUUID());
        if (watch == null) return;
        // Identity check: a different open menu means the viewer left the watched one, so the
        // watch is dropped without closing anything.
        if (source.containerMenu != watch.menu) {
            WATCHES.remove(source.getUUID());
        } else if (watch.target.isRemoved()) {
            WATCHES.remove(source.getUUID());
            source.closeContainer();
        } else if (source.tickCount % 5 == 0) {
            var current = snapshot(watch.menu, watch.target);
            if (!InspectionNetwork.same(watch.last, current)) {
                // Watch is immutable, so a new one is stored to move the baseline to the snapshot
                // just sent.
                WATCHES.put(source.getUUID(), new Watch(watch.menu, watch.target, current));
                PacketDistributor.sendToPlayer(source, current);
            }
        }
    }

    public static void closed(PlayerContainerEvent.Close event) {
        var watch = WATCHES.get(event.getEntity().getUUID());
        // Only the watched menu ends the watch; closing some other container keeps it.
        if (watch != null && watch.menu == event.getContainer()) WATCHES.remove(event.getEntity().getUUID());
    }

    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        WATCHES.remove(event.getEntity().getUUID());
    }
}
