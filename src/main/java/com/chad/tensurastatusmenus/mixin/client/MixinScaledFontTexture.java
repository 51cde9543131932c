/*
 * Acts only on textures that are FontTexture instances; the check runs on each setFilter call, so
 * toggling smooth text affects only later calls.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.ui.SmoothText;

import net.minecraft.client.gui.font.FontTexture;
import net.minecraft.client.renderer.texture.AbstractTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Switches font textures to linear filtering while smooth text is active.
 */
@Mixin(value = AbstractTexture.class, remap = false)
public abstract class MixinScaledFontTexture {
    /**
     * ordinal 0 picks the first boolean parameter. A true argument stays true, and textures that
     * are not FontTexture instances keep their argument.
     */
    @ModifyVariable(method = "setFilter(ZZ)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean tensura_status_menus$smoothCanvas(boolean smooth) {
        return smooth || ((Object) this instanceof FontTexture && SmoothText.active());
    }
}
