// Stand-in for Minecraft's Style (net.minecraft.network.chat): colour, font and emphasis of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(Integer color, Boolean bold, Boolean italic, ResourceLocation font) {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public static final Style EMPTY = new Style(null, null, null, null);

    public ResourceLocation getFont() { return font == null ? DEFAULT_FONT : font; }

    public Integer getColor() { return color; }

    public boolean isBold() { return bold == Boolean.TRUE; }

    public boolean isItalic() { return italic == Boolean.TRUE; }

    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withFont(ResourceLocation font) { return new Style(color, bold, italic, font); }

    public Style withColor(Integer rgb) { return new Style(rgb, bold, italic, font); }

    public Style withColor(ChatFormatting format) { return withColor(format.getColor()); }

    public Style withBold(Boolean b) { return new Style(color, b, italic, font); }

    public Style withItalic(Boolean i) { return new Style(color, bold, i, font); }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.BOLD) return withBold(true);
        if (format == ChatFormatting.ITALIC) return withItalic(true);
        if (format == ChatFormatting.RESET) return EMPTY;
        // Other formats without a colour leave the style unchanged here; Minecraft's sets their
        // flag, such as underlined or strikethrough.
        return format.getColor() == null ? this : withColor(format.getColor());
    }

    // This style's set values over the parent's.
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }
}
