/*
 * Shows a collapsible item panel over a screen that pages through entries from a Source and routes
 * mouse, scroll, key and character input to them. Every public handler and render calls layout()
 * first, which samples the open and close animation into amount and fits the panel to the current
 * GUI size. Clicks on entries, paging and filter toggles wait until amount reaches 1 and the
 * motion has stopped. The search EditBox is built lazily in field() and kept in step with the
 * source's filter, with the syncing flag stopping that copy from echoing back as a filter change.
 */
package com.chad.tensurastatusmenus.client.ui.widget;

import com.chad.tensurastatusmenus.client.layout.Rect;
import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.ItemSidebarLayout;
import com.chad.tensurastatusmenus.client.ui.ItemSidebarMotion;
import com.chad.tensurastatusmenus.client.ui.ItemSidebarSkin;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.SceneFx;
import com.chad.tensurastatusmenus.client.ui.SpriteBatch;
import com.chad.tensurastatusmenus.client.ui.TextStyles;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.chad.tensurastatusmenus.client.ui.UiFonts;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ItemSidebar {
    /**
     * What an entry is asked to do; NONE is what Source.key returns for a key that maps to
     * nothing, and the sidebar then leaves the key unconsumed.
     */
    public enum Action { NONE, RECIPES, USES, BOOKMARK }
    public interface Entry {
        void render(GuiGraphics graphics, int x, int y);
        List<Component> tooltip();
        boolean saved();
        void perform(Action action);
    }
    public interface Source {
        List<Entry> entries();
        List<Entry> bookmarks();
        void refresh();
        default void refresh(boolean savedOnly) { refresh(); }
        /**
         * Draws count entries starting at index start, placing each one 8 pixels up and left of
         * its cell's centre; cell takes the slot offset within the page, not the list index.
         */
        default void renderEntries(GuiGraphics graphics, List<Entry> entries, int start, int count, IntFunction<Rect> cell) {
            for (int index = 0; index < count; index++) {
                Rect rect = cell.apply(index);
                entries.get(start + index).render(graphics, rect.centerX() - 8, rect.centerY() - 8);
            }
        }
        String filter();
        void filter(String filter);
        Action key(int keyCode, int scanCode);
    }
    /**
     * Animation state for opening and closing; open() is the target state and moving() is true
     * while it is still in transit.
     */
    private final ItemSidebarMotion motion = new ItemSidebarMotion();
    @Nullable private Source source;
    @Nullable private EditBox search;
    private int page;
    /**
     * Set only while field() writes the source's filter into the box, so the responder ignores
     * that write instead of pushing it back and resetting the page.
     */
    private boolean syncing;
    private boolean savedOnly;
    /**
     * Mouse buttons whose press this sidebar consumed, so release() reports true only for releases
     * that match one of those presses.
     */
    private final Set<Integer> buttons = new HashSet<>();
    /**
     * Last sampled open fraction, 0 when closed and 1 when fully open; it is refreshed only by
     * layout(), so blocks, at and render read it after calling layout().
     */
    private double amount;

    /**
     * Has a side effect: it updates amount before building a layout sized to that fraction.
     */
    private ItemSidebarLayout layout() {
        amount = motion.value(Motion.now(), Motion.reduced());
        return ItemSidebarLayout.fit(Ui.guiWidth(), Ui.guiHeight(), amount);
    }
    public boolean available() { return source != null; }
    public boolean typing() { return available() && search != null && search.isFocused() && motion.open(); }
    public boolean freeCursor() { return available() && (motion.open() || motion.moving()); }
    /**
     * Left edge of the panel as it stands in the animation, or the full GUI width when there is no
     * source.
     */
    public int controlRight() { return available() ? layout().panel().x() : Ui.guiWidth(); }

    /**
     * Dropping the EditBox makes the next field() build a fresh one, and snapping shut without
     * animation means a new source always starts closed on page 0 with all entries shown.
     */
    public void source(@Nullable Source source) {
        this.source = source;
        this.search = null;
        page = 0;
        savedOnly = false;
        buttons.clear();
        motion.snap(false, Motion.now());
    }

    public void suspend() {
        if (search != null) search.setFocused(false);
        buttons.clear();
    }

    public void clear() { suspend(); motion.snap(false, Motion.now()); }

    /**
     * Repositions the box on every call because the search rect moves while the panel slides; the
     * width keeps a floor of 1 so a very narrow rect still gives a positive width.
     */
    private void field(ItemSidebarLayout layout) {
        Rect rect = layout.search();
        if (search == null) {
            search = new EditBox(TextStyles.font(), rect.x() + 23, rect.y() + 8, Math.max(1, rect.w() - 43), 12,
                    Component.translatable("tensura_status_menus.items.search"));
            search.setBordered(false);
            search.setMaxLength(256);
            search.setTextColor(0xFFF4F1E8);
            search.setTextColorUneditable(0xFF788398);
            search.setHint(Component.translatable("tensura_status_menus.items.search"));
            search.setResponder(text -> {
                // A user edit sends the text to the source and returns to page 0, since the old
                // page may no longer exist for the new results.
                if (!syncing && source != null) { source.filter(text); page = 0; }
            });
        }
        search.setX(rect.x() + 23);
        search.setY(rect.y() + 8);
        search.setWidth(Math.max(1, rect.w() - 43));
        // Copies the source's filter in only while the box is unfocused, so text the user is
        // typing is never overwritten mid-edit.
        if (source != null && !search.isFocused() && !search.getValue().equals(source.filter())) {
            syncing = true;
            search.setValue(source.filter());
            syncing = false;
        }
    }

    public boolean blocks(double mouseX, double mouseY) {
        if (!available()) return false;
        ItemSidebarLayout layout = layout();
        // Because && binds tighter than ||, the handle always blocks, while the panel blocks only
        // once any part of it is showing (amount above 0).
        return layout.handle().contains(mouseX, mouseY) || amount > 0.0 && layout.panel().contains(mouseX, mouseY);
    }

    private List<Entry> entries() { return source == null ? List.of() : savedOnly ? source.bookmarks() : source.entries(); }

    @Nullable private Entry at(ItemSidebarLayout layout, double mouseX, double mouseY) {
        // Entries can be hovered only when the panel is fully open and still.
        if (source == null || amount < 1.0 || motion.moving()) return null;
        int cell = layout.cellAt(mouseX, mouseY);
        // Example: page 2, capacity 20 and cell 5 give index 45; a cell of -1 is rejected on the
        // next line before the index is used.
        int index = page * layout.capacity() + cell;
        if (cell < 0 || !layout.panel().contains(mouseX, mouseY) || index >= entries().size()) return null;
        return entries().get(index);
    }

    /**
     * Ceiling division with a floor of 1: no entries give 1 page, and 41 entries at capacity 20
     * give (41 + 19) / 20 = 3.
     */
    private int pages(ItemSidebarLayout layout) { return Math.max(1, (entries().size() + layout.capacity() - 1) / layout.capacity()); }
    /**
     * Closing also drops search focus so keys stop going to the hidden box.
     */
    private void opened(boolean open) { motion.set(open, Motion.now(), Motion.reduced()); if (!open && search != null) search.setFocused(false); }

    /**
     * The order of checks sets priority: the handle works mid-animation, the filter toggle and
     * search need a fully open panel, and entry clicks come last; any click inside the panel is
     * consumed.
     */
    public boolean press(double mouseX, double mouseY, int button) {
        if (!available()) return false;
        ItemSidebarLayout layout = layout();
        // Ensures search exists before the calls on it below.
        field(layout);
        if (!blocks(mouseX, mouseY)) {
            search.setFocused(false);
            return false;
        }
        // Recorded before any branch so the matching release is consumed too, even when the press
        // did nothing.
        buttons.add(button);
        if (layout.handle().contains(mouseX, mouseY)) {
            if (button == 0) opened(!motion.open());
            return true;
        }
        if (motion.moving() || amount < 1.0) return true;
        if (button == 0 && layout.savedToggle().contains(mouseX, mouseY)) {
            savedOnly = !savedOnly;
            page = 0;
            search.setFocused(false);
            return true;
        }
        if (button == 0 && layout.search().contains(mouseX, mouseY)) {
            if (layout.clear().contains(mouseX, mouseY) && !search.getValue().isEmpty()) search.setValue("");
            // Releases held key bindings when focus first moves into the box, so keys that were
            // down keep nothing active while the user types.
            if (!search.isFocused()) KeyMapping.releaseAll();
            search.mouseClicked(mouseX, mouseY, button);
            search.setFocused(true);
            return true;
        }
        search.setFocused(false);
        if (button == 0 && layout.previous().contains(mouseX, mouseY)) { page = Math.max(0, page - 1); return true; }
        if (button == 0 && layout.next().contains(mouseX, mouseY)) { page = Math.min(pages(layout) - 1, page + 1); return true; }
        Entry entry = at(layout, mouseX, mouseY);
        // Left click asks for RECIPES and right click for USES; other buttons are swallowed with
        // no action.
        if (entry != null && (button == 0 || button == 1)) entry.perform(button == 1 ? Action.USES : Action.RECIPES);
        return true;
    }

    public boolean release(int button) { return buttons.remove(button); }

    public boolean scroll(double mouseX, double mouseY, double delta) {
        if (!available() || !blocks(mouseX, mouseY)) return false;
        if (motion.moving()) return true;
        // A positive delta goes back one page and a negative one forward, by one page whatever the
        // size: with delta 3.0 on page 2 the result is page 1, clamped to the valid range.
        page = Math.max(0, Math.min(pages(layout()) - 1, page - (int) Math.signum(delta)));
        return true;
    }

    /**
     * Action is 0 for release, 1 for press and any other value for repeat; only presses toggle or
     * perform, but repeats are still consumed.
     */
    public boolean key(int keyCode, int scanCode, int action, int modifiers, double mouseX, double mouseY) {
        if (!available()) return false;
        // Checked before typing so Ctrl+O toggles the panel even while the search box has focus.
        if (Screen.hasControlDown() && keyCode == InputConstants.KEY_O && action != 0) {
            if (action == 1) opened(!motion.open());
            return true;
        }
        // While typing, every event is consumed, releases included, so none reach the screen or
        // game underneath.
        if (typing()) {
            if (action != 0) {
                if (keyCode == InputConstants.KEY_ESCAPE) search.setFocused(false);
                else search.keyPressed(keyCode, scanCode, modifiers);
            }
            return true;
        }
        if (action == 0) return false;
        if (Screen.hasControlDown() && (keyCode == InputConstants.KEY_O || keyCode == InputConstants.KEY_F)) {
            if (action == 1) {
                if (keyCode == InputConstants.KEY_O) opened(!motion.open());
                else { opened(true); field(layout()); search.setFocused(true); KeyMapping.releaseAll(); }
            }
            return true;
        }
        if (keyCode == InputConstants.KEY_ESCAPE && motion.open()) {
            if (action == 1) opened(false);
            return true;
        }
        // Remaining keys apply to the hovered entry, and the source decides which action each key
        // means.
        Entry entry = at(layout(), mouseX, mouseY);
        if (entry == null) return false;
        Action result = source.key(keyCode, scanCode);
        if (result == Action.NONE) return false;
        if (action == 1) entry.perform(result);
        return true;
    }

    public boolean character(int codePoint, int modifiers) {
        if (!typing()) return false;
        // A code point outside the basic plane becomes two chars, and each is passed to the box in
        // turn.
        for (char character : Character.toChars(codePoint)) search.charTyped(character, modifiers);
        return true;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!available()) return;
        ItemSidebarLayout layout = layout();
        // Runs before search.render so the box exists and sits in the right place.
        field(layout);
        SceneFx.clearDepth(graphics);
        graphics.pose().pushPose();
        // Clears depth and lifts everything by 450 in z so the sidebar draws over the screen
        // behind it.
        graphics.pose().translate(0, 0, 450);
        try {
        if (amount > 0.0) {
            source.refresh(savedOnly);
            // Clamps the page after the refresh, because the entry list may have shrunk since the
            // last frame.
            page = Math.min(page, pages(layout) - 1);
            Draw.clip(graphics, layout.panel());
            try {
                ItemSidebarSkin.panel(graphics, layout, savedOnly, entries().size());
                ItemSidebarSkin.savedFilter(graphics, layout.savedToggle(), savedOnly,
                        !motion.moving() && layout.savedToggle().contains(mouseX, mouseY));
                SpriteBatch.run(graphics, () -> {
                    for (int slot = 0; slot < layout.capacity() && page * layout.capacity() + slot < entries().size(); slot++) {
                        Entry cellEntry = entries().get(page * layout.capacity() + slot);
                        Rect rect = layout.cell(slot);
                        // Hover highlighting is turned off while the panel moves, matching the
                        // rule that entries can't be used then.
                        ItemSidebarSkin.cell(graphics, rect, !motion.moving() && rect.contains(mouseX, mouseY),
                                cellEntry.saved());
                    }
                });
                source.renderEntries(graphics, entries(), page * layout.capacity(),
                        Math.min(layout.capacity(), entries().size() - page * layout.capacity()), layout::cell);
                if (entries().isEmpty()) {
                    ItemSidebarSkin.label(graphics, Component.translatable("tensura_status_menus.items.empty").getString(),
                            layout.panel().centerX(), 110.0F, UiFonts.Family.SANS, 9.0F, 0.0F, 0xFFA9B7CC, 0);
                }
                // Coordinates of -1000 keep the pager from showing hover while the panel moves.
                ItemSidebarSkin.pager(graphics, layout, page, pages(layout),
                        motion.moving() ? -1000.0 : mouseX, motion.moving() ? -1000.0 : mouseY);
                search.setEditable(true);
                search.render(graphics, mouseX, mouseY, partialTick);
                if (!search.getValue().isEmpty()) {
                    ItemSidebarSkin.clear(graphics, layout.clear(), layout.clear().contains(mouseX, mouseY));
                }
            } finally {
                Draw.unclip(graphics);
            }
        }
        // Drawn outside the clip so the handle stays visible and clickable when the panel is
        // closed.
        ItemSidebarSkin.handle(graphics, layout.handle(), motion.open(), layout.handle().contains(mouseX, mouseY));
        } finally {
            graphics.pose().popPose();
        }
        // Tooltips are drawn after the pose is popped, and at() returns an entry only when the
        // panel is fully open and still.
        Entry entry = at(layout, mouseX, mouseY);
        if (entry != null) graphics.renderComponentTooltip(TextStyles.font(), entry.tooltip(), mouseX, mouseY);
        else if (layout.handle().contains(mouseX, mouseY)) {
            graphics.renderTooltip(TextStyles.font(), Component.translatable("tensura_status_menus.items.tip"), mouseX, mouseY);
        } else if (amount == 1.0 && layout.savedToggle().contains(mouseX, mouseY)) {
            graphics.renderTooltip(TextStyles.font(),
                    Component.translatable("tensura_status_menus.items." + (savedOnly ? "all_tip" : "saved_tip")), mouseX, mouseY);
        }
    }
}
