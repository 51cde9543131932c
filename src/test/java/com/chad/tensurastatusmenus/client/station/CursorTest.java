/*
 * Checks how the mouse switches between a grabbed look mode and a free cursor while a crafting
 * table window is open. Holding Right Alt frees the cursor until release, a quick tap pins it
 * free, and the on-screen control button toggles between the two. A click on that button during a
 * hold pins the cursor, so releasing the hold leaves it free. With StationLink.forceCursor set,
 * the pointer resting at the window edge turns the view over time, except while a mouse button is
 * held. Moving the pointer off the windows turns the view, while moving it over a window does not.
 * Both tests share one game started with the table already open.
 */
package com.chad.tensurastatusmenus.client.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurastatusmenus.client.ui.CursorMode;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class CursorTest {
    private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT, ALT = GLFW.GLFW_KEY_RIGHT_ALT;
    @TempDir
    static Path config;
    static Main game;

    @BeforeAll
    static void start() {
        game = Windows.start(config);
        game.use(Main.CRAFTING_TABLE);
        frames(3);
    }

    // Frames about 20 ms apart, as the view turns by time.
    static void frames(int count) {
        Windows.frames(game, count, 20, null);
    }

    static boolean free() {
        // The cursor counts as free whenever the mouse handler does not hold it grabbed.
        return !game.minecraft.mouseHandler.isMouseGrabbed();
    }

    static float yaw() {
        return game.minecraft.player.getYRot();
    }

    @Test
    void rightAltFreesTheCursorWhileHeldATapPinsItAndTheControlButtonToggles() throws InterruptedException {
        assertFalse(free());
        game.key(ALT, GLFW.GLFW_PRESS);
        frames(1);
        assertTrue(free());
        // Held for 300 ms, longer than a tap, so the release grabs the cursor again instead of
        // pinning it.
        Thread.sleep(300);
        game.key(ALT, GLFW.GLFW_RELEASE);
        frames(1);
        assertFalse(free());
        game.tap(ALT);
        frames(1);
        assertTrue(free());
        assertTrue(Main.lines().contains("Cursor"));

        // The control's bounds come from the GUI-scaled screen size and the item sidebar's right
        // edge; its centre is multiplied by the GUI scale to give window pixels for move.
        var control = CursorMode.control(game.minecraft.getWindow().getGuiScaledWidth(),
                game.minecraft.getWindow().getGuiScaledHeight(), StationLink.itemSidebar().controlRight());
        double scale = game.minecraft.getWindow().getGuiScale();
        game.move(control.centerX() * scale, control.centerY() * scale);
        frames(1);
        assertTrue(Main.lines().contains("Hold Right Alt to use the cursor; tap to pin it"));
        // Clicking the control while the cursor is pinned grabs it again, and the label turns to
        // "Look".
        game.click(LEFT);
        frames(1);
        assertFalse(free());
        assertTrue(Main.lines().contains("Look"));
        // Used during a Right Alt hold, the button pins the cursor and the hold's release leaves it pinned.
        game.key(ALT, GLFW.GLFW_PRESS);
        game.move(control.centerX() * scale, control.centerY() * scale);
        game.click(LEFT);
        game.key(ALT, GLFW.GLFW_RELEASE);
        frames(1);
        assertTrue(free());
        // With the cursor left pinned by the button, a single tap grabs it again.
        game.tap(ALT);
        frames(1);
        assertFalse(free());
    }

    @Test
    void aForcedFreePointerTurnsTheViewAtTheEdgesAndOffTheWindowsOnly() {
        // Forces the cursor free. The finally resets the flag to null and draws a frame so normal
        // handling resumes for other tests.
        StationLink.forceCursor = true;
        try {
            frames(1);
            assertTrue(free());
            // With the pointer resting at x 850, ten 20 ms frames must turn the yaw by more than
            // 2.
            game.move(850, 240);
            float start = yaw();
            frames(10);
            float edge = yaw();
            assertTrue(edge > start + 2, start + " -> " + edge);
            // Not while a button is held (the host's press is real, so GLFW reports it held).
            game.press(LEFT);
            frames(1);
            game.move(850, 240);
            frames(10);
            // While the left button is held, resting at the edge leaves the yaw exactly where it
            // was.
            assertEquals(edge, yaw());
            game.release(LEFT);
            // Moving the pointer off the windows turns the view with it; over a window it doesn't.
            game.move(700, 240);
            frames(1);
            // Moving left to x 700, off the windows, turns the view the other way by more than 10.
            assertTrue(yaw() < edge - 10);
            // Looking back at the table puts its window under the pointer, so the move from 427,
            // 240 to 447, 250 leaves the yaw equal.
            game.lookAt(Main.CRAFTING_TABLE);
            game.move(427, 240);
            frames(1);
            float over = yaw();
            game.move(447, 250);
            frames(1);
            assertEquals(over, yaw());
        } finally {
            StationLink.forceCursor = null;
            frames(1);
        }
    }
}
