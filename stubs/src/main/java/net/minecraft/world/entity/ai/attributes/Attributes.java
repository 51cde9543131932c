// Stand-in for Minecraft's Attributes (net.minecraft.world.entity.ai.attributes): the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Default 1.0 here; the game's own defaults to 2.0.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attribute.name.generic.attack_damage", 1.0));
    public static final Holder<Attribute> SNEAKING_SPEED = Holder.direct(new Attribute("attribute.name.player.sneaking_speed", 0.3));
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = Holder.direct(new Attribute("attribute.name.player.block_interaction_range", 4.5));

    private Attributes() {}
}
