// Stand-in for Minecraft's AbstractFurnaceMenu (net.minecraft.world.inventory): input, fuel and result slots plus burn/cook data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    protected AbstractFurnaceMenu(MenuType<?> type, int id, Inventory inventory) {
        this(type, id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    protected AbstractFurnaceMenu(MenuType<?> type, int id, Inventory inventory, Container container, ContainerData data) {
        super(type, id);
        this.container = container;
        this.data = data;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) { return AbstractFurnaceBlockEntity.isFuel(stack); }
        });
        addSlot(new Slot(container, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        addPlayerSlots(inventory, 8, 84);
        addDataSlots(data);
    }

    public float getBurnProgress() {
        int progress = data.get(2), total = data.get(3);
        return total != 0 && progress != 0 ? Math.max(0.0F, Math.min(1.0F, progress / (float) total)) : 0.0F;
    }

    public float getLitProgress() {
        int duration = data.get(1);
        if (duration == 0) duration = 200;
        return Math.max(0.0F, Math.min(1.0F, data.get(0) / (float) duration));
    }

    public boolean isLit() { return data.get(0) > 0; }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Fuel is tried before the input slot, and any other item goes to the input slot here,
        // unlike Minecraft, which sends only smeltable items to the input and otherwise shifts
        // them between main inventory and hotbar.
        boolean moved = index < 3 ? moveItemStackTo(stack, 3, slots.size(), true)
                : AbstractFurnaceBlockEntity.isFuel(stack) ? moveItemStackTo(stack, 1, 2, false) : moveItemStackTo(stack, 0, 1, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }
}
