// Stand-in for Mojang's DefaultVertexFormat (com.mojang.blaze3d.vertex): the common vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * These formats carry attribute names only, unlike Mojang's, which give each element's type
     * and size.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("Position", "UV0");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("Position", "UV0", "Color");

    private DefaultVertexFormat() {
    }
}
