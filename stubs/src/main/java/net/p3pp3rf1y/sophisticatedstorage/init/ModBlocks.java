// Stand-in for Sophisticated Storage's ModBlocks (net.p3pp3rf1y.sophisticatedstorage.init): its storage blocks,
// registered under the mod's ids.
package net.p3pp3rf1y.sophisticatedstorage.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.p3pp3rf1y.sophisticatedstorage.block.ChestBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockBase;

public final class ModBlocks {
    /**
     * Only four blocks, unlike Sophisticated Storage, which also registers higher tiers and
     * limited barrels two to four.
     */
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new StorageBlockBase(27));
    public static final Block LIMITED_BARREL_1 = register("limited_barrel_1", new StorageBlockBase(1));
    public static final Block SHULKER_BOX = register("shulker_box", new StorageBlockBase(27));

    private ModBlocks() {}

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", id), block);
    }
}
