// Stand-in for Sophisticated Backpacks' BackpackContainer (net.p3pp3rf1y.sophisticatedbackpacks.common.gui): the
// menu over a placed backpack's storage and upgrades.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlockEntity;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

public class BackpackContainer extends StorageContainerMenuBase<BackpackBlockEntity> {
    public static final MenuType<BackpackContainer> TYPE = Registry.register(BuiltInRegistries.MENU,
            ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack"), new MenuType<>(BackpackContainer::new));

    // The client copy, sized as every backpack here is.
    public BackpackContainer(int id, Inventory inventory) {
        // The client builds its copy without data from the server, whereas the mod reads the
        // backpack's details from the opening packet.
        super(TYPE, id, inventory, new SimpleContainer(BackpackBlockEntity.STORAGE_SLOTS), new SimpleContainer(BackpackBlockEntity.UPGRADE_SLOTS));
    }

    public BackpackContainer(int id, Inventory inventory, BackpackBlockEntity backpack) {
        super(TYPE, id, inventory, backpack.getStorage(), backpack.getUpgrades());
    }
}
