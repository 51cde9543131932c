// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity): health, effects, attributes and hands.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Set<MobEffect> effects = new HashSet<>();
    private final Map<Attribute, Double> attributes = new HashMap<>();

    protected LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.contains(effect.value()); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getOrDefault(attribute.value(), attribute.value().defaultValue());
    }

    /**
     * Always false here; Minecraft reports actual item use, and its isFallFlying reports elytra
     * flight.
     */
    public boolean isUsingItem() { return false; }

    public boolean isFallFlying() { return false; }
}
