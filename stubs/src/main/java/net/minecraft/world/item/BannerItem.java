// Stand-in for Minecraft's BannerItem (net.minecraft.world.item): a banner of one base colour.
package net.minecraft.world.item;

public class BannerItem extends Item {
    private final DyeColor color;

    public BannerItem(DyeColor color, Properties properties) {
        super(properties.stacksTo(16));
        this.color = color;
    }

    public DyeColor getColor() { return color; }
}
