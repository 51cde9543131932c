// Stand-in for Minecraft's EnderChestBlock (net.minecraft.world.level.block): opens the player's ender inventory at this chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens the ender inventory even under a solid block, and awards no statistic and angers no
 * piglins, unlike Minecraft.
 */
public class EnderChestBlock extends Block implements EntityBlock {
    public static final Component CONTAINER_TITLE = Component.translatableWithFallback("container.enderchest", "Ender Chest");

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EnderChestBlockEntity(pos, state); }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        PlayerEnderChestContainer inventory = player.getEnderChestInventory();
        if (inventory == null || !(level.getBlockEntity(pos) instanceof EnderChestBlockEntity chest)) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        inventory.setActiveChest(chest);
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.threeRows(id, inv, inventory), CONTAINER_TITLE));
        return InteractionResult.CONSUME;
    }
}
