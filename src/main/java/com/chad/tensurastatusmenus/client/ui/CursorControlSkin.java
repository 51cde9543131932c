/*
 * Paints the cursor-mode control: an outer frame that lights when the cursor is free or Right Alt
 * is held, an inset key cap labelled R ALT, and a translated free or look label. The label shrinks
 * to fit beside the key.
 */
package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.layout.Rect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class CursorControlSkin {
    private CursorControlSkin() {
    }

    public static void paint(GuiGraphics graphics, Rect rect, boolean free, boolean holding) {
        ItemSidebarSkin.control(graphics, rect, free || holding);
        // The key cap is 39 px wide, inset 5 px from the left and 4 px top and bottom.
        Rect key = new Rect(rect.x() + 5, rect.y() + 4, 39, rect.h() - 8);
        ItemSidebarSkin.control(graphics, key, holding);
        ItemSidebarSkin.label(graphics, "R ALT", key.centerX(), key.centerY(), UiFonts.Family.DISPLAY,
                7.0f, 0.2f, 0xFF63D8FF, 0);
        Component label = Component.translatable(free
                ? "tensura_status_menus.cursor.free"
                : "tensura_status_menus.cursor.look");
        String text = label.getString();
        // The label starts at x + 51, so 56 px are kept from the width for the key and margins.
        float available = rect.w() - 56;
        float natural = TrackedText.width(text, UiFonts.Family.DISPLAY, 9.0F, 0.0F);
        // The font only shrinks, never grows: with 84 px available and a natural width of 120 px,
        // scale is 0.7 and the size is 6.3.
        float scale = Math.min(1.0f, available / Math.max(1.0f, natural));
        ItemSidebarSkin.label(graphics, text,
                rect.x() + 51, rect.centerY(), UiFonts.Family.DISPLAY, 9.0f * scale, 0.0f,
                holding || free ? 0xFFF4F1E8 : 0xFFA9B7CC, -1);
    }
}
