/*
 * Checks how a station window is placed: dragged by its grip, resized by its corner, carried with
 * the view by Shift and the left button, saved, restored on reopening and reset by a Shift-use.
 * Windows.at maps a point on a window's page to a pointer position in window pixels; comparing
 * those positions shows where a window went. saved() reads the layout stored for this player and
 * the crafting table from the JSON file in the config folder. The tests run in name order, so the
 * single-window test runs before the one that opens the furnace as a second window.
 */
package com.chad.tensurastatusmenus.client.station;

import static com.chad.tensurastatusmenus.client.station.Windows.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.ui.PanelCollision;
import com.chad.tensurastatusmenus.client.ui.WindowLayout;
import com.chad.tensurastatusmenus.client.ui.WindowLayouts;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Name order puts the single-window test first, before the furnace opens a second window.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PlacementTest {
    private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT, ALT = GLFW.GLFW_KEY_RIGHT_ALT, SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = Windows.start(config);
        game.use(Main.CRAFTING_TABLE);
        run(game, 3);
    }

    // With the cursor free, points at a page point (checking the tooltip named) and drags it with the left button.
    static void drag(Object window, float x, float y, String tip, double[] to) {
        // The pointer moves to the start point and one run draws the tooltip, which is checked
        // before the button goes down.
        var from = at(game, window, x, y);
        game.move(from[0], from[1]);
        run(game, 1);
        assertTrue(Main.lines().contains(tip), tip);
        game.press(LEFT);
        // Eight equal steps, each followed by a run, make the drag gradual. For example, from x
        // 100 to 180, the pointer passes 110, 120, and so on up to 180.
        for (int i = 1; i <= 8; i++) {
            game.move(from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8);
            run(game, 1);
        }
        game.release(LEFT);
        run(game, 1);
    }

    static WindowLayout saved() throws Exception {
        // The block key combines the kind, dimension, the world's absolute normalized path and the
        // table's position 0, 64, 2.
        var world = game.server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString();
        return new WindowLayouts(config.resolve("tensura_status_menus-station_windows.json")).get(game.minecraft.player.getUUID(),
                WindowLayouts.blockKey("crafting", "minecraft:overworld", world, 0, 64, 2));
    }

    @Test
    void chromeAndShiftDragPlaceTheWindowWhichIsSavedRestoredAndReset() throws Exception {
        // Where page point 0, 0 sits before any change, for the reset check at the end.
        var home = at(game, null, 0, 0);
        // Right Alt is held through both chrome drags, so the cursor stays free.
        game.key(ALT, GLFW.GLFW_PRESS);
        var grip = at(game, null, 517, 100);
        // The grip at page point 517, 100 is dragged 60 right and 20 down; afterwards that point
        // sits at the target within half a pixel.
        drag(null, 517, 100, "Move", new double[] {grip[0] + 60, grip[1] + 20});
        assertArrayEquals(new double[] {grip[0] + 60, grip[1] + 20}, at(game, null, 517, 100), 0.5);
        var corner = at(game, null, 1000, 0);
        // Dragging the corner up and to the right grows the window, so the saved scale rises above
        // 1.05.
        drag(null, 970, 27, "Resize", new double[] {corner[0] + 40, corner[1] - 20});
        assertTrue(saved().scale() > 1.05, saved().toString());
        game.key(ALT, GLFW.GLFW_RELEASE);
        run(game, 1);

        // Look mode: Shift and the left button grab the window under the crosshair; it follows the turning view.
        var before = saved();
        // Where page point 500, 530 sits before the view turns; after the Shift drag it must sit
        // in the same place.
        var centre = at(game, null, 500, 530);
        game.key(SHIFT, GLFW.GLFW_PRESS);
        game.press(LEFT);
        for (int i = 1; i <= 5; i++) {
            // Five steps of 10 pixels to the right turn the view while the window is held.
            game.move(427 + 10 * i, 240);
            run(game, 1);
        }
        game.release(LEFT);
        game.key(SHIFT, GLFW.GLFW_RELEASE);
        run(game, 1);
        assertNotEquals(0, game.minecraft.player.getYRot());
        // The view has turned, yet the page point is where it was, so the window moved with the
        // view.
        assertArrayEquals(centre, at(game, null, 500, 530), 0.5);
        var placed = saved();
        assertNotEquals(before, placed);

        // Closed by its chrome and opened again, the window comes back where it was left.
        game.lookAt(Main.CRAFTING_TABLE);
        run(game, 1);
        // The page origin's position before closing, to compare after reopening.
        var left = at(game, null, 0, 0);
        game.key(ALT, GLFW.GLFW_PRESS);
        // The close button at page point 903, 81 shows the "Close" tooltip when the pointer is on
        // it.
        var close = at(game, null, 903, 81);
        game.move(close[0], close[1]);
        run(game, 1);
        assertTrue(Main.lines().contains("Close"));
        game.click(LEFT);
        game.key(ALT, GLFW.GLFW_RELEASE);
        run(game, 2);
        assertFalse(StationLink.showing(null));
        game.use(Main.CRAFTING_TABLE);
        run(game, 2);
        assertTrue(StationLink.showing(null));
        // Reopened, the window is back where it was left, and the saved layout is unchanged.
        assertArrayEquals(left, at(game, null, 0, 0), 0.01);
        assertEquals(placed, saved());

        // Shift-use resets it to its first place.
        game.key(SHIFT, GLFW.GLFW_PRESS);
        game.use(Main.CRAFTING_TABLE);
        game.key(SHIFT, GLFW.GLFW_RELEASE);
        run(game, 2);
        // Shift-use stores the default layout, and the window returns to its first position.
        assertEquals(WindowLayout.DEFAULT, saved());
        assertArrayEquals(home, at(game, null, 0, 0), 0.01);
    }

    @Test
    void windowsStopAgainstEachOther() throws Exception {
        // The furnace opens as a second window; the table's window, dragged onto it, stops short of it.
        game.lookAt(Main.FURNACE);
        run(game, 1);
        // A right click on the furnace uses it, opening a second window.
        game.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        run(game, 2);
        var windows = windows();
        assertEquals(2, windows.size());
        game.lookAt(new BlockPos(1, 64, 1));
        run(game, 1);
        var table = windows.get(0);
        var furnace = windows.get(1);
        game.key(ALT, GLFW.GLFW_PRESS);
        var start = at(game, table, 517, 100);
        // The table's grip is dragged toward the furnace's page point 500, 530.
        drag(table, 517, 100, "Move", at(game, furnace, 500, 530));
        game.key(ALT, GLFW.GLFW_RELEASE);
        var stopped = at(game, table, 517, 100);
        // The grip ended more than 50 pixels left of where it started, yet more than 100 right of
        // the furnace point, so it stopped short.
        assertTrue(stopped[0] < start[0] - 50 && stopped[0] > at(game, furnace, 500, 530)[0] + 100);
        // The windows' collision bodies, read by field name, do not overlap.
        assertFalse(PanelCollision.overlaps((PanelCollision.Body) field(table, "body"), (PanelCollision.Body) field(furnace, "body")));
    }
}
