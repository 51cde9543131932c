/*
 * Looks up the eterna, quanta, arcana and clues fields on the enchanting screen's class or any
 * superclass once at construction, then reads them on demand. Each lookup or read failure turns
 * into a null field, zero stats or an empty clue list instead of an exception, so callers should
 * check hasStats before relying on stats.
 */
package com.chad.tensurastatusmenus.client.station;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** Reads optional enchanting stats and clue fields by reflection when the screen provides them. */
final class EnchantingDetails {
    private final EnchantmentScreen screen;
    private final Field eterna;
    private final Field quanta;
    private final Field arcana;
    private final Field clues;

    EnchantingDetails(EnchantmentScreen screen) {
        this.screen = screen;
        eterna = field(screen.getClass(), "eterna");
        quanta = field(screen.getClass(), "quanta");
        arcana = field(screen.getClass(), "arcana");
        clues = field(screen.getClass(), "clues");
    }

    private static Field field(Class<?> type, String name) {
        // Walks up the class chain so a field declared on a parent class is still found; the
        // nearest declaring class wins.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
        return null;
    }

    boolean hasStats() { return eterna != null && quanta != null && arcana != null; }

    /**
     * Call only when hasStats is true; otherwise the null field throws and the catch returns three
     * zeros.
     */
    float[] stats() {
        try {
            return new float[] {eterna.getFloat(screen), quanta.getFloat(screen), arcana.getFloat(screen)};
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return new float[] {0, 0, 0};
        }
    }

    List<Component> clues(int enchantment) {
        // Only indices 0 through 2 are read; others give an empty list.
        if (clues == null || enchantment < 0 || enchantment > 2) return List.of();
        try {
            Object value = clues.get(screen);
            // The field must hold a Map keyed by the boxed index whose value is a List; entries
            // that are not EnchantmentInstance are skipped.
            if (!(value instanceof Map<?, ?> map) || !(map.get(enchantment) instanceof List<?> list)) return List.of();
            List<Component> rendered = new ArrayList<>();
            for (Object object : list)
                if (object instanceof EnchantmentInstance instance)
                    rendered.add(Enchantment.getFullname(instance.enchantment, instance.level));
            return rendered;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return List.of();
        }
    }
}
