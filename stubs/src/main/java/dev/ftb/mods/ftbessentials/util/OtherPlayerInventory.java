// Stand-in for FTB Essentials' OtherPlayerInventory (dev.ftb.mods.ftbessentials.util): another player's inventory as a 45-slot Container.
package dev.ftb.mods.ftbessentials.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class OtherPlayerInventory implements Container {
    private final ServerPlayer player;

    public OtherPlayerInventory(ServerPlayer player) { this.player = player; }

    // The five rows: head, chest, legs, feet, four empty slots and the offhand; then the main inventory with the
    // hotbar last. -1 is an empty slot.
    private static int slot(int slot) {
        if (slot < 4) return 39 - slot;
        if (slot < 8) return -1;
        if (slot == 8) return 40;
        return slot < 36 ? slot : slot - 36;
    }

    @Override
    public int getContainerSize() { return 45; }

    @Override
    public boolean isEmpty() { return player.getInventory().isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return slot(slot) < 0 ? ItemStack.EMPTY : player.getInventory().getItem(slot(slot)); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return slot(slot) < 0 ? ItemStack.EMPTY : player.getInventory().removeItem(slot(slot), amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return slot(slot) < 0 ? ItemStack.EMPTY : player.getInventory().removeItemNoUpdate(slot(slot)); }

    @Override
    public void setItem(int slot, ItemStack stack) { if (slot(slot) >= 0) player.getInventory().setItem(slot(slot), stack); }

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player viewer) { return !player.isRemoved(); }
}
