/*
 * Mixin accessor into the container screen that exposes its protected slot drawing and slot click
 * handling, a setter for the hovered slot, and the quick-craft drag state. Outside code can use it
 * to draw and drive slots of a screen it does not own.
 */
package com.chad.tensurastatusmenus.mixin.client;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public interface StationScreenAccessor {
    @Invoker(value = "renderSlot", remap = false)
    public void tensuraStatusMenus$renderSlot(GuiGraphics graphics, Slot slot);

    @Invoker(value = "slotClicked", remap = false)
    public void tensuraStatusMenus$slotClicked(Slot slot, int slotId, int button, ClickType type);

    @Accessor(value = "hoveredSlot", remap = false)
    public void tensuraInterface$setHoveredSlot(Slot slot);

    /**
     * This getter and setter pair share one flag. The set, type and remainder below describe the
     * drag in progress while the flag is on.
     */
    @Accessor(value = "isQuickCrafting", remap = false)
    public boolean tensura_status_menus$quickCrafting();

    @Accessor(value = "isQuickCrafting", remap = false)
    public void tensura_status_menus$quickCrafting(boolean value);

    @Accessor(value = "quickCraftSlots", remap = false)
    public Set<Slot> tensura_status_menus$quickCraftSlots();

    @Accessor(value = "quickCraftingType", remap = false)
    public int tensura_status_menus$quickCraftType();

    @Accessor(value = "quickCraftingRemainder", remap = false)
    public int tensura_status_menus$quickCraftRemaining();
}
