// Stand-in for Minecraft's Component (net.minecraft.network.chat): chat text, literal or translated.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    // The whole text with translations resolved, siblings appended.
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents(), getStyle());
        // Copies each sibling too; the game's copy puts the same sibling components into a new
        // list.
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    default FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence> parts = new java.util.ArrayList<>();
        parts.add(FormattedCharSequence.forward(getContents().text(), getStyle()));
        for (Component sibling : getSiblings()) parts.add(sibling.getVisualOrderText());
        return FormattedCharSequence.composite(parts);
    }

    static MutableComponent literal(String text) { return new MutableComponent(new ComponentContents.Literal(text), Style.EMPTY); }

    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, null, args), Style.EMPTY);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, fallback, args), Style.EMPTY);
    }

    static MutableComponent empty() { return literal(""); }
}
