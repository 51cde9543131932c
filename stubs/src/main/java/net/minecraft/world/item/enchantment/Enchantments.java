// Stand-in for Minecraft's Enchantments (net.minecraft.world.item.enchantment): the few enchantments the table offers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Enchantments {
    /**
     * Holds the enchantments themselves; the game holds keys into a data-driven registry.
     */
    public static final Enchantment SHARPNESS = register("sharpness", 5);
    public static final Enchantment UNBREAKING = register("unbreaking", 3);
    public static final Enchantment MENDING = register("mending", 1);

    private Enchantments() {}

    private static Enchantment register(String id, int max) {
        return Registry.register(BuiltInRegistries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id),
                new Enchantment(Component.translatableWithFallback("enchantment.minecraft." + id, Item.titleCase(id)), max));
    }
}
