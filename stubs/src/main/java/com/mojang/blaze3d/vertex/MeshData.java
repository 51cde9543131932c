// Stand-in for Mojang's MeshData (com.mojang.blaze3d.vertex): the vertices a BufferBuilder built.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class MeshData implements AutoCloseable {
    private final List<Vertex> vertices;

    MeshData(List<Vertex> vertices) {
        this.vertices = vertices;
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    /**
     * Does nothing here; Minecraft's frees its native buffers.
     */
    @Override
    public void close() {
    }

    public static final class Vertex {
        public float x, y, z, u, v;
        public int color = -1;
    }
}
