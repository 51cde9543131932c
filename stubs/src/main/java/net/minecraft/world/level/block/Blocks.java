// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the blocks of the stations and storages the mod knows.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

/**
 * Registers only a few blocks. The crafting table and the other stations are plain Blocks given a
 * function that opens their menu, whereas Minecraft has a class for each, such as
 * CraftingTableBlock and AnvilBlock. Anvils get their tag in code rather than from tag data. AIR
 * is a plain Block, not Minecraft's AirBlock.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block CRAFTING_TABLE = register("crafting_table", station("container.crafting", "Crafting", CraftingMenu::new));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(AbstractFurnaceBlockEntity.Kind.FURNACE));
    public static final Block BLAST_FURNACE = register("blast_furnace", new FurnaceBlock(AbstractFurnaceBlockEntity.Kind.BLAST_FURNACE));
    public static final Block SMOKER = register("smoker", new FurnaceBlock(AbstractFurnaceBlockEntity.Kind.SMOKER));
    public static final Block SMITHING_TABLE = register("smithing_table", station("container.upgrade", "Upgrade Gear", SmithingMenu::new));
    public static final Block GRINDSTONE = register("grindstone", station("container.grindstone_title", "Repair & Disenchant", GrindstoneMenu::new));
    public static final Block STONECUTTER = register("stonecutter", station("container.stonecutter", "Stonecutter", StonecutterMenu::new));
    public static final Block LOOM = register("loom", station("container.loom", "Loom", LoomMenu::new));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", station("container.enchant", "Enchant", EnchantmentMenu::new));
    public static final Block ANVIL = register("anvil", station("container.repair", "Repair & Name", AnvilMenu::new).tag(BlockTags.ANVIL));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", station("container.repair", "Repair & Name", AnvilMenu::new).tag(BlockTags.ANVIL));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", station("container.repair", "Repair & Name", AnvilMenu::new).tag(BlockTags.ANVIL));
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block TRAPPED_CHEST = register("trapped_chest", new TrappedChestBlock());
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());

    private Blocks() {}

    private static Block station(String title, String fallback, StationMenu menu) {
        return new Block((block, level, pos) -> new SimpleMenuProvider(
                (id, inventory, player) -> menu.create(id, inventory, ContainerLevelAccess.create(level, pos)),
                Component.translatableWithFallback(title, fallback)));
    }

    public static <T extends Block> T register(String id, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    @FunctionalInterface
    private interface StationMenu {
        AbstractContainerMenu create(int id, Inventory inventory, ContainerLevelAccess access);
    }
}
