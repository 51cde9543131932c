// Stand-in for Minecraft's DyeItem (net.minecraft.world.item): a dye of one colour.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.dyeColor = color;
    }

    public DyeColor getDyeColor() { return dyeColor; }
}
