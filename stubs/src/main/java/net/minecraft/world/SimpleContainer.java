// Stand-in for Minecraft's SimpleContainer (net.minecraft.world): a list-backed Container with change listeners.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    /**
     * Listeners here are plain Consumers of the container; the game's SimpleContainer takes its
     * own ContainerListener interface, whose containerChanged method receives the container.
     */
    private final List<Consumer<Container>> listeners = new ArrayList<>();

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    public void addListener(Consumer<Container> listener) { listeners.add(listener); }

    public NonNullList<ItemStack> getItems() { return items; }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = slot >= 0 && slot < items.size() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return old;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public void setChanged() { for (var l : List.copyOf(listeners)) l.accept(this); }

    @Override
    public boolean stillValid(Player player) { return true; }
}
