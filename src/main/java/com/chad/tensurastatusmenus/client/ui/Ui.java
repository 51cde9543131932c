package com.chad.tensurastatusmenus.client.ui;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Vector3f;

/** Shared UI helpers: gui-scale-correct snapping and the accessibility switches. */
public final class Ui {
    /** The interface skins. */
    public enum Skin { TEMPEST, PLACEHOLDER }

    private static Skin skinOverride;
    private static Boolean reducedOverride;

    private Ui() {}

    /** Reduced motion: forced by the {@code tensura.ui.lowSpec} system property, else the override,
     *  else the config value. */
    public static boolean reducedMotion() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. It wins
        // over both the override and the config.
        return Boolean.getBoolean("tensura.ui.lowSpec")
                || (reducedOverride != null ? reducedOverride
                        : InterfaceClientConfig.get(InterfaceClientConfig.UI_REDUCED_MOTION));
    }

    public static boolean highContrast() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_HIGH_CONTRAST);
    }

    public static boolean sageLine() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_SAGE_LINE);
    }

    public static Skin skin() {
        return skinOverride != null ? skinOverride : InterfaceClientConfig.get(InterfaceClientConfig.UI_SKIN);
    }

    /** Overrides the configured skin; null clears it back to the config value. */
    public static void overrideSkin(Skin skin) {
        skinOverride = skin;
    }

    /** Overrides the reduced-motion setting; null clears it back to the config value. */
    public static void overrideReducedMotion(Boolean value) {
        reducedOverride = value;
    }

    /** The window's gui scale, at least 1; 2 when there is no window yet. */
    public static double guiScale() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to 2 before a window exists. The floor of 1 keeps px() at most one GUI unit
        // and snap() away from division by zero.
        return mc == null || mc.getWindow() == null ? 2d : Math.max(1d, mc.getWindow().getGuiScale());
    }

    /** One device pixel expressed in GUI units. */
    public static float px() {
        return (float) (1d / guiScale());
    }

    /** Snap a GUI-unit coordinate to the nearest device pixel (keeps borders/panels on the grid). */
    public static float snap(float v) {
        double s = guiScale();
        // For example, at gui scale 3, 10.2 becomes round(30.6) = 31, and 31 / 3 = 10.333.
        return (float) (Math.round(v * s) / s);
    }

    /** The requested scale rounded down to a whole number of device pixels per GUI unit (at least
     *  one), expressed in GUI units. */
    public static float crispScale(float requested) {
        double guiScale = guiScale();
        // The epsilon stops float error such as 1.9999 from flooring a whole product down a step.
        // For example, gui scale 2 with requested 1.3 gives floor(2.6) = 2, which is 1.0 GUI
        // units.
        double scale = Math.floor(guiScale * requested + 1.0e-4d);
        return (float) (Math.max(1.0d, scale) / guiScale);
    }

    /** Scaled viewport dimensions. */
    public static int guiWidth() {
        // Unlike guiScale, this assumes a window exists.
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public static int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    /** GUI-space point transformed through the current pose. */
    static float[] toScreen(GuiGraphics g, float x, float y) {
        Vector3f v = g.pose().last().pose().transformPosition(new Vector3f(x, y, 0f));
        return new float[]{v.x, v.y};
    }
}
