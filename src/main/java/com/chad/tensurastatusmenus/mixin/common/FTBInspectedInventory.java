/*
 * Pseudo mixin that applies only when the FTB Essentials inventory class is present. It makes that
 * class an InspectedInventory by returning the player held in its shadowed field.
 */
package com.chad.tensurastatusmenus.mixin.common;

import com.chad.tensurastatusmenus.inspection.InspectedInventory;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbessentials.util.OtherPlayerInventory", remap = false)
public abstract class FTBInspectedInventory implements InspectedInventory {
    @Shadow(remap = false)
    @Final
    private ServerPlayer player;

    @Override
    public ServerPlayer tensuraStatusMenus$inspectedPlayer() {
        return this.player;
    }
}
