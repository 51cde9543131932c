// Stand-in for Minecraft's BannerPatternLayers (net.minecraft.world.level.block.entity): the pattern layers on a banner.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    /**
     * Not in Minecraft, which adds layers through a Builder; this returns a new copy with the
     * layer appended.
     */
    public BannerPatternLayers with(Layer layer) {
        List<Layer> copy = new ArrayList<>(layers);
        copy.add(layer);
        return new BannerPatternLayers(List.copyOf(copy));
    }

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {}
}
