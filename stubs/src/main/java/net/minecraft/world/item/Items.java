// Stand-in for Minecraft's Items (net.minecraft.world.item): the items a test world uses.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Block items such as stone and the deepslate variants are plain Items here, not block items
     * tied to a placeable block as in the game.
     */
    public static final Item STONE = register("stone", new Item(new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new Item(new Item.Properties()));
    public static final Item STONE_BRICKS = register("stone_bricks", new Item(new Item.Properties()));
    public static final Item STONE_SLAB = register("stone_slab", new Item(new Item.Properties()));
    public static final Item STONE_STAIRS = register("stone_stairs", new Item(new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate", new Item(new Item.Properties()));
    public static final Item CHISELED_DEEPSLATE = register("chiseled_deepslate", new Item(new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE_SLAB = register("cobbled_deepslate_slab", new Item(new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE_STAIRS = register("cobbled_deepslate_stairs", new Item(new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE_WALL = register("cobbled_deepslate_wall", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_BRICK_SLAB = register("deepslate_brick_slab", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_BRICK_STAIRS = register("deepslate_brick_stairs", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_BRICK_WALL = register("deepslate_brick_wall", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_BRICKS = register("deepslate_bricks", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_TILE_SLAB = register("deepslate_tile_slab", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_TILE_STAIRS = register("deepslate_tile_stairs", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_TILE_WALL = register("deepslate_tile_wall", new Item(new Item.Properties()));
    public static final Item DEEPSLATE_TILES = register("deepslate_tiles", new Item(new Item.Properties()));
    public static final Item POLISHED_DEEPSLATE = register("polished_deepslate", new Item(new Item.Properties()));
    public static final Item POLISHED_DEEPSLATE_SLAB = register("polished_deepslate_slab", new Item(new Item.Properties()));
    public static final Item POLISHED_DEEPSLATE_STAIRS = register("polished_deepslate_stairs", new Item(new Item.Properties()));
    public static final Item POLISHED_DEEPSLATE_WALL = register("polished_deepslate_wall", new Item(new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new Item(new Item.Properties()));
    public static final Item OAK_PLANKS = register("oak_planks", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item BEEF = register("beef", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", sword(250, 5));
    public static final Item DIAMOND_SWORD = register("diamond_sword", sword(1561, 6));
    public static final Item NETHERITE_SWORD = register("netherite_sword", sword(2031, 7));
    public static final Item WHITE_BANNER = register("white_banner", new BannerItem(DyeColor.WHITE, new Item.Properties()));
    public static final Item RED_DYE = register("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));

    private Items() {}

    /**
     * Gives only a durability and a main-hand attack damage modifier; the game's swords also carry
     * an attack speed modifier and tool data, so attack speed is left unchanged here.
     */
    private static Item sword(int durability, double damage) {
        Holder<Attribute> attack = Attributes.ATTACK_DAMAGE;
        return new Item(new Item.Properties().durability(durability).attributes(new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(attack, new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"),
                        damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)))));
    }

    public static <T extends Item> T register(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
