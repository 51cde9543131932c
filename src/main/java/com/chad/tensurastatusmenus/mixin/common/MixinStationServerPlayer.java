package com.chad.tensurastatusmenus.mixin.common;

import com.chad.tensurastatusmenus.station.StationMenus;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerPlayer.class, remap = false)
public abstract class MixinStationServerPlayer {
    /**
     * A focused station is parked before another menu opens, so the open does not close it.
     */
    @Inject(method = "openMenu(Lnet/minecraft/world/MenuProvider;)Ljava/util/OptionalInt;", at = @At("HEAD"), remap = false)
    private void tensura_status_menus$park(CallbackInfoReturnable<OptionalInt> callback) {
        StationMenus.parkForOpen((ServerPlayer) (Object) this);
    }

    @Inject(method = "openMenu(Lnet/minecraft/world/MenuProvider;)Ljava/util/OptionalInt;", at = @At("RETURN"), remap = false)
    private void tensura_status_menus$opened(CallbackInfoReturnable<OptionalInt> callback) {
        StationMenus.afterOpen((ServerPlayer) (Object) this);
    }

    /**
     * Runs while containerMenu is still the menu being closed.
     */
    @Inject(method = "doCloseContainer()V", at = @At("HEAD"), remap = false)
    private void tensura_status_menus$close(CallbackInfo callback) {
        StationMenus.nativeClose((ServerPlayer) (Object) this);
    }

    /**
     * Once the counter has moved, it skips ids still held by kept station menus.
     */
    @Inject(method = "nextContainerCounter()V", at = @At("TAIL"), remap = false)
    private void tensura_status_menus$reserve(CallbackInfo callback) {
        StationMenus.reserveId((ServerPlayer) (Object) this);
    }
}
