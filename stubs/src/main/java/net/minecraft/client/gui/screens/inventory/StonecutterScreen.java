// Stand-in for Minecraft's StonecutterScreen (net.minecraft.client.gui.screens.inventory): the screen of the stonecutter.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.StonecutterMenu;

/**
 * Unlike Minecraft's, this screen has no recipe list to scroll or pick from.
 */
public class StonecutterScreen extends AbstractContainerScreen<StonecutterMenu> {
    public StonecutterScreen(StonecutterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
