// Stand-in for Mojang's NativeImage (com.mojang.blaze3d.platform): an image held as packed ABGR ints.
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        // Mojang's throws outside the image; here a too-large x wraps rows.
        pixels[y * width + x] = abgr;
    }

    @Override
    public void close() {
    }

    public enum Format {
        RGBA
    }
}
