// Stand-in for Minecraft's DefaultRandomPos: a point up to xz blocks from the mob, away from a position.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    /** Null when the mob stands on the position, so no direction is away from it. */
    public static Vec3 getPosAway(PathfinderMob mob, int xz, int y, Vec3 from) {
        Vec3 away = mob.position().subtract(from);
        Vec3 flat = new Vec3(away.x, 0.0D, away.z);
        if (flat.lengthSqr() < 1.0E-4D) {
            return null;
        }
        return mob.position().add(flat.normalize().scale(1 + mob.level().random.nextInt(xz)));
    }
}
