package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MouseHandler.class, remap = false)
public abstract class MixinStationMouse {
    /**
     * A button StationLink consumes never reaches vanilla: no attack, use or pick.
     */
    @Inject(method = "onPress(JIII)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$worldButton(long window, int button, int action, int mods, CallbackInfo callback) {
        if (window == Minecraft.getInstance().getWindow().getWindow() && StationLink.worldMouse(button, action)) {
            callback.cancel();
        }
    }

    /**
     * A scroll over a window scrolls the window, not the hotbar.
     */
    @Inject(method = "onScroll(JDD)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$worldScroll(long window, double dx, double dy, CallbackInfo callback) {
        if (window == Minecraft.getInstance().getWindow().getWindow() && StationLink.worldScroll(dx, dy)) {
            callback.cancel();
        }
    }

    /**
     * The mouse stays grabbed for a station screen that a world window hides.
     */
    @Inject(method = "releaseMouse()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$keepCaptured(CallbackInfo callback) {
        if (StationLink.keepMouseCaptured()) callback.cancel();
    }
}
