// Stand-in for Minecraft's AreaEffectCloud: keeps its owner, size, lifetime and effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private LivingEntity owner;
    private float radius;
    private float radiusPerTick;
    private int duration;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        moveTo(x, y, z, 0.0F, 0.0F);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Only stored, since nothing ticks the cloud here, so unlike Minecraft's cloud its radius
     * never changes and it never expires.
     */
    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }
}
