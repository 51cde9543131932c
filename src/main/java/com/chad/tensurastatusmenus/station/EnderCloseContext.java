/*
 * Try-with-resources guard for the ender inventory. Given a chest that is not already active, it
 * makes that chest active while the block runs and puts the previous one back on close. With a
 * null chest, or one already active, it changes nothing.
 */
package com.chad.tensurastatusmenus.station;

import com.chad.tensurastatusmenus.mixin.common.EnderChestContainerAccessor;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;

final class EnderCloseContext implements AutoCloseable {
    private final PlayerEnderChestContainer inventory;
    @Nullable
    private final EnderChestBlockEntity previous;
    private final boolean restore;

    EnderCloseContext(PlayerEnderChestContainer inventory, @Nullable EnderChestBlockEntity chest) {
        this.inventory = inventory;
        // The previous chest is read only when a chest was given.
        previous = chest == null ? null : ((EnderChestContainerAccessor) inventory).tensuraStatusMenus$activeChest();
        restore = chest != null && previous != chest;
        if (restore) inventory.setActiveChest(chest);
    }

    @Override
    public void close() {
        if (restore) inventory.setActiveChest(previous);
    }
}
