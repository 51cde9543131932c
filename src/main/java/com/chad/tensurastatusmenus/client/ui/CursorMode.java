package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.layout.Rect;

import org.lwjgl.glfw.GLFW;

/**
 * Right Alt (GLFW key 346) frees the cursor while held. A release within
 * {@link #TAP_MS} of the press, with no other key pressed meanwhile, toggles
 * a pinned free cursor instead.
 */
public final class CursorMode {
    public static final int KEY = GLFW.GLFW_KEY_RIGHT_ALT;
    public static final long TAP_MS = 250;

    private boolean pinned;
    private boolean holding;
    private boolean claimed;
    private long start;

    public boolean pinned() {
        return pinned;
    }

    public boolean free() {
        return pinned || holding;
    }

    /** Feeds a key change; presses of other keys count as gestures during a hold. */
    public void key(int key, int action, long now) {
        if (key != KEY) {
            if (action == GLFW.GLFW_PRESS) {
                gesture();
            }
            return;
        }

        // Only the first press starts a hold; a press while already holding is ignored.
        if (action == GLFW.GLFW_PRESS && !holding) {
            start = now;
            claimed = false;
            holding = true;
        } else if (action == GLFW.GLFW_RELEASE && holding) {
            holding = false;
            // A tap must last at most 250 ms (for example, pressed at 1000 and released at 1200)
            // with no gesture in between. A clock that went backwards never toggles.
            if (!claimed && now >= start && now - start <= TAP_MS) {
                pinned = !pinned;
            }
        }
    }

    public void gesture() {
        if (holding) {
            claimed = true;
        }
    }

    public void toggle() {
        pinned = !pinned;
        // Claiming the hold stops its release from toggling the pin straight back.
        gesture();
    }

    public void cancelHold() {
        // The pinned state is left untouched; only clear unpins.
        holding = false;
        claimed = false;
    }

    public void clear() {
        pinned = false;
        cancelHold();
    }

    public static Rect control(int screenW, int screenH, int itemPanelLeft) {
        // At most 140 wide and at least 1px in every size. The control sits 8px left of the item
        // panel, never left of x = 8, and 68px above the bottom, never above the top.
        int width = Math.min(140, Math.max(1, screenW - 16));
        int height = Math.min(24, Math.max(1, screenH));
        int x = Math.max(8, Math.min(screenW, itemPanelLeft) - width - 8);
        int y = Math.max(0, screenH - 68);
        return new Rect(x, y, width, height);
    }
}
