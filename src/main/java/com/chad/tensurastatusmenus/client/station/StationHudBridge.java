package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.TensuraStatusMenus;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.neoforged.fml.ModList;

/**
 * Reflective adapter for the optional HUD mod. Without a compatible HUD every query
 * returns the vanilla default for that value.
 */
public final class StationHudBridge {
    private static boolean checked;
    private static Method enabled, at, rect;
    private static Method hintLeft;

    private StationHudBridge() {}

    private static void resolve() {
        // Setting the flag before the lookup means a failed lookup is not retried on later calls.
        if (checked) return;
        checked = true;
        // Checks the mod list first, so the class lookup is never attempted when the HUD mod is
        // absent.
        if (!ModList.get().isLoaded("tensura_hud")) return;
        try {
            Class<?> api = Class.forName("com.chad.tensurahud.client.hud.StationHudApi");
            enabled = api.getMethod("enabled");
            at = api.getMethod("hotbarAt", double.class, double.class);
            rect = api.getMethod("hotbarRect", int.class);
            hintLeft = api.getMethod("hintLeft", float.class, float.class, float.class, float.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            // Any missing method clears all four, so a partial API is never used.
            enabled = null;
            at = null;
            rect = null;
            hintLeft = null;
            TensuraStatusMenus.LOG.warn("Station HUD integration unavailable; using vanilla hotbar geometry", e);
        }
    }

    /** True only when the HUD is loaded and reports itself enabled. */
    public static boolean enabled() {
        resolve();
        if (enabled == null) return false;
        try {
            return (Boolean)enabled.invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    /** HUD hotbar slot under a logical point, or -1 when the HUD is not active. */
    public static int hotbarAt(double x, double y) {
        // Going through enabled() first ensures the methods were resolved before at is invoked.
        if (!enabled()) return -1;
        try {
            return (Integer)at.invoke(null, x, y);
        } catch (ReflectiveOperationException | LinkageError e) {
            return -1;
        }
    }

    /** Logical x/y/w/h rectangle for the marker, or null when Minecraft's hotbar is active. */
    @Nullable
    public static float[] hotbarRect(int selectedSlot) {
        if (!enabled()) return null;
        try {
            return (float[])rect.invoke(null, selectedSlot);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** Left edge for centered dock hint text, or NaN when the vanilla/default edge is still needed. */
    public static float hintLeft(float left, float bottom, float width, float height) {
        if (!enabled()) return Float.NaN;
        try {
            return (Float)hintLeft.invoke(null, left, bottom, width, height);
        } catch (ReflectiveOperationException | LinkageError e) {
            return Float.NaN;
        }
    }
}
