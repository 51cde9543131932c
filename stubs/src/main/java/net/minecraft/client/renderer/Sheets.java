// Stand-in for Minecraft's Sheets (net.minecraft.client.renderer): the atlas materials the mod names.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class Sheets {
    public static final ResourceLocation BANNER_SHEET = ResourceLocation.withDefaultNamespace("textures/atlas/banner_patterns.png");

    private Sheets() {
    }

    /**
     * Builds a new Material on each call, while Minecraft caches one for each asset id.
     */
    public static Material getBannerMaterial(Holder<BannerPattern> pattern) {
        return new Material(BANNER_SHEET, pattern.value().assetId().withPrefix("entity/banner/"));
    }
}
