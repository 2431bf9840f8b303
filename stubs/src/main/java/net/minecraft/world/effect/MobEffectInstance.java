// Stand-in for Minecraft's MobEffectInstance: an effect, its duration in ticks and its amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
}
