// Stand-in for Sophisticated Backpacks' BackpackBlock (net.p3pp3rf1y.sophisticatedbackpacks.backpack): a placed
// backpack; using it opens its menu.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BackpackBlock extends Block implements EntityBlock {
    /**
     * Registered directly when the class loads, unlike the mod, which registers its blocks through
     * deferred registration.
     */
    public static final BackpackBlock BACKPACK = Registry.register(BuiltInRegistries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack"), new BackpackBlock());

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BackpackBlockEntity(pos, state);
    }
}
