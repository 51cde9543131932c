// Stand-in for Minecraft's Font (net.minecraft.client.gui): measures text with a fixed advance per character
// and resolves font ids to font sets through its `fonts` lookup.
package net.minecraft.client.gui;

import java.util.function.Function;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Every character's advance, in pixels. */
    public static final int ADVANCE = 6;
    private final Function<ResourceLocation, FontSet> fonts;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.fonts = fonts;
    }

    FontSet getFontSet(ResourceLocation id) {
        return fonts.apply(id);
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * ADVANCE;
    }
}
