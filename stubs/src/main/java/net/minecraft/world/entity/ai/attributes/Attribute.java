// Stand-in for Minecraft's Attribute (net.minecraft.world.entity.ai.attributes): a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
    public double getDefaultValue() { return defaultValue; }
}
