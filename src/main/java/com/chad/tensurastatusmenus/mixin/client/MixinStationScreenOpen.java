package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, remap = false)
public abstract class MixinStationScreenOpen {
    /**
     * Once a station screen has opened, a world window showing it hides it, so the window keeps
     * the input. The screen checked is the one that opened, after any swap by the Opening event.
     */
    @Inject(method = "setScreen(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("TAIL"), remap = false)
    private void tensura_status_menus$hideStationScreen(Screen requested, CallbackInfo callback) {
        StationLink.screenReady(((Minecraft) (Object) this).screen);
    }
}
