/*
 * Offers key presses and typed characters for the main game window to StationLink first; when
 * StationLink reports it handled the input, vanilla handling is cancelled.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeyboardHandler.class, remap = false)
public abstract class MixinStationKeyboard {
    @Inject(method = "keyPress(JIIII)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$panelKey(long window, int key, int scanCode, int action, int mods,
            CallbackInfo callback) {
        // The window check leaves input for any other window alone; if worldKey returns false,
        // vanilla handling continues unchanged.
        if (window == Minecraft.getInstance().getWindow().getWindow()
                && StationLink.worldKey(key, scanCode, action, mods)) {
            callback.cancel();
        }
    }

    @Inject(method = "charTyped(JII)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$panelCharacter(long window, int codePoint, int mods, CallbackInfo callback) {
        // Same rule for characters: only the code point and modifiers reach StationLink.
        if (window == Minecraft.getInstance().getWindow().getWindow()
                && StationLink.worldCharacter(codePoint, mods)) {
            callback.cancel();
        }
    }
}
