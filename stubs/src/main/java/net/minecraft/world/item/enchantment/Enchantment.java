// Stand-in for Minecraft's Enchantment (net.minecraft.world.item.enchantment): a named enchantment with a level cap.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() { return maxLevel; }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        // The name gets no gray colour or red curse colour here, unlike the game.
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1)
            name.append(" ").append(Component.translatableWithFallback("enchantment.level." + level, roman(level)));
        return name;
    }

    private static String roman(int n) {
        String[] numerals = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        return n > 0 && n < numerals.length ? numerals[n] : Integer.toString(n);
    }
}
