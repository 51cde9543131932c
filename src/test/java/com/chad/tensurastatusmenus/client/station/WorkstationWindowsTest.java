/*
 * Opens each vanilla workstation in a bare game and checks that it shows as a world window with
 * its own title and layout. It then drives the stonecutter, loom, enchanting table, anvil and
 * furnace through their windows and checks both the server menu and the drawn text. Every frame
 * here sleeps 60 ms and adds its text lines to shown, an insertion-ordered set, so tests can check
 * lines from any frame since the last clear. The put step moves a hotbar stack into a cell with
 * two clicks at page points. After each test the window must still be showing with no native
 * screen, and Escape must return the server to the player's inventory menu.
 */
package com.chad.tensurastatusmenus.client.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.GrindstoneScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.gui.screens.inventory.SmokerScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class WorkstationWindowsTest {
    private static final BlockPos AT = new BlockPos(0, 64, 2);
    @TempDir
    static Path config;
    static Main game;
    /**
     * Insertion order keeps lines as first drawn, which the title test relies on when it joins
     * them.
     */
    private final Set<String> shown = new LinkedHashSet<>();

    @BeforeAll
    static void start() {
        game = new Main(config, Set.of());
    }

    // Real time passes between frames: the window fades in and takes pointer input only once its chrome is out.
    private void frames(int count) {
        Windows.frames(game, count, 60, shown);
    }

    // Places the block, uses it with the given stacks in the hotbar and pins a free cursor (a Right Alt tap).
    private void open(Block block, ItemStack... hotbar) {
        // The put calls take hotbar cell 0 for the first stack given and cell 1 for the second.
        game.serverPlayer.getInventory().clearContent();
        for (var stack : hotbar) game.serverPlayer.getInventory().add(stack);
        game.place(AT, block.defaultBlockState());
        game.use(AT);
        // 22 frames of 60 ms, about 1.3 s, let the window fade in before it takes pointer input.
        frames(22);
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        frames(1);
    }

    private void click(float x, float y) throws Exception {
        Windows.aim(game, null, x, y);
        game.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        frames(3);
    }

    // Takes the stack from a hotbar cell of the window and puts it into the square cell at (x, y).
    private void put(int hotbar, float x, float y, float size) throws Exception {
        // Hotbar cells start at page x 72 and are 96 apart, and +44 reaches a cell's middle: cell
        // 1 is at 72 + 96 + 44 = 212, on row 972.
        click(72 + hotbar * 96 + 44, 972);
        click(x + size / 2, y + size / 2);
    }

    @AfterEach
    void stillAWindowThenClose() throws Exception {
        // Fails if the station link let go of the last opened screen or a native screen took over.
        assertTrue(StationLink.showing(game.lastOpened), "the station link failed");
        assertNull(game.minecraft.screen);
        Windows.aim(game, null, 500, 500);
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        frames(3);
        // Escape closed the menu on the server as well, leaving the player's own inventory menu.
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);
    }

    @Test
    void everyWorkstationOpensAsAWorldWindowWithItsOwnTitleAndLayout() throws Exception {
        record Station(Block block, Class<?> screen, String title, String content) {}
        for (var station : List.of(
                new Station(Blocks.CRAFTING_TABLE, CraftingScreen.class, "CRAFTING", "Take the result to craft"),
                new Station(Blocks.FURNACE, FurnaceScreen.class, "FURNACE", "Needs something to smelt"),
                new Station(Blocks.BLAST_FURNACE, BlastFurnaceScreen.class, "BLAST FURNACE", "Blast chamber"),
                new Station(Blocks.SMOKER, SmokerScreen.class, "SMOKER", "Smoke chamber"),
                new Station(Blocks.SMITHING_TABLE, SmithingScreen.class, "SMITHING", "Forging: 0%"),
                new Station(Blocks.GRINDSTONE, GrindstoneScreen.class, "GRINDSTONE", "Notice: Add an item"),
                new Station(Blocks.STONECUTTER, StonecutterScreen.class, "STONECUTTER", "Notice: Add a block"),
                new Station(Blocks.LOOM, LoomScreen.class, "LOOM", "Notice: Add a banner"),
                new Station(Blocks.ENCHANTING_TABLE, EnchantmentScreen.class, "ENCHANTING", "Your levels: "),
                new Station(Blocks.ANVIL, AnvilScreen.class, "ANVIL", "Click the name to type"))) {
            shown.clear();
            open(station.block());
            assertInstanceOf(station.screen(), game.lastOpened);
            // A ring heading sets its first letter apart, so the lines are read together; notices are typed out.
            var text = String.join("", shown);
            assertTrue(text.contains(station.title()) && text.contains(station.content()), station + " " + shown);
            // The last one is closed after the test.
            if (station.block() != Blocks.ANVIL) stillAWindowThenClose();
        }
    }

    @Test
    void theStonecutterListsRecipesForItsInputScrolledByTheWheelAndCutsThePickedOne() throws Exception {
        open(Blocks.STONECUTTER, new ItemStack(Items.COBBLED_DEEPSLATE, 4));
        // The 4 cobbled deepslate go into the input cell whose corner is (102, 376) and whose side
        // is 96.
        put(0, 102, 376, 96);
        // 16 recipes make four rows of four, two shown: a notch down shows rows 2 and 3.
        game.scroll(-1);
        frames(2);
        assertTrue(shown.contains("2 / 3"), shown.toString());
        // The second option of the second shown row, the third row of recipes.
        click(316 + 84 + 38, 344 + 84 + 38);
        // Options are 84 apart with a half size of 38. Shown row 1 after the scroll is recipe row
        // 2, so the index is 2·4 + 1 = 9.
        var cutter = (StonecutterMenu) game.serverPlayer.containerMenu;
        var cut = cutter.getRecipes().get(9).value().assemble();
        assertEquals(9, cutter.getSelectedRecipeIndex());
        assertTrue(ItemStack.matches(cut, cutter.getSlot(1).getItem()));
        assertTrue(shown.contains(cut.getHoverName().getString()), shown.toString());
    }

    @Test
    void theLoomWeavesThePickedPatternInTheDyeAndNamesIt() throws Exception {
        open(Blocks.LOOM, new ItemStack(Items.WHITE_BANNER), new ItemStack(Items.RED_DYE));
        put(0, 110, 300, 80);
        put(1, 110, 384, 80);
        // Three of the patterns' rows show; a notch down, the second option of the last shown row is the fourth row's.
        game.scroll(-1);
        frames(2);
        // Options are 72 apart with a half size of 32. Shown row 2 after the scroll is pattern row
        // 3, so with four to a row the index is 3·4 + 1 = 13.
        click(330 + 72 + 32, 318 + 144 + 32);
        var loom = (LoomMenu) game.serverPlayer.containerMenu;
        var pattern = loom.getSelectablePatterns().get(13);
        assertEquals(13, loom.getSelectedBannerPatternIndex());
        // The result banner carries exactly one layer: the picked pattern in the red dye.
        assertEquals(List.of(new BannerPatternLayers.Layer(pattern, DyeColor.RED)),
                loom.getResultSlot().getItem().get(DataComponents.BANNER_PATTERNS).layers());
        assertTrue(shown.contains("Red Saltire"), shown.toString());
    }

    @Test
    void theEnchantingTableNamesItsOffersAndAppliesThePickedOne() throws Exception {
        open(Blocks.ENCHANTING_TABLE, new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.LAPIS_LAZULI, 3));
        put(0, 214, 312, 112);
        put(1, 226, 471, 88);
        var table = (EnchantmentMenu) game.serverPlayer.containerMenu;
        // Index 1 is the second offer; its enchantment id, level and cost are read from the server
        // menu.
        var clue = Holder.direct(BuiltInRegistries.ENCHANTMENT.byId(table.enchantClue[1]));
        int level = table.levelClue[1], cost = table.costs[1];
        assertTrue(shown.contains(Enchantment.getFullname(clue, level).getString()), shown.toString());
        // Setting the player's level to the offer's cost lets it be taken; two frames draw the
        // change.
        game.serverPlayer.experienceLevel = cost;
        frames(2);
        click(555 + 182, 243 + 124 + 50);
        // The sword in slot 0 now holds the offered enchantment at the offered level.
        assertEquals(level, table.getSlot(0).getItem().get(DataComponents.ENCHANTMENTS).getLevel(clue));
        // The second offer takes two levels and two lapis; the notice is typed out over frames.
        frames(10);
        assertTrue(shown.containsAll(List.of("Your levels: " + (cost - 2) + " Pick an offer",
                "Confirmed: Enchantment applied.")), shown.toString());
    }

    @Test
    void theAnvilRenamesTheItemToWhatIsTypedAndShowsTheCost() throws Exception {
        // One level covers the rename cost of 1 checked below.
        game.serverPlayer.experienceLevel = 1;
        open(Blocks.ANVIL, new ItemStack(Items.IRON_SWORD));
        put(0, 165, 352, 102);
        // The item name and the RENAME label are drawn as one line.
        assertTrue(shown.contains("Iron SwordRENAME"), shown.toString());
        // Click the name field, select its text and type over it.
        click(300, 247);
        // Ctrl+A selects the whole name so the typed text replaces it.
        game.key(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_PRESS);
        game.tap(GLFW.GLFW_KEY_A);
        game.key(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_RELEASE);
        game.type("Edge");
        game.tap(GLFW.GLFW_KEY_ENTER);
        // Clearing first means the checked lines come from after the rename.
        shown.clear();
        frames(3);
        var anvil = (AnvilMenu) game.serverPlayer.containerMenu;
        // Slot 2 is the anvil's output, and it carries the new name.
        assertEquals("Edge", anvil.getSlot(2).getItem().getHoverName().getString());
        assertEquals(1, anvil.getCost());
        assertTrue(shown.containsAll(List.of("EdgeRENAME", "Cost: 1 levels", "Ready")), shown.toString());
    }

    @Test
    void theFurnaceShowsWhatItLacksThenItsProgressAndFuelOverTicks() throws Exception {
        open(Blocks.FURNACE, new ItemStack(Items.RAW_IRON), new ItemStack(Items.COAL));
        put(0, 149, 348, 104);
        // With only raw iron in, the window reports the missing fuel.
        assertTrue(shown.contains("Needs fuel"), shown.toString());
        put(1, 451, 521, 76);
        shown.clear();
        // Each of the 20 frames ticks once. 10 ticks reach 5% progress and 16 ticks burn a
        // hundredth of the fuel, so both fuel lines are drawn.
        frames(20);
        // Raw iron takes 200 ticks and coal burns 1600: half a percent of progress a tick, a
        // sixteenth of a percent of fuel.
        assertTrue(shown.containsAll(List.of("5%", "Fuel 100%", "Fuel 99%")), shown.toString());
        // 200 more ticks finish the 200-tick smelt; slot 2 is the furnace output.
        game.tick(200);
        frames(2);
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_INGOT), game.serverPlayer.containerMenu.getSlot(2).getItem()));
        assertTrue(shown.stream().anyMatch(line -> line.endsWith("Iron Ingot")), shown.toString());
    }
}
