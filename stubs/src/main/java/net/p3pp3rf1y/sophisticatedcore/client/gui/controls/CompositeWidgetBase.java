// Stand-in for Sophisticated Core's CompositeWidgetBase (net.p3pp3rf1y.sophisticatedcore.client.gui.controls):
// a control made of child controls, painting them and passing input to the one under the pointer or focused.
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

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (T child : children)
            if (child.isMouseOver(mouseX, mouseY) && child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        setFocused(null);
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return focusedChild != null && focusedChild.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focusedChild != null && focusedChild.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (T child : children)
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY))
                return true;
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return focusedChild != null && focusedChild.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return focusedChild != null && focusedChild.charTyped(character, modifiers);
    }
}
