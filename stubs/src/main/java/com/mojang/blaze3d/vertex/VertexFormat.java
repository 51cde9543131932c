// Stand-in for Mojang's VertexFormat (com.mojang.blaze3d.vertex): the named attributes of a vertex, and draw modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public List<String> getElementAttributeNames() {
        return elements;
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum Mode {
        LINES(2), LINE_STRIP(2), DEBUG_LINES(2), DEBUG_LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
