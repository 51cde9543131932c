// Stand-in for Minecraft's LoomScreen (net.minecraft.client.gui.screens.inventory): the screen of the loom.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.LoomMenu;

public class LoomScreen extends AbstractContainerScreen<LoomMenu> {
    public LoomScreen(LoomMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
