/*
 * Adapts plain container screens whose menu is a ChestMenu into a station view. It lays out
 * storage, upgrade and player slots through a cached BackpackLayout and paints wells, labels, a
 * search field and an optional sort tray. Each layout, input and paint method first asks
 * inspected() for a snapshot stored against the open menu. When one exists, cells, packing,
 * painting, presses, options, tooltips and scrolling go to the inspection panel, and search,
 * sorting and storage shortcuts are switched off. Registration adds a StationLink factory that
 * builds a view only for the exact ContainerScreen class.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.inspection.InspectionNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Station view for plain chest screens (chests, barrels and ender chests), with search, optional sorting and an
 * inspection panel when a snapshot has been received for the open menu.
 */
class ChestStation extends StationView {
    /**
     * Owning screen; its menu is both the key for snapshot lookup and the target of storage
     * actions.
     */
    protected final AbstractContainerScreen<?> screen;
    private final BackpackSearch search = new BackpackSearch();
    /**
     * Built lazily by layout(menu) and replaced when slot counts change; null until the first
     * layout call.
     */
    private BackpackLayout layout;
    private final InventoryInspectionPanel inspection = new InventoryInspectionPanel();

    /**
     * Looked up on every call rather than cached, so a snapshot that arrives while the screen is
     * open takes effect on the next call.
     */
    private InspectionNetwork.Snapshot inspected() { return InventoryInspectionClient.get(screen.getMenu()); }

    ChestStation(AbstractContainerScreen<?> screen) {
        super("chest", false);
        this.screen = screen;
    }

    /**
     * The exact-class check rejects ContainerScreen subclasses, and returning null lets the
     * factory decline every other screen.
     */
    static void register() {
        StationLink.register(s -> (s instanceof ContainerScreen containerScreen
                && s.getClass() == ContainerScreen.class
                && containerScreen.getMenu() instanceof ChestMenu)
                ? new ChestStation(containerScreen) : null);
    }

    @Override Component title() { return screen.getTitle(); }
    @Override StationTheme theme() { return StationTheme.BACKPACK; }
    @Override boolean customInventory() { return true; }
    @Override boolean joinedBody() { return true; }
    @Override boolean direct() { return true; }
    /**
     * Matches chest, barrel and ender chest blocks, including subclasses of those block types.
     */
    @Override boolean anchors(BlockState block) {
        return block.getBlock() instanceof ChestBlock
                || block.getBlock() instanceof BarrelBlock
                || block.getBlock() instanceof EnderChestBlock;
    }
    /**
     * Text input goes to search only while no snapshot is shown and the search field has focus.
     */
    @Override boolean typing() { return inspected() == null && search.focused(); }
    @Override void blur() { search.blur(); }
    @Override boolean readOnlyPress(float mx, float my, int b) {
        return inspected() == null && search.press(mx, my, b);
    }
    @Override boolean press(float mx, float my, int b) {
        var snapshot = inspected();
        if (snapshot != null) return inspection.press(snapshot, mx, my, b);
        // The hit box matches the sort tray painted at 684,216 with size 88 by 38, so it spans x
        // 684..772 and y 216..254; any button inside is consumed, but only button 0 sorts.
        if (!sortAvailable() || mx < 684 || mx > 772 || my < 216 || my > 254) return false;
        if (b == 0) sort();
        return true;
    }
    @Override boolean character(char c, int m) { return inspected() == null && search.character(c, m); }
    @Override boolean key(int key, int scan, int mods) {
        // Search keys come first; storageKey runs only when search did not consume the key.
        return inspected() == null && (search.key(key, scan, mods) || storageKey(key, scan, mods));
    }
    /**
     * Mouse buttons are left alone while the search field is typing.
     */
    @Override boolean mouseButton(int b, int mods) { return !typing() && storageMouse(b, mods); }
    boolean storageKey(int key, int scan, int mods) {
        return inspected() == null && QuarkActions.key(screen, key, scan, mods);
    }
    boolean storageMouse(int b, int mods) {
        return inspected() == null && QuarkActions.mouse(screen, b, mods);
    }
    boolean sortAvailable() { return inspected() == null && QuarkActions.enabled(screen); }
    boolean sort() { return QuarkActions.click(screen); }
    @Override int filterState(AbstractContainerMenu menu, Slot slot) {
        if (inspected() != null) return 0;
        // Slots beyond the first storage(menu) indices, such as player slots, stay neutral; with a
        // 27-slot chest, slot index 30 returns 0.
        if (!search.active() || slot.index < 0 || slot.index >= storage(menu)) return 0;
        // 1 marks a matching storage item; -1 dims empty or non-matching storage slots.
        return !slot.getItem().isEmpty() && search.matches(slot.getItem()) ? 1 : -1;
    }

    /** Number of container storage slots; zero when the menu is not a chest menu. */
    int storage(AbstractContainerMenu menu) {
        // Rows times nine, capped by the real slot count so later index loops stay in range; a
        // three-row chest gives 27.
        return menu instanceof ChestMenu chest ? Math.min(chest.getRowCount() * 9, menu.slots.size()) : 0;
    }

    /** Upgrade slots shown in their own rail; plain chests have none. */
    List<Slot> upgrades(AbstractContainerMenu menu) { return List.of(); }

    /** Cached layout, rebuilt when the storage or upgrade count changes. */
    private BackpackLayout layout(AbstractContainerMenu menu) {
        int storage = storage(menu);
        int upgrades = upgrades(menu).size();
        // Rebuilds only when a count differs, so repeated calls in one frame reuse the same
        // layout.
        if (layout == null || layout.storageCount() != storage || layout.upgradeCount() != upgrades)
            layout = BackpackLayout.of(storage, upgrades);
        return layout;
    }

    /** Identifies the layout by menu type and slot counts. */
    @Override String layoutKey(AbstractContainerMenu menu) {
        // Joins the station id, the menu type's registry key, the fixed all segment and both
        // counts, so chests of different sizes get distinct keys.
        return id + ':' + BuiltInRegistries.MENU.getKey(menu.getType()) + ":all:" + storage(menu)
                + ':' + upgrades(menu).size();
    }

    /** Scale grows with the square root of storage relative to a double chest, clamped to 1..2. */
    @Override float openingScale(AbstractContainerMenu menu) {
        // Example: 27 slots gives sqrt(0.5) ≈ 0.71, raised to 1; 54 gives 1; 216 gives sqrt(4) =
        // 2; anything larger stays at 2.
        return Math.max(1f, Math.min(2f, (float) Math.sqrt(storage(menu) / 54f)));
    }

    private static Cell cell(Slot slot, BackpackLayout.Bounds r) {
        // Every cell built here passes true for the final flag.
        return new Cell(slot, r.x(), r.y(), r.w(), r.h(), true);
    }

    @Override void cells(AbstractContainerMenu menu, List<Cell> out) {
        // In snapshot mode the inspection panel places all cells itself.
        if (inspected() != null) { inspection.cells(menu, out); return; }
        var layout = layout(menu);
        // Storage slots are taken as the first storageCount entries of menu.slots, matching how
        // storage(menu) counts them.
        for (int i = 0; i < layout.storageCount(); i++) out.add(cell(menu.slots.get(i), layout.storage(i)));
        var upgrade = upgrades(menu);
        for (int i = 0; i < upgrade.size(); i++) out.add(cell(upgrade.get(i), layout.upgrade(i)));
    }

    @Override void pack(AbstractContainerMenu menu, List<Cell> out) {
        if (inspected() != null) { inspection.pack(menu, out); return; }
        var layout = layout(menu);
        // Player slots are placed by their container slot index, so positions come from
        // layout.player rather than slot list order.
        for (Slot slot : menu.slots) if (StationInventory.playerSlot(slot))
            out.add(cell(slot, layout.player(slot.getContainerSlot())));
    }

    @Override @Nullable Slot result(AbstractContainerMenu menu) { return null; }

    @Override void paint(Painter p, AbstractContainerMenu menu, float o) {
        var snapshot = inspected();
        if (snapshot != null) { inspection.paint(p, menu, snapshot, o); return; }
        var layout = layout(menu);
        boolean sort = sortAvailable();
        // The search width shrinks from 240 to 140 when the sort tray needs room beside it.
        search.paint(p, menu, layout.storageCount(), o, sort ? 140 : 240);
        if (sort) {
            StationSurface.tray(p, 684, 216, 88, 38, o);
            // The label centre at 728 is 684 + 88 / 2, and 235 is the tray's vertical middle, 216
            // + 38 / 2.
            p.fittedSerif(Component.translatable("tensura_status_menus.storage.sort").getString(),
                    728, 235, 24, 72, Palette.alpha(p.theme.accent, o), 0);
        }
        for (int i = 0; i < layout.storageCount(); i++) well(p, layout.storage(i), o);
        for (int i = 0; i < layout.upgradeCount(); i++) well(p, layout.upgrade(i), o);
        // One well for each of the 36 player positions, indexed the same way pack indexes
        // layout.player.
        for (int i = 0; i < 36; i++) well(p, layout.player(i), o);

        int cream = Palette.alpha(0xFFF4F1E8, o), accent = Palette.alpha(p.theme.accent, o);
        if (layout.storageCount() > 0) p.fittedSerif(Component.translatable(
                "tensura_status_menus.station.backpack.storage", layout.storageCount()).getString(),
                layout.storageX(), layout.storageY() - 10, 22, layout.storageWidth(), accent, -1);
        if (layout.upgradeCount() > 0) {
            String label = Component.translatable(
                    "tensura_status_menus.station.backpack.upgrades_count", layout.upgradeCount()).getString();
            // Uses the full upgrade label when it fits the rail at size 22; otherwise a short
            // label centred in the rail at a size of at most 18.
            if (p.serifWidth(label, 22) <= layout.upgradeWidth())
                p.serif(label, layout.upgradeX(), layout.upgradeLabelY(), 22, accent, -1);
            else p.display(Component.translatable("tensura_status_menus.station.backpack.upgrades_short").getString(),
                    layout.upgradeX() + layout.upgradeWidth() / 2f, layout.upgradeLabelY(),
                    Math.min(18, layout.upgradeWidth() / 2f), 0, accent, 0);
        }

        // Player inventory heading with a rule to its right, then the hotbar label.
        String playerTitle =
                Component.translatable("tensura_status_menus.station.player_inventory").getString();
        // Heading size follows slot pitch, capped at 34; a pitch of 40 gives 28.
        float playerSize = Math.min(34, layout.playerPitch() * 0.7f);
        p.serif(playerTitle, layout.playerX(), layout.playerHeadingY(), playerSize, cream, -1);
        float playerTitleWidth = p.serifWidth(playerTitle, playerSize);
        // The rule starts 16 past the heading text and fills the remaining player width, clamped
        // to zero when the heading is wider.
        Draw.hline(p.g, layout.playerX() + playerTitleWidth + 16, layout.playerHeadingY() + 4,
                Math.max(0, layout.playerWidth() - playerTitleWidth - 16), 1,
                Palette.alpha(accent, 0.5f));
        p.display(Component.translatable("tensura_status_menus.station.player_hotbar").getString(),
                layout.playerX(), layout.playerHotbarY() - 7, Math.min(16, layout.playerPitch() * 0.32f),
                1f, accent, -1);
    }

    private static void well(Painter p, BackpackLayout.Bounds r, float o) {
        p.slot(r.x(), r.y(), r.w(), r.h(), o);
    }

    /**
     * Extra width to the right is reserved only while the inspection panel is shown.
     */
    @Override float extraRightExtent() { return inspected() == null ? 0 : 560; }
    @Override boolean extraSurface(float mx, float my) { return inspected() != null && inspection.surface(mx, my); }
    @Override void options(AbstractContainerMenu menu, List<Option> out) {
        var snapshot = inspected();
        if (snapshot != null) inspection.options(snapshot, out);
    }
    @Override List<Component> optionTooltip(int option) {
        var snapshot = inspected();
        return snapshot == null ? List.of() : inspection.tooltip(snapshot, option);
    }
    @Override boolean pointerScroll(float mx, float my, double horizontal, double vertical) {
        var snapshot = inspected();
        return snapshot != null && inspection.scroll(snapshot, mx, my, vertical);
    }
}
