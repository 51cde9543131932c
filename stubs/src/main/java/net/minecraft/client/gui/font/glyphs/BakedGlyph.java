// Stand-in for Minecraft's BakedGlyph (net.minecraft.client.gui.font.glyphs): a glyph ready to draw.
package net.minecraft.client.gui.font.glyphs;

public class BakedGlyph {
}
