/*
 * Lets StationLink keep a container screen alive. When retained returns true for this screen,
 * removed() is cancelled at its start, so none of its cleanup runs.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class MixinStationScreenLifetime {
    @Inject(method = "removed()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$retain(CallbackInfo callback) {
        // The cast goes through Object because the mixin class is not a subtype of
        // AbstractContainerScreen at compile time.
        if (StationLink.retained((AbstractContainerScreen<?>) (Object) this)) callback.cancel();
    }
}
