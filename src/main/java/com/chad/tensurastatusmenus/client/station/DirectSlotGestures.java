/*
 * Reproduces container slot input on the client. press chooses between quick move, clone, pickup,
 * a pending double-click collect or the start of a drag distribution; drag gathers eligible slots
 * while the same button is held; release sends the final clicks. Calls are expected in press,
 * drag, release order for one button, and cancel drops a pending gesture. Clicks go through the
 * bound screen's slotClicked accessor when a screen is bound, otherwise straight to the game mode.
 * preview and carried show what slots and the cursor would hold if the current distribution
 * finished.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.mixin.client.StationScreenAccessor;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Vanilla-shaped click, drag and collect gestures that send the usual menu clicks for the open container. */
final class DirectSlotGestures {
    /**
     * Optional; while null, clicks skip the screen and go to the game mode directly.
     */
    private AbstractContainerScreen<?> screen;

    void bind(AbstractContainerScreen<?> screen) { this.screen = screen; }

    /**
     * Insertion-ordered so continue clicks are sent in drag order, and a slot dragged over twice
     * is kept once.
     */
    private final Set<Slot> selected = new LinkedHashSet<>();
    private Slot lastSlot;
    /**
     * button is the gesture's button or -1 when none is active; type is the quickcraft type;
     * lastButton, lastSlot and lastPress detect double clicks.
     */
    private int button = -1, type, lastButton = -1;
    private long lastPress;
    private boolean distributing, collect;

    private void send(AbstractContainerMenu menu, Slot slot, int mouse, ClickType click, boolean outside) {
        var mc = Minecraft.getInstance();
        if (screen != null) {
            ((StationScreenAccessor) screen).tensuraStatusMenus$slotClicked(slot,
                    slot == null ? outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1 : slot.index, mouse, click);
            return;
        }
        // Without a screen, the click is sent only when both player and game mode exist and is
        // dropped otherwise.
        if (mc.player != null && mc.gameMode != null)
            mc.gameMode.handleInventoryMouseClick(menu.containerId,
                    slot == null ? outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1 : slot.index, mouse, click, mc.player);
    }

    void press(AbstractContainerMenu menu, Slot slot, int mouse, boolean outside) {
        selected.clear();
        button = mouse;
        ItemStack carried = menu.getCarried();
        long now = Util.getMillis();
        // Collect needs a second left press on the same slot within 250 ms, holding an item,
        // without Shift; presses at 1000 and 1200 qualify, 1000 and 1300 do not.
        collect = mouse == 0 && lastButton == 0 && slot != null && slot == lastSlot
                && now - lastPress < 250 && !carried.isEmpty() && !Screen.hasShiftDown();
        lastSlot = slot;
        lastPress = now;
        lastButton = mouse;
        distributing = false;
        // A collect press sends nothing yet; PICKUP_ALL goes out on release.
        if (collect) return;
        if (Screen.hasShiftDown() && slot != null && (mouse == 0 || mouse == 1)) {
            send(menu, slot, mouse, ClickType.QUICK_MOVE, false);
            // Setting button to -1 here and in the later branches ends the gesture, so drag and
            // release ignore this button.
            button = -1;
        } else if (mouse == 2 && carried.isEmpty()) {
            send(menu, slot, mouse, ClickType.CLONE, false);
            button = -1;
        } else if (mouse == 0 || mouse == 1 || mouse == 2) {
            if (carried.isEmpty()) {
                send(menu, slot, mouse, ClickType.PICKUP, outside);
                button = -1;
            } else {
                // Maps left, right and middle buttons to the charitable, greedy and clone
                // quickcraft types.
                type = mouse == 0 ? AbstractContainerMenu.QUICKCRAFT_TYPE_CHARITABLE
                        : mouse == 1 ? AbstractContainerMenu.QUICKCRAFT_TYPE_GREEDY : AbstractContainerMenu.QUICKCRAFT_TYPE_CLONE;
                LocalPlayer player = Minecraft.getInstance().player;
                // Distribution starts only if the menu accepts this type for the player.
                distributing = player != null && AbstractContainerMenu.isValidQuickcraftType(type, player);
            }
        } else button = -1;
    }

    void drag(AbstractContainerMenu menu, Slot slot, int mouse) {
        if (mouse != button || !distributing || collect || slot == null) return;
        ItemStack carried = menu.getCarried();
        // Adds a slot only while the carried count exceeds the slots chosen so far, except for
        // clone, and the slot accepts the item; carrying 3 allows at most 3 slots.
        if (!carried.isEmpty() && (type == AbstractContainerMenu.QUICKCRAFT_TYPE_CLONE || carried.getCount() > selected.size())
                && slot.mayPlace(carried) && menu.canDragTo(slot)
                && AbstractContainerMenu.canItemQuickReplace(slot, carried, true)) selected.add(slot);
    }

    void release(AbstractContainerMenu menu, Slot slot, int mouse, boolean outside) {
        if (mouse != button) return;
        // Collect always sends button 0, whatever button was released.
        if (collect) send(menu, slot, 0, ClickType.PICKUP_ALL, outside);
        else if (distributing && !selected.isEmpty()) {
            // A distribution is sent as a start header with no slot, one continue click per
            // selected slot, then an end header.
            send(menu, null, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_START, type), ClickType.QUICK_CRAFT, true);
            for (Slot dragged : selected)
                send(menu, dragged, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_CONTINUE, type), ClickType.QUICK_CRAFT, false);
            send(menu, null, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_END, type), ClickType.QUICK_CRAFT, true);
        } else if (distributing) send(menu, slot, mouse, ClickType.PICKUP, outside);
        selected.clear();
        button = -1;
        collect = false;
        distributing = false;
    }

    boolean selected(Slot slot) { return distributing && selected.contains(slot); }

    void cancel() {
        selected.clear();
        button = -1;
        collect = false;
        distributing = false;
    }

    ItemStack preview(AbstractContainerMenu menu, Slot slot) {
        ItemStack carried = menu.getCarried();
        if (!selected(slot) || carried.isEmpty()) return slot.getItem();
        int base = slot.hasItem() ? slot.getItem().getCount() : 0;
        // The per-slot count is added to what the slot holds and capped by the item and slot
        // limits; 10 over 3 slots adds 3, so a slot holding 62 of 64 shows 64.
        int added = AbstractContainerMenu.getQuickCraftPlaceCount(selected, type, carried);
        return carried.copyWithCount(Math.min(
                Math.min(carried.getMaxStackSize(), slot.getMaxStackSize(carried)), base + added));
    }

    ItemStack carried(AbstractContainerMenu menu) {
        ItemStack carried = menu.getCarried();
        // Clone distributions leave the carried stack unchanged.
        if (!distributing || selected.isEmpty() || type == AbstractContainerMenu.QUICKCRAFT_TYPE_CLONE) return carried;
        int remaining = carried.getCount();
        int each = AbstractContainerMenu.getQuickCraftPlaceCount(selected, type, carried);
        for (Slot slot : selected) {
            int base = slot.hasItem() ? slot.getItem().getCount() : 0;
            // Room left in the slot under the smaller of the item and slot limits, never negative.
            int added = Math.max(0, Math.min(carried.getMaxStackSize(), slot.getMaxStackSize(carried)) - base);
            // Each slot takes its share or its room, whichever is smaller; carrying 10 over 3
            // empty slots leaves 10 - 9 = 1.
            remaining -= Math.min(each, added);
        }
        return carried.copyWithCount(Math.max(0, remaining));
    }
}
