// Stand-in for Minecraft's FurnaceMenu (net.minecraft.world.inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int id, Inventory inventory) { super(MenuType.FURNACE, id, inventory); }

    public FurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.FURNACE, id, inventory, container, data);
    }
}
