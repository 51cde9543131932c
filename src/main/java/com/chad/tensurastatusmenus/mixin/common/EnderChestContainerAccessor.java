/*
 * Mixin accessor that reads which ender chest block entity a player's ender inventory currently
 * counts as open; the result may be null.
 */
package com.chad.tensurastatusmenus.mixin.common;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = PlayerEnderChestContainer.class, remap = false)
public interface EnderChestContainerAccessor {
    @Accessor(value = "activeChest", remap = false)
    @Nullable
    public EnderChestBlockEntity tensuraStatusMenus$activeChest();
}
