// Stand-in for Minecraft's StonecutterMenu (net.minecraft.world.inventory): an input, its recipe list, a chosen recipe and the result.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;

public class StonecutterMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final DataSlot selectedRecipeIndex = DataSlot.standalone();
    private List<RecipeHolder<StonecutterRecipe>> recipes = List.of();
    private Item input = Items.AIR;
    private final SimpleContainer container = new SimpleContainer(1);
    private final SimpleContainer resultContainer = new SimpleContainer(1);
    private final Slot inputSlot;
    private final Slot resultSlot;

    public StonecutterMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public StonecutterMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, id);
        this.access = access;
        selectedRecipeIndex.set(-1);
        inputSlot = addSlot(new Slot(container, 0, 20, 33));
        resultSlot = addSlot(new Slot(resultContainer, 0, 143, 33) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                inputSlot.remove(1);
                if (!inputSlot.getItem().isEmpty()) setupResultSlot();
            }
        });
        addPlayerSlots(inventory, 8, 84);
        addDataSlot(selectedRecipeIndex);
        container.addListener(this::slotsChanged);
    }

    public int getSelectedRecipeIndex() { return selectedRecipeIndex.get(); }

    public List<RecipeHolder<StonecutterRecipe>> getRecipes() { return recipes; }

    public boolean hasInputItem() { return inputSlot.hasItem() && !recipes.isEmpty(); }

    private boolean isValidRecipeIndex(int id) { return id >= 0 && id < recipes.size(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (isValidRecipeIndex(id)) {
            selectedRecipeIndex.set(id);
            setupResultSlot();
        }
        return true;
    }

    // A new kind of input resets the choice and lists the recipes for it.
    @Override
    public void slotsChanged(Container changed) {
        ItemStack stack = inputSlot.getItem();
        if (!stack.is(input)) {
            input = stack.getItem();
            List<RecipeHolder<StonecutterRecipe>> found = new ArrayList<>();
            // Recipes come from the static StonecutterRecipe.ALL rather than from the level's
            // recipes as in Minecraft.
            if (!stack.isEmpty()) for (var recipe : StonecutterRecipe.ALL) if (recipe.value().matches(stack)) found.add(recipe);
            recipes = found;
            selectedRecipeIndex.set(-1);
            resultSlot.set(ItemStack.EMPTY);
        }
    }

    private void setupResultSlot() {
        if (!recipes.isEmpty() && isValidRecipeIndex(selectedRecipeIndex.get()))
            resultContainer.setItem(0, recipes.get(selectedRecipeIndex.get()).value().assemble());
        else resultContainer.setItem(0, ItemStack.EMPTY);
        broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(0);
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, Blocks.STONECUTTER); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return quickMoveBetween(player, index, 2); }
}
