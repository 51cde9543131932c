/*
 * Rewrites the id passed to FontManager.getFontSetCached before the method body runs, so every
 * cached font set lookup goes through FontScale.forScale.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.ui.FontScale;

import net.minecraft.client.gui.font.FontManager;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = FontManager.class, remap = false)
public abstract class MixinFontScaleVariants {
    /**
     * With argsOnly at HEAD, the returned id replaces the argument, and the rest of the method
     * works on the substituted id.
     */
    @ModifyVariable(method = "getFontSetCached(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/gui/font/FontSet;",
            at = @At("HEAD"), argsOnly = true)
    private ResourceLocation tensura_status_menus$scaleVariant(ResourceLocation id) {
        return FontScale.forScale(id);
    }
}
