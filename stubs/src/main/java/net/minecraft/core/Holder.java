// Stand-in for Minecraft's Holder (net.minecraft.core): a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    default boolean is(Holder<T> other) { return value() == other.value(); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {}
}
