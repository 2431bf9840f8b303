// Stand-in for Minecraft's EntityType: the few types the mod, the example and the tests use.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Declared first, so it exists before the types below register in it; BuiltInRegistries hands it on. */
    public static final Registry<EntityType<?>> REGISTRY = new Registry<>();

    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20, 3, 2);
    public static final EntityType<AbstractSkeleton> SKELETON =
        register("skeleton", (t, l) -> new AbstractSkeleton(t, l) { }, 0.6F, 1.99F, 20, 2, 0);
    public static final EntityType<Monster> SPIDER = register("spider", (t, l) -> new Monster(t, l) { }, 1.4F, 0.9F, 16, 2, 0);
    public static final EntityType<Zoglin> ZOGLIN = register("zoglin", Zoglin::new, 1.4F, 1.4F, 40, 6, 0);
    public static final EntityType<PathfinderMob> PIG = register("pig", PathfinderMob::new, 0.9F, 0.9F, 10, 0, 0);
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, 0.6F, 1.8F, 20, 1, 0);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16F, 8F, 200, 10, 0);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9F, 3.5F, 300, 4, 4);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", null, 6F, 0.5F, 0, 0, 0);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final EntityDimensions dimensions;
    /** Attribute defaults; an attack damage of 0 means the type has no such attribute. */
    final double maxHealth;
    final double attackDamage;
    final double armor;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, EntityDimensions dimensions,
            double maxHealth, double attackDamage, double armor) {
        this.name = name;
        this.factory = factory;
        this.dimensions = dimensions;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.armor = armor;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory,
            float width, float height, double maxHealth, double attackDamage, double armor) {
        return Registry.register(REGISTRY, new ResourceLocation("minecraft", name), new EntityType<>(name, factory,
            new EntityDimensions(width, height), maxHealth, attackDamage, armor));
    }

    /** Null for a type that cannot be created this way. */
    public T create(Level level) {
        // Gives null for the area effect cloud type too, which Minecraft's create does build.
        return factory == null ? null : factory.apply(this, level);
    }

    public Component getDescription() {
        return Component.translatable("entity.minecraft." + name);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }
}
