// Stand-in for Sophisticated Core's upgrade settings tab (net.p3pp3rf1y.sophisticatedcore.client.gui): a tab
// showing an upgrade's icon that opens, on a click of its header, to the upgrade's name and a text setting.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.CompositeWidgetBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.TextBox;
import net.p3pp3rf1y.sophisticatedcore.client.gui.controls.WidgetBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;

public class UpgradeSettingsTab extends CompositeWidgetBase<WidgetBase> {
    private static final int CLOSED = 24;
    protected final Dimension openTabDimension = new Dimension(110, 50);
    final ItemStack upgrade;
    final TextBox setting = new TextBox(new Position(0, 0), new Dimension(100, 14));
    private boolean open;

    public UpgradeSettingsTab(ItemStack upgrade) {
        super(new Position(0, 0), new Dimension(CLOSED, CLOSED));
        this.upgrade = upgrade;
    }

    public void setOpen(boolean open) {
        this.open = open;
        width = open ? openTabDimension.width() : CLOSED;
        height = open ? openTabDimension.height() : CLOSED;
        children.clear();
        if (open)
            children.add(setting);
        else
            setFocused((WidgetBase) null);
        setPosition(new Position(x, y));
    }

    @Override
    public void setPosition(Position position) {
        super.setPosition(position);
        if (setting != null)
            setting.setPosition(new Position(x + 5, y + 30));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY))
            return false;
        if (mouseY < y + CLOSED)
            setOpen(!open);
        else
            super.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFF8B8B8B);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFC6C6C6);
        graphics.renderItem(upgrade, x + 4, y + 4);
        if (open)
            graphics.drawString(Minecraft.getInstance().font, upgrade.getHoverName().getString(), x + 24, y + 8, 0xFF404040, false);
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderTooltip(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        if (!open && isMouseOver(mouseX, mouseY))
            graphics.renderComponentTooltip(Minecraft.getInstance().font, List.of(upgrade.getHoverName()), mouseX, mouseY);
    }
}
