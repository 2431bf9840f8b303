// Stand-in for Minecraft's Heightmap: only the heightmap type the mod names.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
