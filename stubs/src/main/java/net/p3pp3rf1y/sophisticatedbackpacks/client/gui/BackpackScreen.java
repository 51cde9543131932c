// Stand-in for Sophisticated Backpacks' BackpackScreen (net.p3pp3rf1y.sophisticatedbackpacks.client.gui): the
// screen of a backpack's menu.
package net.p3pp3rf1y.sophisticatedbackpacks.client.gui;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;

public class BackpackScreen extends StorageScreenBase<BackpackContainer> {
    public BackpackScreen(BackpackContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** Ties the menu type to this screen, as the mod's client setup does. */
    public static void register() {
        MenuScreens.register(BackpackContainer.TYPE, BackpackScreen::new);
    }
}
