// Stand-in for Minecraft's BuiltInRegistries: the entity types the stand-in defines.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /** EntityType fills it as it loads, so it is complete before anyone reads it. */
    public static final Registry<EntityType<?>> ENTITY_TYPE = EntityType.REGISTRY;

    private BuiltInRegistries() {
    }
}
