/*
 * Maps a station view, and optionally its block, to a configurable menu group, then answers
 * whether that view may open and whether the block's view is kept.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.config.StatusMenuKind;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.BlockState;

final class StationMenuPolicy {
    private StationMenuPolicy() {}

    /** Identifies the configurable group represented by a view. */
    @Nullable
    static StatusMenuKind kind(StationView view, @Nullable BlockState state) {
        // The backpack id is checked before any block lookup, so it wins over the block's own
        // group.
        if (view.id.equals("backpack")) return StatusMenuKind.BACKPACKS;
        StatusMenuKind block = state == null ? null : StatusMenuKind.forBlock(state);
        if (block != null) return block;
        // Smelting views resolve by their own `kind` field, not by the view id.
        if (view instanceof SelectedStations.Smelting smelting) return StatusMenuKind.byView(smelting.kind);
        if (!view.id.equals("chest")) return StatusMenuKind.byView(view.id);
        // Chest views are split by the runtime class's simple name.
        return view.getClass().getSimpleName().equals("SophisticatedChestStation")
                ? StatusMenuKind.SOPHISTICATED_CHESTS : StatusMenuKind.CHESTS;
    }

    /**
     * A null kind means the view matched no configurable group, and it is always allowed.
     */
    static boolean allowed(@Nullable StatusMenuKind kind) {
        return kind == null || kind.enabled();
    }

    /** Unknown blocks are retained; known kinds must be enabled and retainable. */
    static boolean retained(BlockState state) {
        StatusMenuKind kind = StatusMenuKind.forBlock(state);
        return allowed(kind) && (kind == null || kind.retainable());
    }
}
