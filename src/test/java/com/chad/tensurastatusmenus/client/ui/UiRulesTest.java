/*
 * Unit tests for the plain logic behind the world-space windows, run without a game. They cover
 * the Right Alt cursor mode, canvas repaint timing, canvas density that rises at once and falls
 * after a delay, the gap panels keep from blocks and each other, and pointer-ray dragging with
 * corner resizing. The drag test uses a fixed 70-degree perspective on an 800x600 viewport with
 * the eye at the origin. screen() projects world points to the pointer positions a user would
 * click.
 */
package com.chad.tensurastatusmenus.client.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class UiRulesTest {
    @Test
    void rightAltFreesTheCursorWhileHeldAndATapTogglesThePin() {
        var mode = new CursorMode();
        // A press frees the cursor at once.
        mode.key(CursorMode.KEY, GLFW.GLFW_PRESS, 1000);
        assertTrue(mode.free());
        // Released 200 units after the press, a tap that pins the cursor, so it stays free.
        mode.key(CursorMode.KEY, GLFW.GLFW_RELEASE, 1200);
        assertTrue(mode.pinned());
        mode.key(CursorMode.KEY, GLFW.GLFW_PRESS, 2000);
        // A second short tap unpins it.
        mode.key(CursorMode.KEY, GLFW.GLFW_RELEASE, 2100);
        assertFalse(mode.free());
        // A long hold, or a hold with another key pressed in it, frees only while held.
        mode.key(CursorMode.KEY, GLFW.GLFW_PRESS, 3000);
        // Held for 300 units, which is too long to count as a tap, so the pin does not change.
        mode.key(CursorMode.KEY, GLFW.GLFW_RELEASE, 3300);
        mode.key(CursorMode.KEY, GLFW.GLFW_PRESS, 4000);
        // Another key pressed during the hold stops the 100-unit hold from counting as a tap.
        mode.key(GLFW.GLFW_KEY_E, GLFW.GLFW_PRESS, 4050);
        mode.key(CursorMode.KEY, GLFW.GLFW_RELEASE, 4100);
        assertFalse(mode.free());
    }

    @Test
    void canvasRepaintsAtOnceWhenNeededElseAtItsRate() {
        var refresh = new CanvasRefresh();
        // With the second flag false, nothing is due even at time 0.
        assertFalse(refresh.shouldRefresh(0, true, false, false));
        assertTrue(refresh.shouldRefresh(0, false, true, false));
        // Records a repaint at time 0 with the first flag false.
        refresh.refreshed(0, false);
        assertFalse(refresh.shouldRefresh(40_000_000, false, true, false));
        // With the first flag false the rate period lies between 40 ms and 50 ms: 40 000 000 ns is
        // too soon and 50 000 000 ns is due.
        assertTrue(refresh.shouldRefresh(50_000_000, false, true, false));
        // Only 1 ns after the recorded repaint, a call whose first flag differs from the one given
        // to refreshed is due at once.
        assertTrue(refresh.shouldRefresh(1, true, true, false));
        refresh.refreshed(0, true);
        assertFalse(refresh.shouldRefresh(10_000_000, true, true, false));
        // With the first flag true the period is shorter: 10 ms is too soon and 17 ms is due.
        assertTrue(refresh.shouldRefresh(17_000_000, true, true, false));
        // The third flag forces a repaint regardless of elapsed time.
        assertTrue(refresh.shouldRefresh(1, true, true, true));
        refresh.invalidate();
        // After invalidate(), the next call is due without waiting for the rate.
        assertTrue(refresh.shouldRefresh(1, true, true, false));
    }

    @Test
    void canvasDensityRisesAtOnceAndFallsAfterASecondOfLowerDemand() {
        var resolution = new CanvasResolution();
        // Demand 2 with factor 0.6 gives density 1.25.
        assertEquals(1.25f, resolution.density(2, 0.6, 0));
        // A higher demand raises the density immediately.
        assertEquals(2f, resolution.density(4, 1, 0));
        // Lower demand 100 ns later does not lower it yet.
        assertEquals(2f, resolution.density(1, 1, 100));
        // Demand back up meanwhile restarts the wait.
        assertEquals(2f, resolution.density(2, 1, 500_000_000));
        assertEquals(2f, resolution.density(1, 1, 600_000_000));
        assertEquals(2f, resolution.density(1, 1, 1_500_000_000));
        // Density drops only a full second after the last raised demand: 1 600 000 000 ns is 1 s
        // past the demand of 2 at 600 000 000 ns... correction: 1 s past 600 000 000 ns, while 1
        // 500 000 000 ns is only 0.9 s past.
        assertEquals(1f, resolution.density(1, 1, 1_600_000_000));
    }

    private static PanelCollision.Body panel(double x, double z) {
        // A 1x1 panel facing +z with its centre at (x, 0, z).
        return new PanelCollision.Body(new Vector3d(x, 0, z), new Vector3d(0, 0, 1), 1, 1);
    }

    @Test
    void windowsKeepAGapFromBlocksAndEachOther() {
        var window = panel(0, 0);
        // Padded by a 0.012 gap: 0.052 from the face, 0.512 from the centre to an edge.
        assertTrue(PanelCollision.overlaps(window, new PanelCollision.Box(-1, -1, 0.05, 1, 1, 1)));
        assertFalse(PanelCollision.overlaps(window, new PanelCollision.Box(-1, -1, 0.06, 1, 1, 1)));
        // Both panels are padded, so centres closer than 0.512 + 0.512 = 1.024 overlap. 1.02
        // collides and 1.03 does not.
        assertTrue(PanelCollision.overlaps(window, panel(1.02, 0)));
        assertFalse(PanelCollision.overlaps(window, panel(1.03, 0)));
        var target = panel(3, 0);
        // With nothing in the way, move returns the target object itself.
        assertSame(target, PanelCollision.move(window, target, PanelCollision.NO_BLOCKS, List.of()));
        var moved = PanelCollision.move(window, target, PanelCollision.NO_BLOCKS, List.of(panel(2, 0)));
        // Blocked by a panel at x = 2, the window stops where the padded edges touch: 2 - 1.024 =
        // 0.976.
        assertEquals(0.976, moved.centre().x, 1e-6);
        var placed = PanelCollision.place(window, new Vector3d(0, 0, 5), PanelCollision.NO_BLOCKS, List.of(window));
        // Placing against the window itself pushes the result to z = 0.12.
        assertEquals(0.12, placed.centre().z, 1e-9);
    }

    private static final Matrix4f VIEW = new Matrix4f().perspective((float) Math.toRadians(70), 800 / 600f, 0.05f, 100);
    private static final Vector3d EYE = new Vector3d();

    private static float[] screen(Vector3d world) {
        var clip = new Vector4f((float) world.x, (float) world.y, (float) world.z, 1).mul(VIEW);
        // Converts clip space to pixels: x from [-1, 1] to [0, 800], and y flipped so that screen
        // y grows downward over 600 pixels.
        return new float[] {(clip.x / clip.w + 1) * 400, (1 - clip.y / clip.w) * 300};
    }

    private static WindowLayout drag(WorldPanelDrag drag, Vector3d to) {
        var point = screen(to);
        // The eye and camera position are both the origin, so rays start at EYE.
        return drag.update(VIEW, EYE, EYE, 800, 600, point[0], point[1]);
    }

    @Test
    void draggedWindowsFollowThePointerRayAndResizeAboutTheirCorner() {
        var frame = new WorldPanel(new Vector3d(0, 0, -2), new Vector3d(0, 0, 1), 1, 1000, 1060, 0)
                .project(VIEW, EYE, EYE, 800, 600, 0, true, true);
        var right = new Vector3d(1, 0, 0);
        var normal = new Vector3d(0, 0, 1);
        // The drag starts at the screen centre, which is where the panel at (0, 0, -2) sits.
        var move = new WorldPanelDrag(frame, right, normal, WindowLayout.DEFAULT, 400, 300, false, EYE);
        // The grabbed point keeps its distance from the eye along the pointer's ray, plus the scrolled depth.
        var aside = new Vector3d(2 * Math.sin(0.25), 0, -2 * Math.cos(0.25));
        var layout = drag(move, aside);
        assertEquals(aside.x, layout.right(), 1e-3);
        // forward is measured from the panel's start depth of -2, hence the + 2.
        assertEquals(aside.z + 2, layout.forward(), 1e-3);
        move.scroll(1);
        // One scroll step pushes the grab distance out by a factor of 1.1, so the right offset
        // scales by the same factor.
        assertEquals(aside.x * 1.1, drag(move, aside).right(), 1e-3);

        // The anchor corner is the fixed point of a resize, and (900, 100) is the grabbed spot in
        // panel coordinates.
        var corner = frame.point(WorldPanelDrag.ANCHOR_X, WorldPanelDrag.ANCHOR_Y);
        var grip = frame.point(900, 100);
        var press = screen(grip);
        var resize = new WorldPanelDrag(frame, right, normal, WindowLayout.DEFAULT, press[0], press[1], true, EYE);
        // Moves the grabbed spot to 1.5 times its offset from the corner, which asks for a 1.5x
        // larger panel.
        var target = new Vector3d(grip).sub(corner).mul(1.5).add(corner);
        layout = drag(resize, target);
        // Rebuilds the panel from the resulting layout. forward - 2 undoes the start-depth offset.
        var resized = new WorldPanel(new Vector3d(layout.right(), layout.up(), layout.forward() - 2), normal,
                layout.scale(), 1000, 1060, 0).project(VIEW, EYE, EYE, 800, 600, 0, true, true);
        // The corner stays put while the grabbed point follows the pointer.
        assertEquals(0, resized.point(WorldPanelDrag.ANCHOR_X, WorldPanelDrag.ANCHOR_Y).distance(corner), 1e-6);
        // Allows 2 pixels of error, since the grip is compared in screen space after float
        // projection.
        assertArrayEquals(screen(target), screen(resized.point(900, 100)), 2);
    }
}
