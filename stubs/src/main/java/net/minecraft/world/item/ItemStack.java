// Stand-in for Minecraft's ItemStack (net.minecraft.world.item): an item, a count and its data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    // Count, then item id and the damage and custom name components; count 0 is the empty stack.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                if (stack.isEmpty()) return;
                // Only the damage value and custom name are written after the item id, so every
                // other component on the stack is lost in a round trip here, unlike the game,
                // which sends the whole component patch.
                buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
                buf.writeVarInt(stack.getDamageValue());
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                buf.writeBoolean(name != null);
                if (name != null) buf.writeUtf(name.getString());
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()), count);
                int damage = buf.readVarInt();
                if (damage != 0) stack.set(DataComponents.DAMAGE, damage);
                if (buf.readBoolean()) stack.set(DataComponents.CUSTOM_NAME, Component.literal(buf.readUtf()));
                return stack;
            });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new HashMap<>() : new HashMap<>(item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItem().tags().contains(tag); }

    public Stream<TagKey<Item>> getTags() { return getItem().tags().stream(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void limitSize(int max) { if (!isEmpty() && count > max) count = max; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /**
     * Reads the item's default size and ignores any max stack size component on the stack, which
     * the game uses instead.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(n);
        return copy;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    // The new item's defaults with this stack's own changes on top.
    public ItemStack transmuteCopy(Item other, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(other, n);
        components.forEach((type, value) -> {
            if (!Objects.equals(item.components().get(type), value)) copy.components.put(type, value);
        });
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked") T old = (T) components.remove(type);
        return old;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public boolean isEnchanted() {
        ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public int getDamageValue() { return net.minecraft.util.Mth.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /**
     * Only the stack's attribute modifiers component is read, matched on the exact slot; the game
     * also adds the modifiers that come from the stack's enchantments.
     */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        ItemAttributeModifiers modifiers = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (var entry : modifiers.modifiers()) if (entry.slot() == slot) action.accept(entry.attribute(), entry.modifier());
    }

    /**
     * Leaves out the enchantment, attribute modifier and other component lines the game adds, so
     * only the name, the item's own text and, when advanced, durability and the id appear.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        if (flag.isAdvanced()) {
            if (isDamaged()) lines.add(Component.translatableWithFallback("item.durability", "Durability: %s / %s",
                    getMaxDamage() - getDamageValue(), getMaxDamage()));
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
            lines.add(Component.literal(String.valueOf(id)));
        }
        return lines;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
