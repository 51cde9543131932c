// Stand-in for Minecraft's BannerPatterns (net.minecraft.world.level.block.entity): the loom's patterns that need no pattern item.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class BannerPatterns {
    public static final BannerPattern STRIPE_BOTTOM = register("stripe_bottom");
    public static final BannerPattern STRIPE_TOP = register("stripe_top");
    public static final BannerPattern STRIPE_CENTER = register("stripe_center");
    public static final BannerPattern CROSS = register("cross");
    public static final BannerPattern BORDER = register("border");

    private BannerPatterns() {}

    private static BannerPattern register(String id) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.BANNER_PATTERN, location, new BannerPattern(location, "block.minecraft.banner." + id));
    }
}
