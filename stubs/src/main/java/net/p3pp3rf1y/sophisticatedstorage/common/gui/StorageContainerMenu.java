// Stand-in for Sophisticated Storage's StorageContainerMenu (net.p3pp3rf1y.sophisticatedstorage.common.gui): the menu of a storage block.
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

public class StorageContainerMenu extends StorageContainerMenuBase<StorageBlockEntity> {
    public static final MenuType<StorageContainerMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", "storage"), new MenuType<>(StorageContainerMenu::new));
    private final StorageBlockEntity storageBlockEntity;

    // The client copy: a 27-slot storage with the default upgrade slots.
    public StorageContainerMenu(int id, Inventory inventory) {
        super(TYPE, id, inventory, new SimpleContainer(27), new SimpleContainer(StorageBlockEntity.UPGRADE_SLOTS));
        this.storageBlockEntity = null;
    }

    public StorageContainerMenu(int id, Inventory inventory, StorageBlockEntity blockEntity) {
        super(TYPE, id, inventory, blockEntity.getStorage(), blockEntity.getUpgrades());
        this.storageBlockEntity = blockEntity;
    }

    public StorageBlockEntity getStorageBlockEntity() { return storageBlockEntity; }
}
