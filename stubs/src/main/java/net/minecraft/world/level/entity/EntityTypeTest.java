// Stand-in for Minecraft's EntityTypeTest: picks the entities of one class.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityTypeTest<T extends Entity> {
    T tryCast(Entity entity);

    static <T extends Entity> EntityTypeTest<T> forClass(Class<T> type) {
        return e -> type.isInstance(e) ? type.cast(e) : null;
    }
}
