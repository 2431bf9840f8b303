// Stand-in for Minecraft's LivingEntity: health, attributes, and hurt posting NeoForge's damage and death events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(type.maxHealth));
        attributes.put(Attributes.ARMOR, new AttributeInstance(type.armor));
        if (type.attackDamage > 0) {
            attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(type.attackDamage));
        }
        this.health = getMaxHealth();
    }

    /** Null where the entity has no such attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getBaseValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    /** Unless the damage event is cancelled, lowers health; at zero, posts the death event and leaves the level. */
    public boolean hurt(DamageSource source, float amount) {
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) {
            return false;
        }
        // Takes off the full amount, unlike Minecraft, which applies armour and invulnerability
        // time; the event here is given no amount to change.
        setHealth(health - amount);
        if (health <= 0) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            // Leaves the level at once, where Minecraft removes a dead entity after its death
            // animation.
            level().entities.remove(this);
        }
        return true;
    }
}
