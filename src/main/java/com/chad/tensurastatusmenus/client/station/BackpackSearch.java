/*
 * Owns the text field behind the backpack search bar, paints it through the Station painter, and
 * filters item stacks against the current query. Each text change rebuilds the query through the
 * field's responder. Paint records the visible text window and caret positions, and press reads
 * them back to place the cursor, so clicks map onto what was last drawn. Paint also counts filled
 * slots and matches for a summary label.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.TextStyles;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/** The client-side search field for backpack slots and its match highlighting. */
final class BackpackSearch {
    /**
     * Tray bounds in Station units; presses at or beyond CLEAR_X, the last 38 of the 600-wide
     * tray, clear the text.
     */
    static final float X = 72f, Y = 216f, WIDTH = 600f, HEIGHT = 38f, CLEAR_X = 634f;

    private EditBox field;
    private StorageSearch query = StorageSearch.of("");
    private int visibleStart;
    /**
     * Caret x positions, one per character boundary in the visible window; the initial value is X
     * + 12, the text start, for presses before the first paint.
     */
    private float[] caretX = {84f};

    private EditBox field() {
        if (field == null) {
            field = new EditBox(TextStyles.font(), 0, 0, 300, 20, Component.translatable("tensura_status_menus.search.hint"));
            field.setMaxLength(128);
            field.setBordered(false);
            field.setCanLoseFocus(true);
            field.setResponder(value -> query = StorageSearch.of(value));
        }
        return field;
    }

    String value() {
        return field == null ? "" : field.getValue();
    }

    boolean focused() {
        return field != null && field.isFocused();
    }

    boolean active() {
        return query.active();
    }

    void blur() {
        if (field != null) {
            field.setFocused(false);
        }
    }

    boolean press(final float px, final float py, final int button) {
        // A press outside the tray removes focus and is not consumed.
        if (px < X || px > X + WIDTH || py < Y || py > Y + HEIGHT) {
            blur();
            return false;
        }
        // Other buttons inside the tray are consumed without effect.
        if (button != 0) return true;
        final EditBox box = field();
        box.setFocused(true);
        if (px >= CLEAR_X) {
            box.setValue("");
        } else {
            int cell = 0;
            while (cell + 1 < caretX.length && px > (caretX[cell] + caretX[cell + 1]) / 2f) cell++;
            // visibleStart turns the window-relative cell into a text index, and the clamp covers
            // text that got shorter since the last paint.
            box.moveCursorTo(Math.min(box.getValue().length(), visibleStart + cell), false);
        }
        return true;
    }

    boolean key(final int key, final int scan, final int modifiers) {
        if (!focused()) return false;
        // While focused every key is consumed; Escape, either Enter and Tab only blur instead of
        // reaching the field.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER
                || key == GLFW.GLFW_KEY_TAB) blur();
        else field.keyPressed(key, scan, modifiers);
        return true;
    }

    boolean character(final char chr, final int modifiers) {
        if (!focused()) return false;
        field.charTyped(chr, modifiers);
        return true;
    }

    boolean matches(final ItemStack stack) {
        // An empty slot counts as matching only while no search is active.
        if (stack.isEmpty()) return !active();
        if (!active()) return true;
        // Matches against display name, registry id and tag ids, gathering tags only when the
        // query needs them.
        return query.matches(stack.getHoverName().getString(), BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                query.needsTags() ? stack.getTags().map(tag -> tag.location().toString()).toList() : List.of());
    }

    void paint(final StationView.Painter painter, final AbstractContainerMenu menu, final int slotCount,
               final float alpha) {
        paint(painter, menu, slotCount, alpha, 240f);
    }

    void paint(final StationView.Painter painter, final AbstractContainerMenu menu, final int slotCount,
               final float alpha, final float limit) {
        final EditBox box = field();
        final boolean focused = focused();
        final int accent = Palette.alpha(painter.theme.accent, alpha);
        final int placeholder = Palette.alpha(0xFFA9B7CC, alpha);
        StationSurface.tray(painter, X, Y, WIDTH, HEIGHT, alpha);
        painter.fill(X + 1f, Y + HEIGHT - 2f, WIDTH - 2f,
                focused ? 2f : 1f, Palette.alpha(painter.theme.accent, (focused ? 0.9f : 0.3f) * alpha));
        final String text = box.getValue();
        final int selected = box.getCursorPosition();
        int start = 0;
        int end = text.length();
        final float fontSize = 26f;
        final float editorLimit = 538f;
        // Scroll the visible window so the cursor stays in view.
        while (start < selected && painter.serifWidth(text.substring(start, selected), fontSize) > editorLimit - 4f) start++;
        while (end > start && painter.serifWidth(text.substring(start, end), fontSize) > editorLimit) end--;
        // Saved so press can map later clicks onto this drawn window.
        visibleStart = start;
        // One entry per boundary, so a window of n characters yields n + 1 positions.
        caretX = new float[end - start + 1];
        for (int index = 0; index < caretX.length; index++) {
            caretX[index] = X + 12f + painter.serifWidth(text.substring(start, start + index), fontSize);
        }
        final String highlighted = box.getHighlighted();
        if (focused && !highlighted.isEmpty()) {
            // The field exposes only the selected text, so the anchor is inferred: if the text
            // just before the cursor equals it the selection runs backwards, otherwise it is taken
            // to run forward from the cursor.
            final int anchor = selected >= highlighted.length()
                    && text.substring(selected - highlighted.length(), selected).equals(highlighted)
                    ? selected - highlighted.length() : Math.min(text.length(), selected + highlighted.length());
            // The selection is clipped to the visible window before indexing caretX.
            final int rangeStart = Math.max(start, Math.min(selected, anchor));
            final int rangeEnd = Math.min(end, Math.max(selected, anchor));
            if (rangeEnd > rangeStart) {
                painter.fill(caretX[rangeStart - start], Y + 5f, caretX[rangeEnd - start] - caretX[rangeStart - start],
                        HEIGHT - 10f, Palette.alpha(painter.theme.accent, 0.22f * alpha));
            }
        }
        painter.fittedSerif(text.isEmpty() && !focused
                        ? Component.translatable("tensura_status_menus.search.hint").getString() : text.substring(start, end),
                X + 12f, Y + 19f, fontSize, editorLimit, text.isEmpty() ? placeholder : Palette.alpha(0xFFF4F1E8, alpha),
                -1);
        // The caret is drawn when StationView.now() / 500 is even, so it blinks, or always when
        // Motion.reduced() is true.
        if (focused && (Motion.reduced() || StationView.now() / 500L % 2L == 0L)) {
            // Clamped so a cursor outside the window cannot index past the array.
            painter.fill(caretX[Math.max(0, Math.min(caretX.length - 1, selected - start))], Y + 8f, 1.5f, HEIGHT - 16f, accent);
        }
        painter.display("×", CLEAR_X + 19f, Y + 19f, 21f, 0f, text.isEmpty() ? placeholder : accent, 0);
        int total = 0;
        int matched = 0;
        // Only the first slotCount menu slots, bounded by the menu's size, are counted, and empty
        // stacks are skipped so total counts filled slots.
        for (int index = 0; index < Math.min(slotCount, menu.slots.size()); index++) {
            final ItemStack stack = menu.slots.get(index).getItem();
            if (!stack.isEmpty()) {
                total++;
                if (matches(stack)) matched++;
            }
        }
        painter.fittedSerif(Component.translatable("tensura_status_menus.search.matches", matched, total).getString(),
                928f, Y + 19f,
                26f, limit, accent, 1);
    }
}
