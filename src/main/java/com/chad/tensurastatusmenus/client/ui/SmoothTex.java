package com.chad.tensurastatusmenus.client.ui;

import net.minecraft.resources.ResourceLocation;

/**
 * A standalone texture with its full texture size ({@code texW} x {@code texH}) and its drawn size ({@code w} x {@code h}).
 */
public record SmoothTex(ResourceLocation id, int texW, int texH, int w, int h) {

    /** Builds the id in the {@code tensura_status_menus} namespace from {@code path}. */
    public SmoothTex(final String path, final int texW, final int texH, final int w, final int h) {
        // Every texture built from a path lives in the tensura_status_menus namespace.
        this(ResourceLocation.fromNamespaceAndPath("tensura_status_menus", path), texW, texH, w, h);
    }
}
