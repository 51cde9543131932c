// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat): a component with style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style;

    public MutableComponent(ComponentContents contents, Style style) {
        this.contents = contents;
        this.style = style;
    }

    @Override
    public ComponentContents getContents() { return contents; }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) { return setStyle(style.applyTo(this.style)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /**
     * Gives the plain text here; Minecraft's toString prints contents, style and siblings in a
     * debug form.
     */
    @Override
    public String toString() { return getString(); }
}
