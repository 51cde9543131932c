/*
 * Exposes AnvilScreen's private name EditBox, the field holding the item's new name, so other code
 * can read or change it.
 */
package com.chad.tensurastatusmenus.mixin.client;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AnvilScreen.class, remap = false)
public interface StationAnvilAccessor {
    @Accessor(value = "name", remap = false)
    EditBox tensuraInterface$getName();
}
