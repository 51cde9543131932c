// Stand-in for Mojang's BufferBuilder (com.mojang.blaze3d.vertex): records the vertices it is given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BufferBuilder implements VertexConsumer {
    private List<MeshData.Vertex> vertices = new ArrayList<>();
    private MeshData.Vertex current;

    /**
     * Mode and format are ignored: each vertex records position, colour and uv, where Mojang's
     * writes only the format's elements.
     */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        current = new MeshData.Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        vertices.add(current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    /** The built mesh, or null when no vertex was added. */
    @Nullable
    public MeshData build() {
        if (vertices == null) throw new IllegalStateException("Not building!");
        List<MeshData.Vertex> built = vertices;
        vertices = null;
        current = null;
        return built.isEmpty() ? null : new MeshData(built);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
