// Stand-in for Minecraft's ChestMenu (net.minecraft.world.inventory): rows of nine over a container, then the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.containerRows = rows;
        // The container's size is not checked against rows times nine here, unlike Minecraft's
        // checkContainerSize, which throws when the container is too small.
        container.startOpen(inventory.player);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        addPlayerSlots(inventory, 8, 31 + rows * 18);
    }

    public static ChestMenu oneRow(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, new SimpleContainer(9), 1); }

    public static ChestMenu twoRows(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x2, id, inventory, new SimpleContainer(18), 2); }

    public static ChestMenu threeRows(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x3, id, inventory, new SimpleContainer(27), 3); }

    public static ChestMenu fourRows(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x4, id, inventory, new SimpleContainer(36), 4); }

    public static ChestMenu fiveRows(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x5, id, inventory, new SimpleContainer(45), 5); }

    public static ChestMenu sixRows(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x6, id, inventory, new SimpleContainer(54), 6); }

    public static ChestMenu threeRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, id, inventory, container, 3);
    }

    public static ChestMenu sixRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x6, id, inventory, container, 6);
    }

    public Container getContainer() { return container; }

    public int getRowCount() { return containerRows; }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, containerRows * 9); }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
