// Stand-in for Minecraft's CompoundContainer (net.minecraft.world): two containers shown as one (a double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container first, Container second) {
        container1 = first;
        container2 = second;
    }

    public boolean contains(Container container) { return container1 == container || container2 == container; }

    private Container part(int slot) { return slot >= container1.getContainerSize() ? container2 : container1; }

    private int local(int slot) { return slot >= container1.getContainerSize() ? slot - container1.getContainerSize() : slot; }

    @Override
    public int getContainerSize() { return container1.getContainerSize() + container2.getContainerSize(); }

    @Override
    public boolean isEmpty() { return container1.isEmpty() && container2.isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return part(slot).getItem(local(slot)); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return part(slot).removeItem(local(slot), amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return part(slot).removeItemNoUpdate(local(slot)); }

    @Override
    public void setItem(int slot, ItemStack stack) { part(slot).setItem(local(slot), stack); }

    @Override
    public int getMaxStackSize() { return container1.getMaxStackSize(); }

    @Override
    public void setChanged() {
        container1.setChanged();
        container2.setChanged();
    }

    @Override
    public boolean stillValid(Player player) { return container1.stillValid(player) && container2.stillValid(player); }

    @Override
    public void startOpen(Player player) {
        container1.startOpen(player);
        container2.startOpen(player);
    }

    @Override
    public void stopOpen(Player player) {
        container1.stopOpen(player);
        container2.stopOpen(player);
    }
}
