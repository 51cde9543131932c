/*
 * Serves the station item sidebar from JEI's runtime. Visible entries mirror JEI's filtered
 * ingredient lists, bookmarks come from a time-sliced scan of every ingredient, and actions go to
 * JEI's bookmark manager and recipe screen. Ingredients are grouped per JEI ingredient type, each
 * Group caches one Row per ingredient object, and each Row caches its JEI typed wrapper and uid on
 * first use. Groups and JEI listeners are set up on the first refresh, so entries and bookmarks
 * stay empty lists until then.
 */
package com.chad.tensurastatusmenus.client.compat.jei;

import com.chad.tensurastatusmenus.client.layout.Rect;
import com.chad.tensurastatusmenus.client.station.StationLink;
import com.chad.tensurastatusmenus.client.ui.widget.ItemSidebar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.rendering.BatchRenderElement;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiKeyMappings;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * JEI-backed item source: filtered ingredients with their real renderers and
 * tooltips, filter text shared with JEI's own search box, and the user's
 * configured JEI keybinds for recipes/uses/bookmarks.
 */
final class StationJeiSource implements ItemSidebar.Source {

    private final IJeiRuntime runtime;
    private final List<Group<?>> groups = new ArrayList<>();
    /**
     * Every group's filtered entries laid end to end. It is replaced only when some group's
     * filtered list changed or dirty was set.
     */
    private List<ItemSidebar.Entry> visible = List.of();
    /**
     * Result of the last completed bookmark scan. The bookmark action also patches it straight
     * away.
     */
    private List<ItemSidebar.Entry> saved = List.of();
    /**
     * Filter text seen at the last refresh. It catches edits made in JEI's own search box, which
     * no listener reports.
     */
    private String observedFilter;
    private boolean dirty = true;
    private boolean initialized;

    /**
     * True while a bookmark scan is partway through; scanGroup and each group's scanIndex record
     * where it stopped.
     */
    private boolean scanning;
    /**
     * Whether the previous refresh(boolean) call collected bookmarks. Switching from false to true
     * zeroes the pause, so a scan can start at once.
     */
    private boolean wasSaved;
    private int scanGroup;
    /**
     * Util.getMillis time before which no new scan starts; 0 means the next collecting call may
     * start one.
     */
    private long nextBookmarkScan;
    private final List<ItemSidebar.Entry> scanned = new ArrayList<>();

    StationJeiSource(IJeiRuntime runtime) {
        this.runtime = runtime;
    }

    private <T> void add(IIngredientType<T> type) {
        groups.add(new Group<>(type));
    }

    @Override
    public String filter() {
        return runtime.getIngredientFilter().getFilterText();
    }

    @Override
    public void filter(String text) {
        // Setting dirty makes the next refresh republish visible even if JEI's filtered lists come
        // back unchanged.
        runtime.getIngredientFilter().setFilterText(text);
        dirty = true;
    }

    @Override
    public List<ItemSidebar.Entry> entries() {
        return visible;
    }

    @Override
    public List<ItemSidebar.Entry> bookmarks() {
        return saved;
    }

    @Override
    public ItemSidebar.Action key(int keyCode, int scanCode) {
        return configuredKey(keyCode, scanCode);
    }

    /** The action whose JEI keybind matches this key in a GUI, else NONE. */
    private static ItemSidebar.Action configuredKey(int keyCode, int scanCode) {
        // Walks every registered key mapping, so user rebinds of JEI's keys are honoured. The
        // first mapping that names a JEI action, matches the key and has its modifier active in a
        // GUI wins.
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            ItemSidebar.Action action = switch (mapping.getName()) {
                case "key.jei.showRecipe", "key.jei.showRecipe2" -> ItemSidebar.Action.RECIPES;
                case "key.jei.showUses", "key.jei.showUses2" -> ItemSidebar.Action.USES;
                case "key.jei.bookmark" -> ItemSidebar.Action.BOOKMARK;
                default -> ItemSidebar.Action.NONE;
            };
            if (action != ItemSidebar.Action.NONE && mapping.matches(keyCode, scanCode)
                    && mapping.getKeyModifier().isActive(KeyConflictContext.GUI))
                return action;
        }
        return ItemSidebar.Action.NONE;
    }

    @Override
    public void refresh() {
        // Listeners set dirty for catalogue changes; filter edits made
        // elsewhere do not, so compare against the observed filter.
        String filter = filter();
        if (initialized && !dirty && filter.equals(observedFilter)) {
            return;
        }
        observedFilter = filter;
        // Groups are built only from the ingredient types registered at this first call; no other
        // code path adds a group.
        if (!initialized) {
            runtime.getIngredientManager().getRegisteredIngredientTypes().forEach(this::add);
            initialized = true;
            // An added, removed or visibility-changed ingredient of any type invalidates every
            // group, not just the affected one.
            runtime.getIngredientManager().registerIngredientListener(new IIngredientManager.IIngredientListener() {
                @Override
                public <V> void onIngredientsAdded(IIngredientHelper<V> helper,
                                                   Collection<ITypedIngredient<V>> collection) {
                    invalidateCatalogue();
                }

                @Override
                public <V> void onIngredientsRemoved(IIngredientHelper<V> helper,
                                                     Collection<ITypedIngredient<V>> collection) {
                    invalidateCatalogue();
                }
            });
            runtime.getIngredientVisibility().registerListener(new IIngredientVisibility.IListener() {
                @Override
                public <V> void onIngredientVisibilityChanged(ITypedIngredient<V> ingredient, boolean visible) {
                    invalidateCatalogue();
                }
            });
        }
        ArrayList<ItemSidebar.Entry> entries = new ArrayList<>();
        // dirty forces visible to be replaced even when no group reports a change. Each group
        // appends its entries every time, because the list is built from scratch. Example: items
        // unchanged and fluids changed gives regrouped true, and visible becomes the item entries
        // followed by the new fluid entries.
        boolean regrouped = dirty;
        for (Group<?> group : groups) {
            regrouped |= group.collect(entries);
        }
        if (regrouped) {
            visible = List.copyOf(entries);
        }
        dirty = false;
    }

    /**
     * Nulling all makes each group re-read JEI's full list at its next scan. Clearing scanning and
     * nextBookmarkScan throws away a partial scan, so a new one starts at the next collecting
     * call.
     */
    private void invalidateCatalogue() {
        dirty = true;
        scanning = false;
        nextBookmarkScan = 0L;
        for (Group<?> group : groups) {
            group.all = null;
        }
    }

    @Override
    public void renderEntries(GuiGraphics graphics, List<ItemSidebar.Entry> view, int first, int count, IntFunction<Rect> cells) {
        // Cleared first, so each group's batch holds only this call's queued rows.
        for (Group<?> group : groups)
            group.batch.clear();
        for (int row = 0; row < count; row++) {
            // The cast relies on the view holding Rows made by this source. View indices first
            // through first+count-1 map to cell rows 0 through count-1.
            Row<?> entry = (Row<?>) view.get(first + row);
            Rect cell = cells.apply(row);
            // Renderers larger than 16x16 are drawn one at a time with scaling, and the rest are
            // queued for a single batch draw per type. Both are offset by 8 from the cell centre,
            // so a cell centred at (40, 60) draws from (32, 52).
            if (entry.renderer.getWidth() > 16 || entry.renderer.getHeight() > 16)
                entry.render(graphics, cell.centerX() - 8, cell.centerY() - 8);
            else
                entry.queue(cell.centerX() - 8, cell.centerY() - 8);
        }
        // Runs after all rows are queued, giving one renderBatch call per type that has queued
        // icons.
        for (Group<?> group : groups)
            group.renderBatch(graphics);
    }

    /**
     * Collect bookmarked ingredients without stalling the frame: each call
     * scans for at most about 0.75 ms and resumes on the next call. A finished
     * scan repeats after a second, and re-enabling collection restarts it at
     * once so bookmark edits made elsewhere are noticed.
     */
    @Override
    public void refresh(boolean collectBookmarks) {
        // Visible entries are refreshed on every call, whether or not bookmarks are collected.
        refresh();
        if (!collectBookmarks) {
            // Remembered so the next collecting call zeroes the pause; a scan that was already
            // partway through simply continues.
            wasSaved = false;
            return;
        }
        long now = Util.getMillis();
        if (!wasSaved) {
            nextBookmarkScan = 0L;
            wasSaved = true;
        }
        // Between finished scans nothing runs until the one-second pause is over.
        if (!scanning && now < nextBookmarkScan)
            return;
        if (!scanning) {
            scanning = true;
            scanGroup = 0;
            scanned.clear();
            for (Group<?> group : groups)
                group.scanIndex = 0;
        }
        // The budget is 750,000 ns, that is 0.75 ms. It is checked after each ingredient, so a
        // call can overrun by one ingredient's bookmark lookup.
        long deadline = System.nanoTime() + 750_000L;
        while (scanGroup < groups.size() && System.nanoTime() < deadline) {
            // scan returns true only once a group is exhausted. False means the deadline hit, and
            // the same group resumes from its scanIndex on the next call.
            if (groups.get(scanGroup).scan(scanned, deadline))
                scanGroup++;
        }
        // saved changes only when every group has finished, so a partial scan never shows. The
        // pause counts from this call's start: a scan finishing in a call that began at 5000
        // allows the next scan at 6000.
        if (scanGroup == groups.size()) {
            saved = List.copyOf(scanned);
            scanning = false;
            nextBookmarkScan = now + 1_000L;
        }
    }

    /**
     * Per-type state: the filtered list and its entries for display, the full list and a cursor
     * for bookmark scanning, and the small icons queued for the current frame.
     */
    private final class Group<T> {

        private final IIngredientType<T> type;
        private final IIngredientRenderer<T> renderer;
        /**
         * Keyed by identity, so each distinct ingredient object gets one Row, and with it one
         * cached wrapper, uid and bookmark state.
         */
        private final Map<T, Row<T>> rows = new IdentityHashMap<>();
        private List<T> filtered = List.of();
        private List<ItemSidebar.Entry> entries = List.of();
        private List<T> all;
        private int scanIndex;
        private final List<BatchRenderElement<T>> batch = new ArrayList<>();
        private List<BatchRenderElement<T>> stableBatch = List.of();

        Group(IIngredientType<T> type) {
            this.type = type;
            this.renderer = runtime.getIngredientManager().getIngredientRenderer(type);
        }

        private Row<T> row(T ingredient) {
            // Rows made during a scan stay in the map until the filtered list next changes and
            // clears it.
            return rows.computeIfAbsent(ingredient, value -> new Row<>(this, type, value, renderer));
        }

        boolean collect(List<ItemSidebar.Entry> output) {
            List<T> current = runtime.getIngredientFilter().getFilteredIngredients(type);
            // List equality compares elements with equals, so a new list with the same ingredients
            // in the same order counts as unchanged and keeps the existing Rows.
            boolean regrouped = !current.equals(filtered);
            if (regrouped) {
                // Rebuild only when JEI's filtered list actually changed.
                filtered = List.copyOf(current);
                // Rows cache JEI's typed wrappers and uids; keep only those
                // of the current filtered list.
                rows.clear();
                entries = filtered.stream().<ItemSidebar.Entry>map(this::row).toList();
            }
            output.addAll(entries);
            return regrouped;
        }

        boolean scan(List<ItemSidebar.Entry> output, long deadline) {
            // Copied on the first scan after construction or invalidation and reused while the
            // scan resumes, so scanIndex keeps pointing into the same list.
            if (all == null)
                all = List.copyOf(runtime.getIngredientManager().getAllIngredients(type));
            // scanIndex advances before the deadline check, so a resumed scan never visits the
            // same ingredient twice.
            while (scanIndex < all.size()) {
                Row<T> entry = row(all.get(scanIndex++));
                if (entry.checkSaved())
                    output.add(entry);
                // Stop at the deadline; the next call resumes here.
                if (System.nanoTime() >= deadline)
                    return false;
            }
            return true;
        }

        void renderBatch(GuiGraphics graphics) {
            if (batch.isEmpty())
                return;
            // Copied only when the contents differ by equals, so an unchanged frame hands the
            // renderer the same list object.
            if (!stableBatch.equals(batch))
                stableBatch = List.copyOf(batch);
            renderer.renderBatch(graphics, stableBatch);
        }
    }

    /**
     * One sidebar cell for a single ingredient value. Its JEI wrapper and uid are fetched on first
     * use and cached.
     */
    private final class Row<T> implements ItemSidebar.Entry {

        private final IIngredientType<T> type;
        private final Group<T> owner;
        private final T value;
        /**
         * Null until typed() succeeds. If JEI returns empty, it stays null and typed() asks again
         * on each call.
         */
        private ITypedIngredient<T> typed;
        private final IIngredientRenderer<T> renderer;
        private boolean bookmarked;
        /** {@link Util#getMillis()} until which {@link #bookmarked} is reused. */
        private long bookmarkAt;
        private Object uid;

        Row(Group<T> owner, IIngredientType<T> type, T value, IIngredientRenderer<T> renderer) {
            this.owner = owner;
            this.type = type;
            this.value = value;
            this.renderer = renderer;
        }

        private void queue(int x, int y) {
            owner.batch.add(new BatchRenderElement<>(value, x, y));
        }

        /**
         * Computed once per Row; same() uses it to match bookmark entries held by different Row
         * objects for equal ingredients.
         */
        private Object uid() {
            if (uid == null)
                uid = runtime.getIngredientManager().getIngredientHelper(type)
                        .getUid(value, UidContext.Ingredient);
            return uid;
        }

        private boolean same(Row<?> other) {
            return type == other.type && uid().equals(other.uid());
        }

        private ITypedIngredient<T> typed() {
            if (typed == null)
                typed = runtime.getIngredientManager().createTypedIngredient(type, value, false).orElse(null);
            return typed;
        }

        @Override
        public void render(GuiGraphics graphics, int x, int y) {
            // Scale renderers larger than 16x16 down to fit the cell.
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(x, y, 0.0F);
                // The scale never exceeds 1: a 32x24 renderer gets min(16/32, 16/24) = 0.5.
                // Math.max(1, ...) keeps a zero size from producing an infinite scale.
                float scale = Math.min(1.0F, Math.min(
                        16.0F / Math.max(1, renderer.getWidth()),
                        16.0F / Math.max(1, renderer.getHeight())));
                graphics.pose().scale(scale, scale, 1.0F);
                renderer.render(graphics, value);
            } finally {
                // Popped in finally, so the pose stack stays balanced even if the renderer throws.
                graphics.pose().popPose();
            }
        }

        @Override
        public List<Component> tooltip() {
            var client = Minecraft.getInstance();
            // Follows the player's advanced-tooltips setting.
            TooltipFlag flags = client.options.advancedItemTooltips
                    ? TooltipFlag.Default.ADVANCED : TooltipFlag.Default.NORMAL;
            List<Component> lines = new ArrayList<>(renderer.getTooltip(
                    value, Item.TooltipContext.of(client.level), client.player, flags));
            IJeiKeyMappings keys = runtime.getKeyMappings();
            // Appends one line naming the current JEI recipe, uses and bookmark keys.
            lines.add(Component.translatable("tensura_status_menus.items.shortcuts",
                    keys.getShowRecipe().getTranslatedKeyMessage(),
                    keys.getShowUses().getTranslatedKeyMessage(),
                    keys.getBookmark().getTranslatedKeyMessage()));
            return lines;
        }

        private boolean checkSaved() {
            // Reads the typed field directly once typed() has filled it; a value JEI cannot wrap
            // counts as not bookmarked. Each check keeps the answer for the next 500 ms.
            bookmarked = typed() != null && runtime.getBookmarkManager().contains(typed);
            bookmarkAt = Util.getMillis() + 500L;
            return bookmarked;
        }

        @Override
        public boolean saved() {
            // Re-read at most twice per second; the bookmark action does its
            // own immediate read before changing the bookmark.
            return Util.getMillis() < bookmarkAt ? bookmarked : checkSaved();
        }

        @Override
        public void perform(ItemSidebar.Action action) {
            if (typed() == null)
                return;
            if (action == ItemSidebar.Action.BOOKMARK) {
                // Reads fresh instead of trusting the cached flag, so the toggle follows JEI's
                // current bookmark state.
                if (checkSaved())
                    runtime.getBookmarkManager().remove(typed);
                else
                    runtime.getBookmarkManager().add(typed);
                // Re-read so that bookmarked reflects the change just made.
                checkSaved();
                ArrayList<ItemSidebar.Entry> updated = new ArrayList<>(saved);
                // Drops any entry with the same type and uid before re-adding this Row. saved
                // therefore updates at once, without duplicates, while the full rescan is pending.
                updated.removeIf(entry -> same((Row<?>) entry));
                if (bookmarked)
                    updated.add(this);
                saved = List.copyOf(updated);
                // Restart the bookmark scan on the next refresh to pick up
                // any other changes.
                scanning = false;
                nextBookmarkScan = 0L;
            } else if (action == ItemSidebar.Action.RECIPES || action == ItemSidebar.Action.USES) {
                // RECIPES focuses the ingredient as an output, showing recipes that make it; USES
                // focuses it as an input, showing recipes that consume it.
                IFocus<T> focus = runtime.getJeiHelpers().getFocusFactory().createFocus(
                        action == ItemSidebar.Action.RECIPES
                                ? RecipeIngredientRole.OUTPUT : RecipeIngredientRole.INPUT,
                        typed);
                StationLink.withRecipeScreen(() -> runtime.getRecipesGui().show(focus));
            }
        }
    }
}
