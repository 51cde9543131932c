// Stand-in for Minecraft's FontTexture (net.minecraft.client.gui.font): the glyph texture of a font set.
package net.minecraft.client.gui.font;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class FontTexture extends AbstractTexture {
}
