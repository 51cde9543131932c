// Stand-in for Minecraft's StonecutterRecipe (net.minecraft.world.item.crafting): one input item cut into a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A recipe here holds one exact input item and a result, and the list below is fixed, whereas the
 * game's stonecutting recipe holds an Ingredient and recipes load from data.
 */
public record StonecutterRecipe(Item input, ItemStack result) {
    // The stonecutting recipes the stand-in world knows, in the game's id order.
    public static final List<RecipeHolder<StonecutterRecipe>> ALL = List.of(
            of("stone_bricks_from_stone_stonecutting", Items.STONE, new ItemStack(Items.STONE_BRICKS)),
            of("stone_slab_from_stone_stonecutting", Items.STONE, new ItemStack(Items.STONE_SLAB, 2)),
            of("stone_stairs_from_stone_stonecutting", Items.STONE, new ItemStack(Items.STONE_STAIRS)),
            of("stone_slab_from_cobblestone_stonecutting", Items.COBBLESTONE, new ItemStack(Items.STONE_SLAB, 2)),
            of("chiseled_deepslate_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.CHISELED_DEEPSLATE)),
            of("cobbled_deepslate_slab_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.COBBLED_DEEPSLATE_SLAB, 2)),
            of("cobbled_deepslate_stairs_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.COBBLED_DEEPSLATE_STAIRS)),
            of("cobbled_deepslate_wall_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.COBBLED_DEEPSLATE_WALL)),
            of("deepslate_brick_slab_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_BRICK_SLAB, 2)),
            of("deepslate_brick_stairs_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_BRICK_STAIRS)),
            of("deepslate_brick_wall_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_BRICK_WALL)),
            of("deepslate_bricks_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_BRICKS)),
            of("deepslate_tile_slab_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_TILE_SLAB, 2)),
            of("deepslate_tile_stairs_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_TILE_STAIRS)),
            of("deepslate_tile_wall_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_TILE_WALL)),
            of("deepslate_tiles_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.DEEPSLATE_TILES)),
            of("polished_deepslate_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.POLISHED_DEEPSLATE)),
            of("polished_deepslate_slab_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.POLISHED_DEEPSLATE_SLAB, 2)),
            of("polished_deepslate_stairs_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.POLISHED_DEEPSLATE_STAIRS)),
            of("polished_deepslate_wall_from_cobbled_deepslate_stonecutting", Items.COBBLED_DEEPSLATE, new ItemStack(Items.POLISHED_DEEPSLATE_WALL)));

    private static RecipeHolder<StonecutterRecipe> of(String id, Item input, ItemStack result) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), new StonecutterRecipe(input, result));
    }

    /**
     * Compares the item only; the game's recipe tests its Ingredient, which may accept several
     * items, against a recipe input.
     */
    public boolean matches(ItemStack stack) { return stack.is(input); }

    public ItemStack getResultItem(RegistryAccess registries) { return result.copy(); }

    public ItemStack assemble() { return result.copy(); }
}
