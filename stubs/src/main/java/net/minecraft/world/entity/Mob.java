// Stand-in for Minecraft's Mob: target, equipment and its drop chances, persistence, navigation.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Takes the target that LivingChangeTargetEvent leaves, as the game does. */
    public void setTarget(LivingEntity target) {
        this.target = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target)).getNewAboutToBeSetTarget();
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        items.put(slot, stack);
    }

    /** Null for an empty slot. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return items.get(slot);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getEquipmentDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public Object finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType,
            Object spawnGroupData) {
        // Returns the data unchanged, while Minecraft's Mob also rolls a follow-range bonus and
        // handedness here.
        return spawnGroupData;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }
}
