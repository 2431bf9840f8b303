// Stand-in for Minecraft's MobEffects: the three the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));

    private MobEffects() {
    }
}
