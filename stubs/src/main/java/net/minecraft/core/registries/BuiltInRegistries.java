// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries): the static registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);
    public static final Registry<BannerPattern> BANNER_PATTERN = new Registry<>(Registries.BANNER_PATTERN);

    // As the game's bootstrap does, the built-in items, enchantments and patterns are registered before anything reads them.
    static {
        Object[] builtIn = {Items.AIR, Enchantments.SHARPNESS, BannerPatterns.STRIPE_BOTTOM};
    }

    private BuiltInRegistries() {}
}
