/*
 * Mixin accessor on the server player for its container synchronizer and its container id counter.
 * The counter can be read and set, so new menu ids can skip ids that are still in use.
 */
package com.chad.tensurastatusmenus.mixin.common;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerSynchronizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ServerPlayer.class, remap = false)
public interface ServerStationAccessor {
    @Accessor(value = "containerSynchronizer", remap = false)
    public ContainerSynchronizer tensura_status_menus$synchronizer();

    @Accessor(value = "containerCounter", remap = false)
    public int tensura_status_menus$counter();

    @Accessor(value = "containerCounter", remap = false)
    public void tensura_status_menus$counter(int value);
}
