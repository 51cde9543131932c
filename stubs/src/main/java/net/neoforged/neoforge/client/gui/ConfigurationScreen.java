// Stand-in for NeoForge's generic ConfigurationScreen (net.neoforged.neoforge.client.gui): lists every value of a mod's configs.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    /**
     * Only draws each value's path and current value as plain text, unlike NeoForge's screen,
     * which offers entries that edit the values.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title.getString(), 8, 8, 0xFFFFFFFF, false);
        int y = 24;
        for (ModConfig config : mod.getConfigs()) {
            ModConfigSpec spec = config.getSpec();
            graphics.drawString(font, config.getFileName(), 8, y, 0xFFFFFF55, false);
            y += 10;
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                Object current = spec.isLoaded() ? value.get() : value.getDefault();
                graphics.drawString(font, String.join(".", value.getPath()) + " = " + current, 16, y, 0xFFE0E0E0, false);
                y += 10;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
