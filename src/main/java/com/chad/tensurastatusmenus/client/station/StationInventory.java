/*
 * Lays out and paints the player's main inventory and hotbar as cells below a station's own slots.
 * cells turns each menu slot backed by the local player's inventory slots 0 to 35 into a Cell on
 * the shared grid. paint draws a section heading, a hotbar label and rule, and a slot frame for
 * each cell. Both methods filter with playerSlot, so the same test decides what is placed and what
 * is drawn.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Palette;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** Player-owned cells appended to crafting and refinement workspaces. */
final class StationInventory {
    /**
     * ROW adds a 6 px gap between 64 px rows. HOTBAR_Y is 228, which puts the hotbar below three
     * main rows (3×70 = 210) with 18 px to spare.
     */
    private static final float HEIGHT = 64f, ROW = HEIGHT + 6f, HOTBAR_Y = 228f;

    private StationInventory() {}

    /**
     * Only indices 0–35 pass: hotbar 0–8 and main storage 9–35. Higher player inventory indices
     * are excluded, and the test is false when no player exists.
     */
    static boolean playerSlot(Slot slot) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && slot.container == player.getInventory()
                && slot.getContainerSlot() >= 0 && slot.getContainerSlot() < 36;
    }

    static void cells(AbstractContainerMenu menu, float top, List<StationView.Cell> out) {
        for (Slot slot : menu.slots) {
            if (!playerSlot(slot)) continue;
            int stored = slot.getContainerSlot();
            // Hotbar slot 3 gives column 3 at top+228. Main slot 22 gives column 4 in row 1, at
            // top+70.
            int column = stored < 9 ? stored : (stored - 9) % 9;
            float y = top + (stored < 9 ? HOTBAR_Y : (stored - 9) / 9 * ROW);
            out.add(new StationView.Cell(slot, StationView.GRID_X + column * StationView.PITCH, y, StationView.SLOT, HEIGHT, true));
        }
    }

    static void paint(StationView.Painter painter, StationView view, List<StationView.Cell> cells,
                      float pane) {
        int ink = Palette.alpha(0xFFF4F1E8, pane);
        int accent = Palette.alpha(painter.theme.accent, pane);
        String label = Component.translatable("tensura_status_menus.station.player_inventory").getString();
        // advance holds the width of the heading text, so the rule that follows starts 24 px past
        // its end.
        float headerX = view.ring ? 70f : 68f, advance;
        if (view.ring) {
            // The ring layout uses an upper-case display label instead of the serif heading.
            String supply = label.toUpperCase(Locale.ROOT);
            painter.display(supply, headerX, view.headingY, 30f, 4f, ink, -1);
            advance = painter.displayWidth(supply, 30f, 4f);
        } else {
            painter.serif(label, headerX, view.headingY, 42f, ink, -1);
            advance = painter.serifWidth(label, 42f);
        }
        // The rule ends at x=932, and its width is clamped at zero when a long label would pass
        // that point.
        Draw.hline(painter.g, headerX + advance + 24f, view.headingY + 4f,
                Math.max(0f, 932f - headerX - advance - 24f), 1.3f,
                Palette.alpha(accent, .6f));

        // The hotbar label sits 13 px above the hotbar row, measured from view.gridY.
        float utilityY = view.gridY + HOTBAR_Y - 13f;
        String utility = Component.translatable("tensura_status_menus.station.player_hotbar").getString();
        painter.display(utility, 72f, utilityY, 16f, 2f, accent, -1);
        advance = painter.displayWidth(utility, 16f, 2f);
        Draw.hline(painter.g, 72f + advance + 16f, utilityY, Math.max(0f, 860f - advance - 16f), 1f,
                Palette.alpha(accent, .35f));

        // Cells are filtered again because the list passed in may also hold station cells.
        for (StationView.Cell cell : cells) if (playerSlot(cell.slot()))
            painter.slot(cell.x(), cell.y(), cell.w(), cell.h(), pane);
    }
}
