// Stand-in for Minecraft's Property (net.minecraft.world.level.block.state.properties): a named block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality is by identity here, where Minecraft compares the value class and name.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;
    private final List<T> values;

    protected Property(String name, Class<T> type, List<T> values) {
        this.name = name;
        this.type = type;
        this.values = values;
    }

    public Class<T> getValueClass() { return type; }

    @Override
    public String toString() { return name; }
}
