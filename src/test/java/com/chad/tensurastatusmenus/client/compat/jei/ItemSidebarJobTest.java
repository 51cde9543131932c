/*
 * Drives the item sidebar of a chest's world window through the test game. Positions are given in
 * GUI units, and at doubles them into window pixels and draws a frame. Each check reads the text
 * of a following frame or asks JEI's runtime directly for its filter, bookmarks, shown recipes or
 * GUI areas. Every test shares one game, so @BeforeEach repairs only what an earlier test changed.
 * Tests also undo their own rebinding, toggles and filters.
 */
package com.chad.tensurastatusmenus.client.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.station.StationLink;
import com.chad.tensurastatusmenus.client.station.Windows;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.JeiRuntime;
import mezz.jei.library.RecipesGui;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

// The sidebar at GUI scale 2 (427 x 240): handle x 401..427, cells from (309, 65) every 21, search y 195, pager
// y 161, saved-only toggle (392, 16).
class ItemSidebarJobTest {
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = Windows.start(config, "jei");
    }

    // The next frame's text lines joined by "|" (the count and "JEI" share a line).
    private static String frame() {
        return Windows.frames(game, 1, 20, null);
    }

    private static void at(double x, double y) {
        // Window pixels are twice GUI units at scale 2; the frame after the move draws the hover
        // before anything checks it.
        game.move(x * 2, y * 2);
        frame();
    }

    private static String area(IGuiProperties area) {
        // List.toString gives "[left, top, width, height]", the form the area checks compare
        // against.
        return List.of(area.guiLeft(), area.guiTop(), area.guiXSize(), area.guiYSize()).toString();
    }

    // A chest window with a free cursor, the sidebar open on the first page of an unfiltered list.
    @BeforeEach
    void sidebarOpen() {
        if (!StationLink.showing(null)) game.use(Main.CHEST);
        if (!StationLink.freePointer()) game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        // Clears any filter an earlier test left, such as the "sword" set directly in JEI.
        JeiRuntime.get().setFilterText("");
        // With the pointer away from the sidebar, its frame shows "ITEM LIST" only when it is
        // open; otherwise the handle at x 414 inside 401..427 is clicked.
        at(200, 5);
        if (!frame().contains("ITEM LIST")) {
            at(414, 120);
            game.click(0);
        }
    }

    @Test
    void theSidebarShowsJeisItemsSearchesWithJeisFilterAndOpensRecipes() {
        int all = JeiRuntime.get().getFilteredIngredients(VanillaTypes.ITEM_STACK).size();
        // One page count, "1 / 3", and an item total equal to JEI's own filtered list show both
        // come from JEI.
        assertTrue(frame().contains("|1 / 3|") && frame().contains("|" + all + " items"));
        // (319, 75) lies in the first cell, which spans 309..330 across and starts at 65 down.
        at(319, 75);
        assertTrue(frame().startsWith("ITEM LIST|Items|Stone|R: recipes · U: uses · A: save|"));
        game.tap(GLFW.GLFW_KEY_R);
        assertTrue(frame().startsWith("OUTPUT: Stone|"));
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        // One tick after Escape closes the recipe view, the chest window must be showing again.
        game.tick(1);
        assertTrue(StationLink.showing(null));

        // A click near the search row at y 195 focuses it, so the typed text must land in JEI's
        // filter.
        at(340, 207);
        game.click(0);
        game.type("ingot");
        assertEquals("ingot", JeiRuntime.get().getFilterText());
        assertTrue(frame().contains("|ingot|") && frame().contains("|2 items"));
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        // Setting the filter in JEI itself must show up in the sidebar too.
        JeiRuntime.get().setFilterText("sword");
        assertTrue(frame().contains("|sword|") && frame().contains("|3 items"));
    }

    @Test
    void pagingRightClickAndRebindingFollowTheUsersKeys() {
        at(403, 171);
        game.click(0);
        assertTrue(frame().contains("|2 / 3|"));
        at(350, 100);
        // Scrolling by 1 over the grid turns back from page 2 to page 1.
        game.scroll(1);
        assertTrue(frame().contains("|1 / 3|"));

        // Each focus the recipe view has been asked to show; the newest is last.
        var shown = ((RecipesGui) JeiRuntime.get().getRecipesGui()).shown;
        at(319, 75);
        game.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertEquals(RecipeIngredientRole.INPUT, shown.get(shown.size() - 1).getRole());
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        // Show-uses moves to Y, so U must add nothing and Y one entry; U is bound back at the end
        // so the other tests keep it.
        JeiRuntime.SHOW_USES.setKey(InputConstants.getKey(GLFW.GLFW_KEY_Y, -1));
        int before = shown.size();
        game.tap(GLFW.GLFW_KEY_U);
        assertEquals(before, shown.size());
        game.tap(GLFW.GLFW_KEY_Y);
        assertEquals(before + 1, shown.size());
        game.tap(GLFW.GLFW_KEY_ESCAPE);
        JeiRuntime.SHOW_USES.setKey(InputConstants.getKey(GLFW.GLFW_KEY_U, -1));
    }

    @Test
    void theBookmarkKeySavesAndSavedOnlyListsJustTheSaved() {
        var bookmarks = JeiRuntime.get().getBookmarkManager();
        var cobblestone = JeiRuntime.get().createTypedIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Items.COBBLESTONE), false).orElseThrow();
        // (340, 75) is the second cell, 330..351 across: cobblestone.
        at(340, 75);
        game.tap(GLFW.GLFW_KEY_A);
        assertTrue(bookmarks.contains(cobblestone));
        // Turns saved-only on, near the toggle at (392, 16); it is turned off again at the end so
        // the other tests see the full list.
        at(402, 28);
        game.click(0);
        assertTrue(frame().contains("|1 items"));
        at(319, 75);
        assertTrue(frame().startsWith("BOOKMARKS|Saved|Cobblestone|"));
        game.tap(GLFW.GLFW_KEY_A);
        assertFalse(bookmarks.contains(cobblestone));
        assertTrue(frame().contains("|No items|"));
        at(402, 28);
        game.click(0);
    }

    @Test
    void jeiCoversTheScreenWhileAWindowShowsAndOnlyTheContainerOtherwise() {
        game.serverPlayer.closeContainer();
        game.use(Main.CHEST);
        var screen = game.lastOpened;
        // While the window shows, JEI is given the whole 427 x 240 screen.
        assertEquals("[0, 0, 427, 240]", area(JeiRuntime.get().getGuiProperties(screen)));
        game.serverPlayer.closeContainer();
        game.tick(1);
        // After the server closes the chest and a tick passes, JEI gets the centred container
        // instead: (427 − 176) / 2 = 125 and (240 − 168) / 2 = 36.
        assertEquals("[125, 36, 176, 168]", area(JeiRuntime.get().getGuiProperties(screen)));
    }

    @Test
    void withoutJeiTheSidebarIsGone() {
        JeiRuntime.stop();
        game.tick(1);
        String shown = frame();
        // Restarted before the assertion, so a failure still leaves JEI running for the tests
        // after it.
        JeiRuntime.start(StationJeiPlugin.class);
        game.tick(1);
        // Frames join text lines with "|", so "I|T|E|M|S" is the word drawn one letter per line.
        assertFalse(shown.contains("ITEM LIST") || shown.contains("I|T|E|M|S"));
    }
}
