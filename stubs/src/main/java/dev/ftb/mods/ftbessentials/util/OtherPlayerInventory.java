// Stand-in for FTB Essentials' OtherPlayerInventory (dev.ftb.mods.ftbessentials.util): another player's inventory as a 54-slot Container.
package dev.ftb.mods.ftbessentials.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class OtherPlayerInventory implements Container {
    private final ServerPlayer player;

    public OtherPlayerInventory(ServerPlayer player) { this.player = player; }

    // Slots 0..40 are the target's inventory (main, armour, offhand); the rest of the six rows stay empty.
    @Override
    public int getContainerSize() { return 54; }

    @Override
    public boolean isEmpty() { return player.getInventory().isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return slot < 41 ? player.getInventory().getItem(slot) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) { return slot < 41 ? player.getInventory().removeItem(slot, amount) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return slot < 41 ? player.getInventory().removeItemNoUpdate(slot) : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) { if (slot < 41) player.getInventory().setItem(slot, stack); }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) { return slot < 41; }

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player viewer) { return !player.isRemoved(); }
}
