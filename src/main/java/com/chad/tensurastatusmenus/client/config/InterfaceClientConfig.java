/*
 * Declares the client settings for the floating status menus as one NeoForge config spec with
 * three sections: "general" holds the master switch, "menus" holds one switch per StatusMenuKind,
 * and "ui" holds the look and accessibility choices. Code reads values through get, which gives
 * defaults until the spec is loaded. Writes go through setAndSave, which puts the old value back
 * if saving fails. Callbacks registered with onReload run whenever onConfigEvent receives an event
 * for this spec.
 */
package com.chad.tensurastatusmenus.client.config;

import com.chad.tensurastatusmenus.TensuraStatusMenus;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.chad.tensurastatusmenus.client.ui.UiFonts;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class InterfaceClientConfig {
    public static final String FILE_NAME = "tensura_status_menus-client.toml";
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    /**
     * Filled in the static block with one entry for every StatusMenuKind, so a lookup by any kind
     * finds its switch.
     */
    public static final Map<StatusMenuKind, ModConfigSpec.BooleanValue> MENUS = new EnumMap<>(StatusMenuKind.class);
    public static final ModConfigSpec.EnumValue<Ui.Skin> UI_SKIN;
    public static final ModConfigSpec.EnumValue<UiFonts.Choice> UI_FONT;
    public static final ModConfigSpec.BooleanValue UI_REDUCED_MOTION;
    public static final ModConfigSpec.BooleanValue UI_HIGH_CONTRAST;
    public static final ModConfigSpec.BooleanValue UI_SAGE_LINE;

    /**
     * Copy-on-write lets a listener be registered while onConfigEvent is iterating, without a
     * ConcurrentModificationException.
     */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    private InterfaceClientConfig() {
    }

    static {
        // Each value must be defined between a push and its pop to land in that TOML section, and
        // SPEC is built only after every field has been defined.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("general");
        ENABLED = builder
                .comment("Show floating station status menus. Off uses ordinary container screens.")
                .define("enabled", true);
        builder.pop();

        builder.push("menus");
        // Each kind becomes "menus.<key>" with that kind's default, so CHESTS gives menus.chests =
        // true and LOOTR_CHESTS gives menus.lootr_chests = false.
        for (StatusMenuKind kind : StatusMenuKind.values()) {
            MENUS.put(kind, builder
                    .comment("Use floating Status Menus for " + kind.key + ". Off keeps the native screen.")
                    .define(kind.key, kind.defaultEnabled));
        }
        builder.pop();

        builder.push("ui");
        UI_SKIN = builder.comment("Material skin for the floating menus.").defineEnum("skin", Ui.Skin.TEMPEST);
        UI_FONT = builder.comment("Typeface used inside status menus.").defineEnum("font", UiFonts.Choice.SMOOTH);
        UI_REDUCED_MOTION = builder.comment("Reduce looping animation and transitions.").define("reduced_motion", false);
        UI_HIGH_CONTRAST = builder.comment("Increase label contrast and panel opacity.").define("high_contrast", false);
        UI_SAGE_LINE = builder.comment("Show Great Sage notices.").define("sage_line", true);
        builder.pop();
        SPEC = builder.build();
    }

    public static boolean enabled() {
        // Either JVM system property set to "true" turns the menus off whatever the saved setting
        // says.
        return get(ENABLED) && !Boolean.getBoolean("tensura.ui.classic.inventory")
                && !Boolean.getBoolean("tensura.ui.classic.hud");
    }

    /**
     * Sets the value, then saves it; if saving throws, the in-memory value goes back to what it
     * was before the exception is rethrown.
     */
    public static void setAndSave(ModConfigSpec.BooleanValue value, boolean newValue) {
        boolean previous = get(value);
        value.set(newValue);
        try {
            value.save();
        } catch (RuntimeException exception) {
            value.set(previous);
            throw exception;
        }
    }

    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            // Before the file loads, or if reading throws IllegalStateException, the spec's
            // default is returned, so callers never need to check the loading state.
            return SPEC.isLoaded() ? value.get() : value.getDefault();
        } catch (IllegalStateException ignored) {
            return value.getDefault();
        }
    }

    public static void onReload(Runnable listener) {
        RELOAD_LISTENERS.add(listener);
    }

    public static void onConfigEvent(ModConfigEvent event) {
        // Events for other configs are ignored, so listeners only run for this file.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        for (Runnable listener : RELOAD_LISTENERS) {
            // Each listener runs in its own try block, so one failure is logged and the rest still
            // run.
            try {
                listener.run();
            } catch (RuntimeException exception) {
                TensuraStatusMenus.LOG.error("Status menu config reload failed", exception);
            }
        }
    }
}
