// Stand-in for Minecraft's PathNavigation: remembers where the mob is sent.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        return true;
    }

    public boolean isInProgress() {
        return target != null;
    }

    public Vec3 getTarget() {
        return target;
    }
}
