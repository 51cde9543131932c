/*
 * Adapts ChestStation to Sophisticated Storage screens. Registration adds a factory to StationLink
 * that wraps any StorageScreen and returns null for other screens. The menu supplies the storage
 * slot count and the upgrade slots. Key, mouse and sort actions are handed to BackpackActions.
 */
package com.chad.tensurastatusmenus.client.station;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockBase;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.StorageScreen;

/** Chest station for Sophisticated Storage screens. */
final class SophisticatedChestStation extends ChestStation {
    private SophisticatedChestStation(StorageScreen screen) {
        super(screen);
    }

    static void register() {
        StationLink.register(screen -> screen instanceof StorageScreen storage
                ? new SophisticatedChestStation(storage) : null);
    }

    @Override
    boolean anchors(BlockState state) {
        return state.getBlock() instanceof StorageBlockBase;
    }

    @Override
    int storage(AbstractContainerMenu menu) {
        // Capped at the menu's slot count, so it never exceeds the slots present; any other menu
        // type gives 0.
        return menu instanceof StorageContainerMenuBase storage
                ? Math.min(storage.getNumberOfStorageInventorySlots(), menu.slots.size()) : 0;
    }

    @Override
    List<Slot> upgrades(AbstractContainerMenu menu) {
        return menu instanceof StorageContainerMenuBase storage
                ? storage.upgradeSlots.subList(0, Math.min(storage.getNumberOfUpgradeSlots(), storage.upgradeSlots.size()))
                : List.of();
    }

    @Override
    boolean storageKey(int key, int scan, int mods) {
        return BackpackActions.key(screen, key, scan, mods);
    }

    @Override
    boolean storageMouse(int button, int mods) {
        return BackpackActions.mouse(screen, button, mods);
    }

    @Override
    boolean sortAvailable() {
        // Sorting counts as available only when the screen reports a sort-button area.
        return ((StorageScreen) screen).getSortButtonsRectangle().isPresent();
    }

    @Override
    boolean sort() {
        return BackpackActions.click(screen);
    }
}
