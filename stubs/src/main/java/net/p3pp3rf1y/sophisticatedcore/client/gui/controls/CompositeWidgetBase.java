// Stand-in for Sophisticated Core's CompositeWidgetBase (net.p3pp3rf1y.sophisticatedcore.client.gui.controls):
// a control made of child controls, painting them; input goes to them as ContainerEventHandler passes it.
package net.p3pp3rf1y.sophisticatedcore.client.gui.controls;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Position;

public abstract class CompositeWidgetBase<T extends WidgetBase> extends WidgetBase implements ContainerEventHandler {
    protected final List<T> children = new ArrayList<>();
    private GuiEventListener focusedChild;
    private boolean dragging;

    protected CompositeWidgetBase(Position position, Dimension dimension) {
        super(position, dimension);
    }

    @Override
    public List<T> children() {
        return children;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public GuiEventListener getFocused() {
        return focusedChild;
    }

    @Override
    public void setFocused(GuiEventListener child) {
        if (focusedChild != null && focusedChild != child)
            focusedChild.setFocused(false);
        focusedChild = child;
        if (child != null)
            child.setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (T child : children)
            child.render(graphics, mouseX, mouseY, partialTick);
    }
}
