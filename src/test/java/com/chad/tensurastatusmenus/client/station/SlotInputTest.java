/*
 * Drives one bare game in which a crafting table and a chest are both open as station windows. It
 * checks that pointer and key gestures aimed at their slot cells reach the server-side menus with
 * the expected counts. The static setup opens both menus once and frees the cursor. Before each
 * test, every slot and the carried stack of both menus are emptied, so each test starts from known
 * counts. Helpers aim the pointer at a slot's cell through the shared Windows steps, act, then run
 * a frame so the result settles before the server menu is read.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurastatusmenus.client.ui.Ui;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class SlotInputTest {
    @TempDir static Path config;
    static Main game;
    static CraftingMenu table;
    static ChestMenu chest;

    @BeforeAll
    static void start() {
        // The empty mod set starts the game without mods. Each use leaves its menu as a window;
        // look later takes window 1 for the chest and window 0 for the table.
        game = new Main(config, Set.of());
        game.use(Main.CRAFTING_TABLE);
        table = assertInstanceOf(CraftingMenu.class, game.serverPlayer.containerMenu);
        game.use(Main.CHEST);
        chest = assertInstanceOf(ChestMenu.class, game.serverPlayer.containerMenu);
        freeCursor(game);
    }

    // Turns to a station's window and focuses it with a click on an empty slot.
    static Object look(BlockPos station) {
        game.lookAt(station);
        run(game, 2);
        // Slot 26 is the chest's last own slot and slot 9 the table's last grid cell. Both are
        // emptied before each test, so this click lands on nothing and only focuses.
        var window = window(station == Main.CHEST ? 1 : 0);
        click(window, station == Main.CHEST ? 26 : 9, 0);
        return window;
    }

    static void click(Object window, int slot, int button) {
        aim(game, window, slot);
        game.click(button);
        run(game, 1);
    }

    static void key(Object window, int slot, int key) {
        aim(game, window, slot);
        game.tap(key);
        run(game, 1);
    }

    static void has(AbstractContainerMenu menu, int slot, Item item, int count) {
        // A negative slot stands for the menu's carried stack, the one on the cursor.
        var stack = slot < 0 ? menu.getCarried() : menu.getSlot(slot).getItem();
        assertEquals(count, stack.getCount(), "slot " + slot);
        // The item is compared only for a non-empty count, so passing AIR with 0 just means
        // nothing is there.
        if (count > 0) assertSame(item, stack.getItem());
    }

    static void give(int slot, Item item, int count) {
        // Inventory slots 0 to 8 are the hotbar. They show as menu slots 54 to 62 in a chest menu
        // and 37 to 45 in a crafting menu, which is why tests give to slot 0 and then click 54 or
        // 37.
        game.serverPlayer.getInventory().setItem(slot, new ItemStack(item, count));
    }

    @BeforeEach
    void clear() {
        for (var menu : List.of(table, chest)) {
            // Player slots shown in these menus are emptied too, so stacks from one test never
            // reach the next; the two frames let the windows catch up.
            menu.slots.forEach(slot -> slot.set(ItemStack.EMPTY));
            menu.setCarried(ItemStack.EMPTY);
        }
        run(game, 2);
    }

    // Presses on the first slot and drags over all, a frame each; the caller releases.
    static void drag(Object window, int button, int... slots) {
        aim(game, window, slots[0]);
        game.press(button);
        // The first slot is visited again here, so every slot, the first included, gets its own
        // frame while the button is held.
        for (int slot : slots) {
            aim(game, window, slot);
            run(game, 1);
        }
    }

    @Test
    void slotGesturesInACraftingWindowGoThroughItsHiddenScreen() {
        give(0, Items.COBBLESTONE, 10);
        var window = look(Main.CRAFTING_TABLE);
        var screen = screen(window);
        // Inventory slot 0 is menu slot 37 here, so this click picks up all 10 and makes the table
        // the server's open menu.
        click(window, 37, 0);
        assertSame(table, game.serverPlayer.containerMenu);
        has(table, -1, Items.COBBLESTONE, 10);
        // Two right clicks put one cobblestone each on grid cells 1 and 2, leaving 8 held for the
        // drag below.
        click(window, 1, 1);
        click(window, 2, 1);
        has(table, 2, Items.COBBLESTONE, 1);
        // 8 over three slots: 2 each shown before the release, 2 left in hand.
        drag(window, 0, 3, 4, 5);
        // The preview and the carried count are read from the hidden screen mid-drag, before the
        // server sees the release.
        assertEquals(2, StationItems.preview(screen, screen.getMenu().getSlot(4)).getCount());
        assertEquals(2, StationItems.carried(screen).getCount());
        game.release(0);
        run(game, 1);
        has(table, 5, Items.COBBLESTONE, 2);
        has(table, -1, Items.COBBLESTONE, 2);
    }

    @Test
    void keysAndTypingGoToTheFocusedWindow() {
        chest.getSlot(0).set(new ItemStack(Items.COBBLESTONE, 10));
        give(1, Items.STICK, 5);
        var window = look(Main.CHEST);
        // The query is typed at the field clicked at this page point. The 2 key is then typed
        // rather than swapping slot 0 with hotbar slot 1, which the unchanged 10 cobblestone
        // shows.
        aim(game, window, 172, 235);
        game.click(0);
        game.type("cob");
        game.tap(GLFW.GLFW_KEY_2);
        assertEquals(1, ((StationView) field(window, "view")).filterState(chest, chest.getSlot(0)));
        has(chest, 0, Items.COBBLESTONE, 10);
        // Escape closes neither window: both stay in the link's list.
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(2, windows().size());
        // Q over the other window moves focus there and drops from its slot.
        table.getSlot(1).set(new ItemStack(Items.STICK, 3));
        game.lookAt(new BlockPos(-1, 63, 2));
        run(game, 2);
        key(window(0), 1, GLFW.GLFW_KEY_Q);
        assertSame(table, game.serverPlayer.containerMenu);
        // Q drops one of the three sticks, leaving 2.
        has(table, 1, Items.STICK, 2);
    }

    @Test
    void slotGesturesInAChestWindowReachTheServerMenu() {
        give(0, Items.COBBLESTONE, 10);
        give(1, Items.STICK, 5);
        var window = look(Main.CHEST);
        var gestures = (DirectSlotGestures) field(window, "directGestures");
        var menu = screen(window).getMenu();
        // Inventory slots 0 and 1 show as chest-menu slots 54 and 55; this click picks up the 10
        // cobblestone.
        click(window, 54, 0);
        has(chest, -1, Items.COBBLESTONE, 10);
        // One right click places a single item in slot 0, leaving 9 held.
        click(window, 0, 1);
        has(chest, 0, Items.COBBLESTONE, 1);
        // 9 over three slots splits evenly, 3 each, so the preview shows 3 and the hand is empty.
        drag(window, 0, 1, 2, 3);
        assertEquals(3, gestures.preview(menu, menu.getSlot(2)).getCount());
        assertEquals(0, gestures.carried(menu).getCount());
        game.release(0);
        run(game, 1);
        has(chest, 3, Items.COBBLESTONE, 3);
        // The first click picks up slot 2's 3. The quick second click is a double click that
        // gathers the other 1 + 3 + 3, so all 10 are held.
        click(window, 2, 0);
        click(window, 2, 0);
        has(chest, -1, Items.COBBLESTONE, 10);
        // The stack goes back to slot 54. A shift click there then moves it to the first free
        // chest slot, 0.
        click(window, 54, 0);
        game.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS);
        click(window, 54, 0);
        game.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_RELEASE);
        has(chest, 0, Items.COBBLESTONE, 10);
        // The 2 key swaps slot 0 with hotbar slot 1 (menu slot 55): the sticks come in and the
        // cobblestone goes out.
        key(window, 0, GLFW.GLFW_KEY_2);
        has(chest, 0, Items.STICK, 5);
        has(chest, 55, Items.COBBLESTONE, 10);
        key(window, 0, GLFW.GLFW_KEY_Q);
        has(chest, 0, Items.STICK, 4);
    }

    @Test
    void aStackTakenFromTheGamesHotbarOffTheWindowsGoesBackThere() throws InterruptedException {
        give(2, Items.COOKED_BEEF, 4);
        look(Main.CHEST);
        double scale = game.minecraft.getWindow().getGuiScale();
        // The middle of the game's third hotbar slot, below every window.
        game.move((Ui.guiWidth() / 2f - 40) * scale, (Ui.guiHeight() - 11) * scale);
        game.click(0);
        run(game, 1);
        has(chest, -1, Items.COOKED_BEEF, 4);
        // A second click after 250 ms is no double click: it puts the stack back.
        Thread.sleep(300);
        game.click(0);
        run(game, 1);
        // Hotbar slot 2 shows as chest-menu slot 56.
        has(chest, 56, Items.COOKED_BEEF, 4);
        has(chest, -1, Items.AIR, 0);
    }

    @Test
    void directDragsClicksAndDropsFollowTheGameRules() throws InterruptedException {
        give(0, Items.COBBLESTONE, 2);
        give(1, Items.STICK, 5);
        // Opening the table first leaves focus on its window, so the chest window, turned to next,
        // is left waiting for focus.
        look(Main.CRAFTING_TABLE);
        game.lookAt(Main.CHEST);
        run(game, 2);
        var window = window(1);
        // Items thrown into the world land in this list. Clearing it first makes index 0 this
        // test's drop.
        var drops = game.server.overworld().droppedItems;
        drops.clear();
        // The first click on a chest window waiting for focus only focuses it.
        click(window, 54, 0);
        assertSame(chest, game.serverPlayer.containerMenu);
        has(chest, -1, Items.AIR, 0);
        // Two items over three slots: only two slots take one, as shown before the release.
        click(window, 54, 0);
        drag(window, 0, 0, 1, 2);
        var menu = screen(window).getMenu();
        assertEquals(1, ((DirectSlotGestures) field(window, "directGestures")).preview(menu, menu.getSlot(0)).getCount());
        game.release(0);
        run(game, 1);
        has(chest, 1, Items.COBBLESTONE, 1);
        // A right drag places one each.
        click(window, 55, 0);
        drag(window, 1, 3, 4, 5);
        game.release(1);
        run(game, 1);
        has(chest, 5, Items.STICK, 1);
        has(chest, -1, Items.STICK, 2);
        // A second click after 250 ms is no double click: it puts the stack down.
        click(window, 6, 0);
        click(window, 6, 0);
        Thread.sleep(300);
        click(window, 6, 0);
        has(chest, 6, Items.STICK, 2);
        // A click off the window throws what is held.
        click(window, 6, 0);
        // Window pixel (20, 20) lies off every window.
        game.move(20, 20);
        game.click(0);
        run(game, 1);
        has(chest, -1, Items.AIR, 0);
        // Both held sticks fall as one dropped stack of 2.
        assertEquals(2, drops.get(0).getCount());
    }
}
