// Stand-in for Mojang's BufferUploader (com.mojang.blaze3d.vertex): takes built meshes for drawing; counts them.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    /** Meshes and vertices drawn so far (the host may print them). */
    public static long draws, vertices;

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        draws++;
        vertices += mesh.vertices().size();
        mesh.close();
    }
}
