// Stand-in for Minecraft's AbstractFurnaceScreen (net.minecraft.client.gui.screens.inventory): a furnace-like screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;

/**
 * Unlike Minecraft's furnace screens, this one has no recipe book and no progress bars.
 */
public abstract class AbstractFurnaceScreen<T extends AbstractFurnaceMenu> extends AbstractContainerScreen<T> {
    protected AbstractFurnaceScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
