// Stand-in for Minecraft's BlastFurnaceMenu (net.minecraft.world.inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    /**
     * Unlike Minecraft's, no blasting recipe type is given here.
     */
    public BlastFurnaceMenu(int id, Inventory inventory) { super(MenuType.BLAST_FURNACE, id, inventory); }

    public BlastFurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.BLAST_FURNACE, id, inventory, container, data);
    }
}
