package com.chad.tensurastatusmenus.client.hud.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

/** Flat-colour gui geometry shared by the hud and the menus. */
public final class GuiShapes {
    private GuiShapes() {}

    /**
     * The graphics' position-colour quad buffer: four vertices per quad, each with its colour, drawn
     * when the graphics flush (Draw.endGeom).
     */
    public static VertexConsumer buffer(GuiGraphics g) {
        return g.bufferSource().getBuffer(RenderType.gui());
    }
}
