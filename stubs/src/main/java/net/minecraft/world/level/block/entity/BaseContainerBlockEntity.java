// Stand-in for Minecraft's BaseContainerBlockEntity (net.minecraft.world.level.block.entity): a block entity that is a Container and a MenuProvider.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no lock code or custom name, unlike Minecraft's class, so each subclass shows a fixed title
 * and no lock is checked.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    // The slots are a SimpleContainer whose changes mark this block entity changed.
    private final SimpleContainer slots;
    protected final NonNullList<ItemStack> items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        slots = new SimpleContainer(size);
        slots.addListener(c -> setChanged());
        items = slots.getItems();
    }

    @Override
    public int getContainerSize() { return slots.getContainerSize(); }

    @Override
    public boolean isEmpty() { return slots.isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return slots.getItem(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return slots.removeItem(slot, amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return slots.removeItemNoUpdate(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { slots.setItem(slot, stack); }

    @Override
    public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
}
