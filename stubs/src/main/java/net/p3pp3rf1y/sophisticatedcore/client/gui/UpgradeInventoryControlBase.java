// Stand-in for Sophisticated Core's UpgradeInventoryControlBase (net.p3pp3rf1y.sophisticatedcore.client.gui): the
// control an upgrade with its own inventory places beside the storage; no upgrade here brings one.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;

public abstract class UpgradeInventoryControlBase {
    protected final Position pos;
    protected final int height;

    protected UpgradeInventoryControlBase(Position pos, int height) {
        this.pos = pos;
        this.height = height;
    }

    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY);

    public void renderTooltip(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
