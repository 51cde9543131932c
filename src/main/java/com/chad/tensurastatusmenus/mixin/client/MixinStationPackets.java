/*
 * Gives StationLink first say over container content, slot, data and close packets reaching the
 * client. Each handler consults StationLink only when running on the client's main thread; on any
 * other thread the vanilla method proceeds untouched. When StationLink returns true, the vanilla
 * handler is cancelled, so the packet is not applied the usual way.
 */
package com.chad.tensurastatusmenus.mixin.client;

import com.chad.tensurastatusmenus.client.station.StationLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPacketListener.class, remap = false)
public abstract class MixinStationPackets {
    @Inject(method = "handleContainerContent", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$content(ClientboundContainerSetContentPacket packet, CallbackInfo callback) {
        // Whole-container content packets go to StationLink.content first.
        if (Minecraft.getInstance().isSameThread() && StationLink.content(packet)) callback.cancel();
    }

    @Inject(method = "handleContainerSetSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$slot(ClientboundContainerSetSlotPacket packet, CallbackInfo callback) {
        // Single-slot updates go to StationLink.slot first.
        if (Minecraft.getInstance().isSameThread() && StationLink.slot(packet)) callback.cancel();
    }

    @Inject(method = "handleContainerSetData", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$data(ClientboundContainerSetDataPacket packet, CallbackInfo callback) {
        // Container data values go to StationLink.data first.
        if (Minecraft.getInstance().isSameThread() && StationLink.data(packet)) callback.cancel();
    }

    @Inject(method = "handleContainerClose", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensura_status_menus$close(ClientboundContainerClosePacket packet, CallbackInfo callback) {
        // Only the container id is passed on; when StationLink claims the close, the open screen
        // is not closed by vanilla handling.
        if (Minecraft.getInstance().isSameThread() && StationLink.serverClose(packet.getContainerId())) {
            callback.cancel();
        }
    }
}
