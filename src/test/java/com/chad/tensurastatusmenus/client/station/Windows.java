package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.ui.HoloPanel;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

// The client tests' shared steps: running frames, and reaching the station windows' pages as the mod projects them.
public final class Windows {
    // Starts the game with the mods, windows without motion.
    public static Main start(Path config, String... mods) {
        var game = new Main(config, Set.of(mods));
        InterfaceClientConfig.setAndSave(InterfaceClientConfig.UI_REDUCED_MOTION, true);
        return game;
    }

    // Ticks and frames, each frame followed by `pause` ms of real time (a window repaints its page at most about 60
    // times a second); adds every frame's text lines to `seen` if given and returns the last's joined by "|".
    public static String frames(Main game, int count, long pause, Collection<String> seen) {
        for (int i = 0; i < count; i++) {
            GuiGraphics.DRAWN.clear();
            game.tick(1);
            game.frame();
            if (seen != null) seen.addAll(Main.lines());
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return String.join("|", Main.lines());
    }

    static void run(Main game, int count) {
        frames(game, count, 0, null);
    }

    static String frame(Main game) {
        return frames(game, 1, 20, null);
    }

    // Walking away cuts every window; then back at the start.
    static void away(Main game) {
        game.teleport(new Vec3(30, 64, 30));
        game.tick(2);
        game.teleport(new Vec3(0.5, 64, 0.5));
    }

    // Private state of StationLink (a class: its static fields) and its windows, read for checks and pointer targets.
    static Object field(Object owner, String name) {
        try {
            var f = (owner instanceof Class<?> c ? c : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<?> windows() { return (List<?>) field(StationLink.class, "WINDOWS"); }

    static Object window(int i) { return windows().get(i); }

    static AbstractContainerScreen<?> screen(Object window) { return (AbstractContainerScreen<?>) field(window, "screen"); }

    // Where a page point of a window (null: the focused one) shows, in window pixels.
    static double[] at(Main game, Object window, float x, float y) {
        var gui = ((HoloPanel.Place) field(window == null ? field(StationLink.class, "open") : window, "place")).toScreen(x, y);
        double scale = game.minecraft.getWindow().getGuiScale();
        return new double[] {gui[0] * scale, gui[1] * scale};
    }

    // Points the freed pointer there.
    static void aim(Main game, Object window, float x, float y) {
        var at = at(game, window, x, y);
        game.move(at[0], at[1]);
    }

    static void aim(Main game, Object window, int slot) {
        for (var cell : (List<StationView.Cell>) field(window, "cells"))
            if (cell.slot().index == slot) { aim(game, window, cell.x() + cell.w() / 2, cell.y() + cell.h() / 2); return; }
        throw new AssertionError("no cell " + slot);
    }

    // Points at a page point of the focused window and renders the hover.
    static void point(Main game, float x, float y) {
        aim(game, null, x, y);
        frame(game);
    }

    // A Right Alt tap pins the cursor free.
    static void freeCursor(Main game) {
        game.tap(GLFW.GLFW_KEY_RIGHT_ALT);
        run(game, 1);
    }
}
