/*
 * Bridges station logic to Sophisticated Storage by type-checking its blocks and menus. It also
 * resolves double-chest halves to one anchor position, so a menu opened from either half counts as
 * the same storage. matches accepts a menu only while its block entity is still present at its own
 * loaded position, and then compares anchors.
 */
package com.chad.tensurastatusmenus.station.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedstorage.block.ChestBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockBase;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;

public final class StorageStationCompat {
    private StorageStationCompat() {
    }

    public static boolean block(BlockState state) {
        return state.getBlock() instanceof StorageBlockBase;
    }

    public static boolean menu(AbstractContainerMenu menu) {
        return menu instanceof StorageContainerMenu;
    }

    // Maps either half of a double chest to its main position when that half is loaded and consistent.
    public static BlockPos anchor(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            BlockPos main = chest.getMainPos();
            // Example: if half B points to main A and A points to itself, the result is A; if A is
            // unloaded or points elsewhere, B is returned unchanged.
            if (level.hasChunkAt(main)
                    && level.getBlockEntity(main) instanceof ChestBlockEntity anchor
                    && anchor.getMainPos().equals(main)) {
                return main.immutable();
            }
        }

        // Returning an immutable copy keeps the result usable as a stored key even when a mutable
        // position was passed in.
        return pos.immutable();
    }

    public static boolean matches(AbstractContainerMenu menu, Level level, BlockPos pos) {
        if (!(menu instanceof StorageContainerMenu storage)) {
            return false;
        }

        StorageBlockEntity active = storage.getStorageBlockEntity();
        // The identity check rejects a menu whose block entity has been broken or replaced since
        // the menu was opened.
        return active != null
                && level.hasChunkAt(active.getBlockPos())
                && level.getBlockEntity(active.getBlockPos()) == active
                && anchor(level, active.getBlockPos()).equals(anchor(level, pos));
    }
}
