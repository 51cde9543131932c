/*
 * Sophisticated Core storage screens get their Sort action from here: key and mouse handlers sort
 * only when the input matches that library's sort keybind, while click sorts after the screen and
 * menu checks alone. Each path ends in the menu's own sort call and returns true only when it ran,
 * so callers can treat the event as consumed.
 */
package com.chad.tensurastatusmenus.client.station;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.p3pp3rf1y.sophisticatedcore.client.ClientEventHandler;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;

final class BackpackActions {
    private BackpackActions() {}

    static boolean key(final AbstractContainerScreen<?> screen, final int key, final int scan, final int modifiers) {
        final KeyMapping sort = ClientEventHandler.SORT_KEYBIND;
        final InputConstants.Key bound = sort.getKey();
        // A scancode binding is compared with scan and a keysym binding with key; any other
        // binding type, such as a mouse button, never matches here.
        return (bound.getType() == InputConstants.Type.SCANCODE ? bound.getValue() == scan
                : bound.getType() == InputConstants.Type.KEYSYM && bound.getValue() == key) && sort(screen, sort);
    }

    static boolean mouse(final AbstractContainerScreen<?> screen, final int button, final int modifiers) {
        final KeyMapping sort = ClientEventHandler.SORT_KEYBIND;
        return sort.matchesMouse(button) && sort(screen, sort);
    }

    /** Runs Sort directly, without checking the sort keybind. */
    static boolean click(final AbstractContainerScreen<?> screen) {
        final Minecraft client = Minecraft.getInstance();
        // Requires that no vanilla screen is open in the client and that the player's open
        // container is this screen's menu.
        if (!(screen instanceof StorageScreenBase<?> base) || client == null
                || client.screen != null || client.player == null
                || client.player.containerMenu != base.getMenu()) {
            return false;
        }
        base.getMenu().sort();
        return true;
    }

    private static boolean sort(final AbstractContainerScreen<?> screen, final KeyMapping sort) {
        final Minecraft client = Minecraft.getInstance();
        if (!(screen instanceof StorageScreenBase<?> base) || client == null
                || client.screen != null || client.player == null
                || client.player.containerMenu != base.getMenu() || sort.isUnbound()) {
            return false;
        }
        // Sort fires only while the keybind's required modifier is active in its conflict context.
        if (!sort.getKeyModifier().isActive(sort.getKeyConflictContext())) {
            return false;
        }
        final Slot hovered = base.getSlotUnderMouse();
        // A press over a player inventory slot is refused, so the keybind sorts only with the
        // pointer over a storage slot or over no slot.
        if (hovered != null && !base.getMenu().isNotPlayersInventorySlot(hovered.index)) {
            return false;
        }
        base.getMenu().sort();
        return true;
    }
}
