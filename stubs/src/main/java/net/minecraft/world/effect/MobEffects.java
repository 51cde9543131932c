// Stand-in for Minecraft's MobEffects (net.minecraft.world.effect): the effects the mod checks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect("effect.minecraft.blindness"));

    private MobEffects() {}
}
