// Stand-in for Minecraft's CraftingMenu (net.minecraft.world.inventory): a 3x3 grid with a result slot and a few shapeless recipes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
    // Shapeless recipes: the grid must hold exactly these items, one each per slot.
    private static final List<Map.Entry<List<Item>, ItemStack>> RECIPES = List.of(
            Map.entry(List.of(Items.OAK_LOG), new ItemStack(Items.OAK_PLANKS, 4)),
            Map.entry(List.of(Items.OAK_PLANKS, Items.OAK_PLANKS), new ItemStack(Items.STICK, 4)));
    private final SimpleContainer craftSlots = new SimpleContainer(9);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, id);
        this.access = access;
        this.player = inventory.player;
        addSlot(new ResultSlot(craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addPlayerSlots(inventory, 8, 84);
        craftSlots.addListener(this::slotsChanged);
    }

    public static ItemStack craft(Container grid) {
        List<Item> present = new ArrayList<>();
        for (int i = 0; i < grid.getContainerSize(); i++) if (!grid.getItem(i).isEmpty()) present.add(grid.getItem(i).getItem());
        // Only the two fixed recipes above are tried here, unlike Minecraft, which looks up every
        // shaped and shapeless crafting recipe in the recipe manager.
        for (var recipe : RECIPES) {
            List<Item> left = new ArrayList<>(present);
            if (left.size() == recipe.getKey().size() && recipe.getKey().stream().allMatch(left::remove)) return recipe.getValue().copy();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void slotsChanged(Container container) {
        access.execute((level, pos) -> {
            resultSlots.setItem(0, craft(craftSlots));
            broadcastChanges();
        });
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.CRAFTING_TABLE); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 10); }
}
