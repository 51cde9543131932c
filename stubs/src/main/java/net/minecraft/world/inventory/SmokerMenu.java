// Stand-in for Minecraft's SmokerMenu (net.minecraft.world.inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int id, Inventory inventory) { super(MenuType.SMOKER, id, inventory); }

    public SmokerMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.SMOKER, id, inventory, container, data);
    }
}
