package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.resources.ResourceLocation;

/** A gui texture with its size, how it fills space, and its nine-slice borders. */
public record Sprite(ResourceLocation id, int w, int h, Kind kind, int left, int top, int right, int bottom) {

    /** How the texture consumes extra space. */
    public enum Kind {
        /** One crop, filling the allotted area. */
        STRETCH,
        /** Split by {@link Sprite#left} etc. into corners, edges and center. */
        NINE,
        /** A seamless motif repeated at natural size to fill. */
        TILE
    }

    /** A stretched texture: one crop filling whatever area the caller allots. */
    static Sprite stretch(final String key, final int w, final int h) {
        // Zero borders: only NINE uses left/top/right/bottom.
        return new Sprite(rl(key), w, h, Kind.STRETCH, 0, 0, 0, 0);
    }

    /** A nine-sliced texture with the given borders. */
    static Sprite nine(final String key, final int w, final int h, final int left, final int top, final int right, final int bottom) {
        return new Sprite(rl(key), w, h, Kind.NINE, left, top, right, bottom);
    }

    /** A seamless motif: repeated at natural size to fill. */
    static Sprite tile(final String key, final int w, final int h) {
        return new Sprite(rl(key), w, h, Kind.TILE, 0, 0, 0, 0);
    }

    /**
     * All sprite ids share the tensura_status_menus namespace.
     */
    static ResourceLocation rl(final String key) {
        return ResourceLocation.fromNamespaceAndPath("tensura_status_menus", key);
    }

    /** True when the texture is nine-sliced. */
    public boolean isNineSlice() {
        return kind == Kind.NINE;
    }

    /** The path part of the id. */
    public String path() {
        return id.getPath();
    }

    /** The png location, {@code textures/gui/sprites/<path>.png} in the id's namespace. */
    public ResourceLocation texturePath() {
        // E.g. a key "menu/frame" loads textures/gui/sprites/menu/frame.png in that namespace.
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/gui/sprites/" + id.getPath() + ".png");
    }

    @Override
    public String toString() {
        return id + " " + w + "x" + h + " " + kind;
    }
}
