// Stand-in for Minecraft's OptionsSubScreen (net.minecraft.client.gui.screens.options): a settings page with an options
// list and a Done button back to its parent.
package net.minecraft.client.gui.screens.options;

import javax.annotation.Nullable;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    @Nullable protected OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        list = addRenderableWidget(new OptionsList(minecraft, width, 32, height - 64));
        addOptions();
        addRenderableWidget(Button.builder(Component.translatableWithFallback("gui.done", "Done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    protected abstract void addOptions();

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, (width - font.width(title)) / 2, 12, 0xFFFFFFFF);
    }

    /**
     * Nothing saves the options when this page is left, unlike Minecraft, whose removed() saves
     * them.
     */
    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
