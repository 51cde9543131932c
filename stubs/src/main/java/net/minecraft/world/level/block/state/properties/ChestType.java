// Stand-in for Minecraft's ChestType (net.minecraft.world.level.block.state.properties): single chest or a double-chest half.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    public ChestType getOpposite() { return this == SINGLE ? SINGLE : this == LEFT ? RIGHT : LEFT; }
}
