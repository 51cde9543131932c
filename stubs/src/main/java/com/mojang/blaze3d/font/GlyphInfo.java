// Stand-in for Mojang's GlyphInfo (com.mojang.blaze3d.font): a glyph that bakes itself from its sheet box.
package com.mojang.blaze3d.font;

import java.util.function.Function;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

public interface GlyphInfo {
    BakedGlyph bake(Function<SheetGlyphInfo, BakedGlyph> baker);
}
