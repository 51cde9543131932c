/*
 * Mirrors the container screen's drag-to-split state, read through an accessor mixin, so a station
 * view can draw slots and the cursor stack as they will look when the drag ends. `preview` gives
 * each slot's projected stack, `carried` the cursor's leftover, `selected` marks dragged-over
 * slots, and `cancelGesture` clears the drag. The instance method `scale` keeps a per-slot record
 * of the last seen stack so a slot briefly enlarges whenever its contents change.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.mixin.client.StationScreenAccessor;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class StationItems {
    /**
     * Snapshot of a slot's stack and the time it last changed; an `at` of Long.MIN_VALUE marks a
     * first sighting, which never animates.
     */
    private record Visual(ItemStack stack, long at) {}

    /**
     * Keyed by object identity, so separate Slot objects stay separate even if they compare equal.
     */
    private final Map<Slot, Visual> previous = new IdentityHashMap<>();

    /**
     * Clears the drag flag, the selected slot set and the hovered slot together, so no stale drag
     * state is left on the screen.
     */
    static void cancelGesture(AbstractContainerScreen<?> screen) {
        StationScreenAccessor screenState = (StationScreenAccessor) screen;
        screenState.tensura_status_menus$quickCrafting(false);
        screenState.tensura_status_menus$quickCraftSlots().clear();
        screenState.tensuraInterface$setHoveredSlot(null);
    }

    static ItemStack preview(AbstractContainerScreen<?> screen, Slot slot) {
        StationScreenAccessor screenState = (StationScreenAccessor) screen;
        ItemStack carried = screen.getMenu().getCarried();
        Set<Slot> selected = screenState.tensura_status_menus$quickCraftSlots();
        // The real item is shown unless the slot is in an active drag, the cursor holds something,
        // and both the slot and the menu accept the drag.
        if (!screenState.tensura_status_menus$quickCrafting() || carried.isEmpty() || !selected.contains(slot)
                || !AbstractContainerMenu.canItemQuickReplace(slot, carried, true)
                || !screen.getMenu().canDragTo(slot)) return slot.getItem();
        int previous = slot.hasItem() ? slot.getItem().getCount() : 0;
        int quickCraftPlaceCount = AbstractContainerMenu.getQuickCraftPlaceCount(
                selected, screenState.tensura_status_menus$quickCraftType(), carried);
        // The projected count is the existing count plus this slot's share, capped by both stack
        // limits; with 10 already present and a share of 8, the result is min(64, slot limit, 18)
        // = 18.
        int count = Math.min(
                Math.min(carried.getMaxStackSize(), slot.getMaxStackSize(carried)),
                previous + quickCraftPlaceCount);
        return carried.copyWithCount(count);
    }

    static ItemStack carried(AbstractContainerScreen<?> screen) {
        ItemStack carried = screen.getMenu().getCarried();
        StationScreenAccessor screenState = (StationScreenAccessor) screen;
        if (!screenState.tensura_status_menus$quickCrafting()
                || screenState.tensura_status_menus$quickCraftSlots().isEmpty()) return carried;
        // Only once at least one slot is selected does the cursor show the remaining count tracked
        // by the screen instead of the full carried stack.
        return carried.copyWithCount(screenState.tensura_status_menus$quickCraftRemaining());
    }

    static boolean selected(AbstractContainerScreen<?> screen, Slot slot) {
        StationScreenAccessor screenState = (StationScreenAccessor) screen;
        return screenState.tensura_status_menus$quickCrafting()
                && screenState.tensura_status_menus$quickCraftSlots().contains(slot);
    }

    /**
     * Returns 1 at rest; right after a change it returns 1.08 and eases back to 1 as elapsed/160
     * passes through Motion.out, e.g. t=0.5 gives 1.04.
     */
    float scale(Slot slot, ItemStack stack) {
        Visual value = previous.get(slot);
        long now = Motion.now();
        if (value == null) {
            // The first stack seen for a slot is stored without a timestamp, so items already
            // present when the view opens do not pop.
            previous.put(slot, new Visual(stack.copy(), Long.MIN_VALUE));
            return 1;
        }
        // A change is a different count or a different item or components; the stored copy keeps
        // later edits to the live stack from hiding a change.
        if (stack.getCount() != value.stack.getCount()
                || !ItemStack.isSameItemSameComponents(stack, value.stack)) {
            value = new Visual(stack.copy(), now);
            previous.put(slot, value);
        }
        if (Motion.reduced() || value.at == Long.MIN_VALUE) return 1;
        float t = Motion.out((now - value.at) / 160.0f);
        return 1 + (1 - t) * 0.08f;
    }
}
