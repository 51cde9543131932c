// Stand-in for Minecraft's BannerPatterns (net.minecraft.world.level.block.entity): the loom's patterns that need no pattern item, in the game's order.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each constant is a BannerPattern put into a built-in registry as the class loads, whereas
 * Minecraft's BannerPatterns holds ResourceKeys and the patterns come from a data-driven registry.
 * BASE and the patterns that need an item are absent.
 */
public final class BannerPatterns {
    public static final BannerPattern SQUARE_BOTTOM_LEFT = register("square_bottom_left");
    public static final BannerPattern SQUARE_BOTTOM_RIGHT = register("square_bottom_right");
    public static final BannerPattern SQUARE_TOP_LEFT = register("square_top_left");
    public static final BannerPattern SQUARE_TOP_RIGHT = register("square_top_right");
    public static final BannerPattern STRIPE_BOTTOM = register("stripe_bottom");
    public static final BannerPattern STRIPE_TOP = register("stripe_top");
    public static final BannerPattern STRIPE_LEFT = register("stripe_left");
    public static final BannerPattern STRIPE_RIGHT = register("stripe_right");
    public static final BannerPattern STRIPE_CENTER = register("stripe_center");
    public static final BannerPattern STRIPE_MIDDLE = register("stripe_middle");
    public static final BannerPattern STRIPE_DOWNRIGHT = register("stripe_downright");
    public static final BannerPattern STRIPE_DOWNLEFT = register("stripe_downleft");
    public static final BannerPattern SMALL_STRIPES = register("small_stripes");
    public static final BannerPattern CROSS = register("cross");
    public static final BannerPattern STRAIGHT_CROSS = register("straight_cross");
    public static final BannerPattern TRIANGLE_BOTTOM = register("triangle_bottom");
    public static final BannerPattern TRIANGLE_TOP = register("triangle_top");
    public static final BannerPattern TRIANGLES_BOTTOM = register("triangles_bottom");
    public static final BannerPattern TRIANGLES_TOP = register("triangles_top");
    public static final BannerPattern DIAGONAL_LEFT = register("diagonal_left");
    public static final BannerPattern DIAGONAL_UP_RIGHT = register("diagonal_up_right");
    public static final BannerPattern DIAGONAL_UP_LEFT = register("diagonal_up_left");
    public static final BannerPattern DIAGONAL_RIGHT = register("diagonal_right");
    public static final BannerPattern CIRCLE = register("circle");
    public static final BannerPattern RHOMBUS = register("rhombus");
    public static final BannerPattern HALF_VERTICAL = register("half_vertical");
    public static final BannerPattern HALF_HORIZONTAL = register("half_horizontal");
    public static final BannerPattern HALF_VERTICAL_RIGHT = register("half_vertical_right");
    public static final BannerPattern HALF_HORIZONTAL_BOTTOM = register("half_horizontal_bottom");
    public static final BannerPattern BORDER = register("border");
    public static final BannerPattern CURLY_BORDER = register("curly_border");
    public static final BannerPattern GRADIENT = register("gradient");
    public static final BannerPattern GRADIENT_UP = register("gradient_up");
    public static final BannerPattern BRICKS = register("bricks");

    private BannerPatterns() {}

    private static BannerPattern register(String id) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.BANNER_PATTERN, location, new BannerPattern(location, "block.minecraft.banner." + id));
    }
}
