// Stand-in for Minecraft's AbstractContainerEventHandler (net.minecraft.client.gui.components.events): keeps focus and drag.
package net.minecraft.client.gui.components.events;

import javax.annotation.Nullable;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable private GuiEventListener focused;
    private boolean isDragging;

    @Override
    public boolean isDragging() { return isDragging; }

    @Override
    public void setDragging(boolean dragging) { isDragging = dragging; }

    @Override
    @Nullable
    public GuiEventListener getFocused() { return focused; }

    // Moving focus unfocuses the previous child.
    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        // Refocusing the current child does nothing here, while Minecraft calls its
        // setFocused(false) and then setFocused(true).
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
}
