// Stand-in for Minecraft's DataComponentType (net.minecraft.core.component): a typed key of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override
    public String toString() { return "minecraft:" + name; }
}
