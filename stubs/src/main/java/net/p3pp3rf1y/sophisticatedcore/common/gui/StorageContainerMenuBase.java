// Stand-in for Sophisticated Core's StorageContainerMenuBase (net.p3pp3rf1y.sophisticatedcore.common.gui): storage slots, the player's slots, then upgrade slots.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class StorageContainerMenuBase<S> extends AbstractContainerMenu {
    public static final int SORT_BUTTON = 1000;
    public final List<Slot> upgradeSlots = new ArrayList<>();
    protected final Container storage;
    protected final Container upgrades;
    protected final Player player;

    protected StorageContainerMenuBase(MenuType<?> type, int id, Inventory inventory, Container storage, Container upgrades) {
        super(type, id);
        this.storage = storage;
        this.upgrades = upgrades;
        this.player = inventory.player;
        for (int i = 0; i < storage.getContainerSize(); i++) addSlot(new Slot(storage, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addPlayerSlots(inventory, 8, 32 + (storage.getContainerSize() + 8) / 9 * 18);
        for (int i = 0; i < upgrades.getContainerSize(); i++) upgradeSlots.add(addSlot(new Slot(upgrades, i, -22, 8 + i * 22)));
    }

    public int getNumberOfStorageInventorySlots() { return storage.getContainerSize(); }

    public int getNumberOfUpgradeSlots() { return upgrades.getContainerSize(); }

    public int getInventorySlotsSize() { return storage.getContainerSize() + 36; }

    public boolean isUpgradeColumnCountSynced() { return true; }

    // The filled upgrade slots by index (the upgrades that bring their own settings).
    public java.util.Map<Integer, ItemStack> getUpgradeContainers() {
        // Each filled upgrade slot maps to its stack, unlike Sophisticated Core, where this map
        // holds upgrade container objects and only for upgrades that have one.
        java.util.Map<Integer, ItemStack> filled = new java.util.LinkedHashMap<>();
        for (int i = 0; i < upgrades.getContainerSize(); i++) if (!upgrades.getItem(i).isEmpty()) filled.put(i, upgrades.getItem(i));
        return filled;
    }

    public boolean isNotPlayersInventorySlot(int slot) { return slot < storage.getContainerSize() || slot >= getInventorySlotsSize(); }

    // The client asks the server to sort; the server merges and orders the storage by item id.
    public void sort() {
        if (player.level().isClientSide()) Minecraft.getInstance().getConnection().send(new ServerboundContainerButtonClickPacket(containerId, SORT_BUTTON));
        else sortContents();
    }

    private void sortContents() {
        List<ItemStack> merged = new ArrayList<>();
        for (int i = 0; i < storage.getContainerSize(); i++) {
            ItemStack stack = storage.removeItemNoUpdate(i);
            for (ItemStack held : merged) {
                if (stack.isEmpty()) break;
                if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                }
            }
            if (!stack.isEmpty()) merged.add(stack);
        }
        merged.sort(Comparator.comparing((ItemStack s) -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem())))
                .thenComparing(ItemStack::getCount, Comparator.reverseOrder()));
        for (int i = 0; i < storage.getContainerSize(); i++) storage.setItem(i, i < merged.size() ? merged.get(i) : ItemStack.EMPTY);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != SORT_BUTTON) return false;
        sortContents();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= getInventorySlotsSize()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int own = storage.getContainerSize();
        boolean moved = index < own ? moveItemStackTo(stack, own, getInventorySlotsSize(), true) : moveItemStackTo(stack, 0, own, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) { return storage.stillValid(player); }
}
