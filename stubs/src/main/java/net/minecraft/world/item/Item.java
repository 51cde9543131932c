// Stand-in for Minecraft's Item (net.minecraft.world.item): an item kind with its default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;
    private final Map<DataComponentType<?>, Object> components;
    /**
     * Tags are held on the item itself and stay empty until filled; Minecraft reads item tags from
     * the registry holder.
     */
    private final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.components = properties.components;
    }

    public Map<DataComponentType<?>, Object> components() { return components; }

    public Set<TagKey<Item>> tags() { return tags; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    // Falls back to the id's path in title case when no translation is loaded.
    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatableWithFallback(getDescriptionId(), id == null ? "?" : titleCase(id.getPath()));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {}

    public static String titleCase(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        /**
         * Both contexts here carry nothing, while Minecraft's context from a level supplies its
         * registries and map data.
         */
        static TooltipContext of(Level level) { return level == null ? EMPTY : new TooltipContext() {}; }
    }

    public static class Properties {
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int n) {
            maxStackSize = n;
            return this;
        }

        public Properties durability(int max) {
            maxStackSize = 1;
            components.put(DataComponents.MAX_DAMAGE, max);
            components.put(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
            return this;
        }
    }
}
