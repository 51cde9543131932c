// Stand-in for Minecraft's ItemEnchantments (net.minecraft.world.item.enchantment): the enchantments on a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * Keyed by enchantment value here; the game keys by holder.
 */
public record ItemEnchantments(Map<Enchantment, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public boolean isEmpty() { return levels.isEmpty(); }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment.value(), 0); }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Enchantment, Integer> copy = new LinkedHashMap<>(levels);
        copy.merge(enchantment.value(), level, Math::max);
        return new ItemEnchantments(Map.copyOf(copy));
    }
}
