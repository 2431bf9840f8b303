// Stand-in for NeoForge's LivingChangeTargetEvent: posted when a mob is about to take a new target.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class LivingChangeTargetEvent extends Event {
    private final LivingEntity entity;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        this.entity = entity;
        this.newTarget = newTarget;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }

    public void setNewAboutToBeSetTarget(LivingEntity newTarget) {
        this.newTarget = newTarget;
    }
}
