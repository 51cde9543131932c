// Stand-in for Mojang's MeshData (com.mojang.blaze3d.vertex): the vertices a BufferBuilder built.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class MeshData implements AutoCloseable {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices;

    MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
        this.mode = mode;
        this.format = format;
        this.vertices = vertices;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public void close() {
    }

    public static final class Vertex {
        public float x, y, z, u, v;
        public int color = -1;
    }
}
