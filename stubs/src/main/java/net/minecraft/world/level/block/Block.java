// Stand-in for Minecraft's Block (net.minecraft.world.level.block): a block kind with its default state, tags and menu.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private BlockState defaultBlockState = new BlockState(this, Map.of());
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final MenuFactory menu;

    public Block() { this(null); }

    // A block whose use opens the menu the factory makes (crafting table, stonecutter, ...).
    public Block(MenuFactory menu) { this.menu = menu; }

    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public Set<TagKey<Block>> tags() { return tags; }

    public Block tag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatableWithFallback(getDescriptionId(), id == null ? "?" : Item.titleCase(id.getPath()));
    }

    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        if (menu != null) return menu.create(this, level, pos);
        // Every block falls back to a block entity that is a menu provider; in the game the base
        // block gives null and container blocks do this lookup.
        return level.getBlockEntity(pos) instanceof MenuProvider provider ? provider : null;
    }

    // As the game does: the client only answers, the server opens the block's menu.
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Opens the menu for any block with a provider; the game's base block only passes.
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider == null) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        player.openMenu(provider);
        return InteractionResult.CONSUME;
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }

    @FunctionalInterface
    public interface MenuFactory {
        MenuProvider create(Block block, Level level, BlockPos pos);
    }
}
