// Stand-in for Sophisticated Storage's StorageContainerMenu (net.p3pp3rf1y.sophisticatedstorage.common.gui): the menu of a storage block.
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

public class StorageContainerMenu extends StorageContainerMenuBase<StorageBlockEntity> {
    // One menu type per storage size, so the client copy has the server menu's slots.
    public static final MenuType<StorageContainerMenu> TYPE = type("storage", 27);
    public static final MenuType<StorageContainerMenu> LIMITED_BARREL_TYPE = type("limited_barrel", 1);
    private final StorageBlockEntity storageBlockEntity;

    private static MenuType<StorageContainerMenu> type(String id, int slots) {
        // The client copy gets empty containers and a null block entity, so getStorageBlockEntity
        // gives null there, unlike Sophisticated Storage, whose client menu finds its block entity
        // from the position sent when the menu opens.
        return Registry.register(BuiltInRegistries.MENU, ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", id),
                new MenuType<>((containerId, inventory) -> new StorageContainerMenu(containerId, inventory, new SimpleContainer(slots),
                        new SimpleContainer(StorageBlockEntity.UPGRADE_SLOTS), null)));
    }

    public StorageContainerMenu(int id, Inventory inventory, StorageBlockEntity blockEntity) {
        this(id, inventory, blockEntity.getStorage(), blockEntity.getUpgrades(), blockEntity);
    }

    private StorageContainerMenu(int id, Inventory inventory, Container storage, Container upgrades, StorageBlockEntity blockEntity) {
        super(storage.getContainerSize() == 1 ? LIMITED_BARREL_TYPE : TYPE, id, inventory, storage, upgrades);
        this.storageBlockEntity = blockEntity;
    }

    public StorageBlockEntity getStorageBlockEntity() { return storageBlockEntity; }
}
