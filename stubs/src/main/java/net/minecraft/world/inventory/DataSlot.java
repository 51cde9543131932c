// Stand-in for Minecraft's DataSlot (net.minecraft.world.inventory): one synced int of a menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            public int get() { return value; }

            public void set(int v) { value = v; }
        };
    }

    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            public int get() { return data.get(index); }

            public void set(int v) { data.set(index, v); }
        };
    }
}
