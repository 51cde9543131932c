// Stand-in for Sophisticated Storage's StorageScreen (net.p3pp3rf1y.sophisticatedstorage.client.gui): the screen of
// a storage block's menu.
package net.p3pp3rf1y.sophisticatedstorage.client.gui;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;

public class StorageScreen extends StorageScreenBase<StorageContainerMenu> {
    public StorageScreen(StorageContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** Ties the menu types to this screen, as the mod's client setup does. */
    public static void register() {
        MenuScreens.register(StorageContainerMenu.TYPE, StorageScreen::new);
        MenuScreens.register(StorageContainerMenu.LIMITED_BARREL_TYPE, StorageScreen::new);
    }
}
