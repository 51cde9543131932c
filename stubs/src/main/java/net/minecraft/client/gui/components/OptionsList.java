// Stand-in for Minecraft's OptionsList (net.minecraft.client.gui.components): rows of option buttons (one wide, or two
// small), scrolled with the wheel; input goes to the widget under the pointer.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class OptionsList extends AbstractContainerEventHandler implements Renderable {
    private static final int ROW = 25;
    private final Minecraft minecraft;
    private final int width;
    private final int top;
    private final int bottom;
    private final List<List<AbstractWidget>> rows = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private final Map<OptionInstance<?>, AbstractWidget> options = new HashMap<>();
    private double scroll;

    public OptionsList(Minecraft minecraft, int width, int top, int bottom) {
        this.minecraft = minecraft;
        this.width = width;
        this.top = top;
        this.bottom = bottom;
    }

    public void addBig(OptionInstance<?> option) {
        AbstractWidget widget = option.createButton(minecraft.options, 0, 0, 310);
        options.put(option, widget);
        addRow(widget);
    }

    public void addSmall(AbstractWidget left, @Nullable AbstractWidget right) {
        if (right == null) addRow(left);
        else addRow(left, right);
    }

    private void addRow(AbstractWidget... widgets) {
        rows.add(List.of(widgets));
        children.addAll(List.of(widgets));
    }

    @Nullable
    public AbstractWidget findOption(OptionInstance<?> option) { return options.get(option); }

    // Places each row under the last: a lone widget centred, a pair side by side.
    private void layout() {
        int y = top + 4 - (int) scroll;
        for (List<AbstractWidget> row : rows) {
            int x = width / 2 - 155;
            for (AbstractWidget widget : row) {
                widget.setPosition(row.size() == 1 ? width / 2 - widget.getWidth() / 2 : x, y);
                // A widget only partly inside top..bottom is hidden, and so also unclickable,
                // where Minecraft's list clips it and still draws its visible part.
                widget.visible = y >= top && y + widget.getHeight() <= bottom;
                x += 160;
            }
            y += ROW;
        }
    }

    @Override
    public List<? extends GuiEventListener> children() {
        layout();
        return children;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) { return mouseY >= top && mouseY < bottom; }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves a full row of 25, where Minecraft's list moves half a row per
        // notch, and there is no scrollbar to drag.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() * ROW + 8 - (bottom - top)), scroll - scrollY * ROW));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        layout();
        for (AbstractWidget widget : children) widget.render(graphics, mouseX, mouseY, partialTick);
    }
}
