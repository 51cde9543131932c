/*
 * Turns the player's view while the cursor is free, whenever StationLink.freeLookAt accepts the
 * current cursor position. One injection measures the time between handleAccumulatedMovement
 * calls. The other calls turnPlayer with that time, only while the mouse is not grabbed.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.MouseHandler;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MouseHandler.class, remap = false)
public abstract class MixinStationMouseLook {
    @Shadow private boolean mouseGrabbed;
    @Shadow private double xpos;
    @Shadow private double ypos;
    @Shadow private void turnPlayer(double amount) { throw new AssertionError(); }

    /**
     * nanoTime of the previous handleAccumulatedMovement call; 0 until the first call.
     */
    @Unique private long tensura_status_menus$lookAt;
    @Unique private double tensura_status_menus$lookSeconds;

    @Inject(method = "handleAccumulatedMovement()V", at = @At("HEAD"), remap = false)
    private void tensura_status_menus$lookClock(CallbackInfo callback) {
        // Elapsed seconds are clamped to 0 to 0.1, and the first call gives 0. Example: a
        // 16,666,667 ns gap gives about 0.0167 s, while a 2 s stall gives 0.1, so a hitch cannot
        // cause a large turn.
        long now = System.nanoTime();
        tensura_status_menus$lookSeconds = tensura_status_menus$lookAt == 0L ? 0
                : Math.min(0.1, Math.max(0, (now - tensura_status_menus$lookAt) / 1_000_000_000.0));
        tensura_status_menus$lookAt = now;
    }

    /**
     * Runs before each write to accumulatedDX, so turnPlayer still sees the accumulated movement
     * rather than a reset value.
     */
    @Inject(method = "handleAccumulatedMovement()V", at = @At(value = "FIELD",
            target = "Lnet/minecraft/client/MouseHandler;accumulatedDX:D", opcode = Opcodes.PUTFIELD,
            shift = At.Shift.BEFORE), remap = false)
    private void tensura_status_menus$lookBeforeMouseDeltaClears(CallbackInfo callback) {
        if (!mouseGrabbed && StationLink.freeLookAt(xpos, ypos)) {
            turnPlayer(tensura_status_menus$lookSeconds);
        }
    }
}
