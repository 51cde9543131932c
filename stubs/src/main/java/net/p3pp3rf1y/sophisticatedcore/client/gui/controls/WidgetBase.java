// Stand-in for Sophisticated Core's WidgetBase (net.p3pp3rf1y.sophisticatedcore.client.gui.controls): a placed,
// sized control that paints itself and takes input while the pointer is over it.
package net.p3pp3rf1y.sophisticatedcore.client.gui.controls;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;

public abstract class WidgetBase implements Renderable, GuiEventListener {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private boolean focused;

    protected WidgetBase(Position position, Dimension dimension) {
        setPosition(position);
        width = dimension.width();
        height = dimension.height();
    }

    public void setPosition(Position position) {
        x = position.x();
        y = position.y();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** Draws this control's tooltip when the pointer is over it; plain controls have none. */
    public void renderTooltip(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
