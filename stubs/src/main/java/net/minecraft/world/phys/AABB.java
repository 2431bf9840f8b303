// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /**
     * Stores each bound as given, unlike Minecraft, whose constructor sorts each pair so that min
     * never exceeds max.
     */
    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** The box of that size centred on the point. */
    public static AABB ofSize(Vec3 centre, double xSize, double ySize, double zSize) {
        return new AABB(centre.x - xSize / 2, centre.y - ySize / 2, centre.z - zSize / 2,
            centre.x + xSize / 2, centre.y + ySize / 2, centre.z + zSize / 2);
    }

    public AABB inflate(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
            && minZ < other.maxZ && maxZ > other.minZ;
    }
}
