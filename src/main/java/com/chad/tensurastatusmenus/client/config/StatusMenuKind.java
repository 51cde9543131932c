/*
 * Enumerates the menus that can be replaced by floating status menus. Each kind carries a config
 * key, a settings group, and an optional required mod with its default. forBlock maps a clicked
 * block state to a kind, byView maps a view string to a kind, and enabled reads the matching
 * switch from InterfaceClientConfig.
 */
package com.chad.tensurastatusmenus.client.config;

import com.chad.tensurastatusmenus.compat.Mods;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.state.BlockState;

public enum StatusMenuKind {
    CRAFTING("crafting", "workstations"),
    FURNACE("furnace", "workstations"),
    BLAST_FURNACE("blast_furnace", "workstations"),
    SMOKER("smoker", "workstations"),
    SMITHING("smithing", "workstations"),
    GRINDSTONE("grindstone", "workstations"),
    STONECUTTER("stonecutter", "workstations"),
    LOOM("loom", "workstations"),
    ENCHANTING("enchanting", "workstations"),
    ANVIL("anvil", "workstations"),
    CHESTS("chests", "storage"),
    TRAPPED_CHESTS("trapped_chests", "storage"),
    BARRELS("barrels", "storage"),
    ENDER_CHESTS("ender_chests", "storage"),
    LOOTR_CHESTS("lootr_chests", "integrations", "lootr", false),
    SOPHISTICATED_CHESTS("sophisticated_chests", "integrations", "sophisticatedstorage", true),
    SOPHISTICATED_BARRELS("sophisticated_barrels", "integrations", "sophisticatedstorage", true),
    SOPHISTICATED_LIMITED_BARRELS("sophisticated_limited_barrels", "integrations", "sophisticatedstorage", true),
    SOPHISTICATED_SHULKERS("sophisticated_shulkers", "integrations", "sophisticatedstorage", true),
    BACKPACKS("backpacks", "integrations", "sophisticatedbackpacks", true);

    /**
     * Serves as the config entry name, the view id matched by byView, and the suffix of the
     * translation key.
     */
    public final String key;
    /**
     * Must be "workstations", "storage" or "integrations" for the settings screen to show the
     * kind.
     */
    public final String group;
    /**
     * An empty string means the kind needs no other mod.
     */
    public final String mod;
    public final boolean defaultEnabled;

    /**
     * Vanilla kinds have no required mod and are on by default.
     */
    StatusMenuKind(String key, String group) {
        this(key, group, "", true);
    }

    StatusMenuKind(String key, String group, String mod, boolean defaultEnabled) {
        this.key = key;
        this.group = group;
        this.mod = mod;
        this.defaultEnabled = defaultEnabled;
    }

    public String labelKey() {
        return "tensura_status_menus.settings.menu." + key;
    }

    public boolean available() {
        // A kind that needs a mod is only available while Mods.isLoaded reports that mod.
        return mod.isEmpty() || Mods.isLoaded(mod);
    }

    public boolean enabled() {
        // The MENUS map has an entry for every constant, so this lookup always finds a switch.
        return InterfaceClientConfig.get(InterfaceClientConfig.MENUS.get(this));
    }

    /** Every kind except Lootr chests can be retained. */
    public boolean retainable() {
        return this != LOOTR_CHESTS;
    }

    @Nullable
    public static StatusMenuKind byView(String view) {
        // Compares against each key in declaration order; "smithing" gives SMITHING, while an
        // unknown string such as "anvils" gives null.
        for (StatusMenuKind kind : values()) {
            if (kind.key.equals(view)) {
                return kind;
            }
        }
        return null;
    }

    @Nullable
    public static StatusMenuKind forBlock(BlockState state) {
        // The mod namespaces are checked before the instanceof tests, so a block from those mods
        // is classified by its namespace even if it extends a vanilla chest class.
        ResourceLocation block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = block.getPath();
        if (block.getNamespace().equals("lootr")) {
            // A Lootr block that is not a ChestBlock returns null here instead of falling through
            // to the vanilla checks.
            return state.getBlock() instanceof ChestBlock ? LOOTR_CHESTS : null;
        }
        if (block.getNamespace().equals("sophisticatedstorage")) {
            // The limited check comes first because a limited barrel's path also contains
            // "barrel"; "limited_barrel_1" gives SOPHISTICATED_LIMITED_BARRELS, while "barrel"
            // gives SOPHISTICATED_BARRELS. A path with none of the words falls through to the
            // vanilla checks below.
            if (path.contains("limited") && path.contains("barrel")) return SOPHISTICATED_LIMITED_BARRELS;
            if (path.contains("barrel")) return SOPHISTICATED_BARRELS;
            if (path.contains("shulker")) return SOPHISTICATED_SHULKERS;
            if (path.contains("chest")) return SOPHISTICATED_CHESTS;
        }
        if (block.getNamespace().equals("sophisticatedbackpacks")) {
            return BACKPACKS;
        }
        if (state.getBlock() instanceof EnderChestBlock) return ENDER_CHESTS;
        // This test must come before the ChestBlock test because TrappedChestBlock extends
        // ChestBlock and would otherwise be classed as CHESTS.
        if (state.getBlock() instanceof TrappedChestBlock) return TRAPPED_CHESTS;
        if (state.getBlock() instanceof ChestBlock) return CHESTS;
        if (state.getBlock() instanceof BarrelBlock) return BARRELS;
        if (state.is(Blocks.CRAFTING_TABLE)) return CRAFTING;
        if (state.is(Blocks.FURNACE)) return FURNACE;
        if (state.is(Blocks.BLAST_FURNACE)) return BLAST_FURNACE;
        if (state.is(Blocks.SMOKER)) return SMOKER;
        if (state.is(Blocks.SMITHING_TABLE)) return SMITHING;
        if (state.is(Blocks.GRINDSTONE)) return GRINDSTONE;
        if (state.is(Blocks.STONECUTTER)) return STONECUTTER;
        if (state.is(Blocks.LOOM)) return LOOM;
        if (state.is(Blocks.ENCHANTING_TABLE)) return ENCHANTING;
        // The anvil tag covers the normal, chipped and damaged anvils, unlike the single-block
        // checks above.
        if (state.is(BlockTags.ANVIL)) return ANVIL;
        return null;
    }
}
