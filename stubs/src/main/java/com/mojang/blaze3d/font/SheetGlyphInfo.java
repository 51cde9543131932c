// Stand-in for Mojang's SheetGlyphInfo (com.mojang.blaze3d.font): a glyph's box, top and bottom below the line top.
package com.mojang.blaze3d.font;

public interface SheetGlyphInfo {
    float getUp();

    float getDown();
}
