/*
 * Builds the mod's settings page as a vanilla options sub-screen. It shows the master switch
 * first, then a header for each group followed by that group's menu toggles. Every toggle saves
 * its config value as soon as it is flipped. Kinds whose required mod is absent are greyed out,
 * with a tooltip naming the mod. A final button opens NeoForge's generic configuration screen for
 * the full file.
 */
package com.chad.tensurastatusmenus.client.frontend;

import com.chad.tensurastatusmenus.client.config.InterfaceClientConfig;
import com.chad.tensurastatusmenus.client.config.StatusMenuKind;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class StatusMenusSettingsScreen extends OptionsSubScreen {
    private static final String KEY = "tensura_status_menus.settings.";
    /**
     * Keeps toggles in insertion order; cleared on each addOptions call so rebuilding the screen
     * does not leave stale entries.
     */
    private final Map<StatusMenuKind, OptionInstance<Boolean>> controls = new LinkedHashMap<>();

    public StatusMenusSettingsScreen(Screen parent, Options options) {
        super(parent, options, Component.translatable(KEY + "title"));
    }

    @Override
    protected void addOptions() {
        // The option list may not exist yet, in which case nothing is added.
        if (list == null) return;
        controls.clear();
        list.addBig(option(KEY + "enabled", InterfaceClientConfig.ENABLED));
        // Groups come from this fixed list and kinds appear in enum order, so a kind whose group
        // is not listed here never gets a toggle.
        for (String group : List.of("workstations", "storage", "integrations")) {
            list.addSmall(new StringWidget(310, 20, Component.translatable(KEY + "group." + group), font)
                    .alignLeft(), null);
            for (StatusMenuKind kind : StatusMenuKind.values()) {
                if (!kind.group.equals(group)) continue;
                OptionInstance<Boolean> option = option(kind.labelKey(), InterfaceClientConfig.MENUS.get(kind));
                controls.put(kind, option);
                list.addBig(option);
                // Unavailable kinds are still added, greyed out, so the layout stays the same
                // whether or not the mod is installed.
                list.findOption(option).active = kind.available();
                if (!kind.available()) {
                    list.findOption(option).setTooltip(Tooltip.create(
                            Component.translatable(KEY + "missing", kind.mod)));
                }
            }
        }
        list.addSmall(Button.builder(Component.translatable(KEY + "advanced"), button -> {
                    // orElseThrow fails the click if this mod id is not registered.
                    ModContainer container = ModList.get().getModContainerById("tensura_status_menus").orElseThrow();
                    minecraft.setScreen(new ConfigurationScreen(container, this));
                }).width(310)
                .tooltip(Tooltip.create(Component.translatable(KEY + "advanced.tip")))
                .build(), null);
    }

    private OptionInstance<Boolean> option(String labelKey, ModConfigSpec.BooleanValue value) {
        // The starting value is read once when the option is built, and every toggle goes straight
        // to setAndSave instead of waiting for the screen to close.
        return OptionInstance.createBoolean(labelKey,
                ignored -> Tooltip.create(Component.translatable(labelKey + ".tip")),
                InterfaceClientConfig.get(value),
                enabled -> InterfaceClientConfig.setAndSave(value, enabled));
    }
}
