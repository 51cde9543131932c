// Stand-in for Minecraft's GrindstoneScreen (net.minecraft.client.gui.screens.inventory): the screen of the grindstone.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.GrindstoneMenu;

public class GrindstoneScreen extends AbstractContainerScreen<GrindstoneMenu> {
    public GrindstoneScreen(GrindstoneMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
