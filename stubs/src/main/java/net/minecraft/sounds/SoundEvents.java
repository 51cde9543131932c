// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("block.enchantment_table.use");
    public static final SoundEvent UI_LOOM_SELECT_PATTERN = of("ui.loom.select_pattern");
    public static final SoundEvent UI_STONECUTTER_SELECT_RECIPE = of("ui.stonecutter.select_recipe");

    private SoundEvents() {}

    /**
     * Unlike Minecraft, these events are only built, never registered.
     */
    private static SoundEvent of(String id) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id)); }
}
