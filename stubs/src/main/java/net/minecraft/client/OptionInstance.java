// Stand-in for Minecraft's OptionInstance (net.minecraft.client): a setting value with a caption and a button for it.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, T initialValue) {
        this(captionKey, value -> null, initialValue, value -> {});
    }

    private OptionInstance(String captionKey, TooltipSupplier<T> tooltip, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip, initialValue, onValueUpdate);
    }

    public T get() { return value; }

    public void set(T value) {
        if (value.equals(this.value)) return;
        this.value = value;
        onValueUpdate.accept(value);
    }

    // A boolean option gives a button that flips the value (and its label) on each press.
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        // The game builds a CycleButton for booleans and a slider for ranges; this stub uses a
        // plain Button. For a non-Boolean value, a press changes nothing and only redraws the
        // label and tooltip.
        Button button = Button.builder(message(), pressed -> {
            if (value instanceof Boolean on) set((T) Boolean.valueOf(!on));
            pressed.setMessage(message());
            pressed.setTooltip(tooltip.apply(value));
        }).bounds(x, y, width, 20).build();
        button.setTooltip(tooltip.apply(value));
        return button;
    }

    private Component message() {
        Component shown = value instanceof Boolean on ? Component.translatableWithFallback(on ? "options.on" : "options.off", on ? "ON" : "OFF")
                : Component.literal(String.valueOf(value));
        return Component.empty().append(caption).append(": ").append(shown);
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }
}
