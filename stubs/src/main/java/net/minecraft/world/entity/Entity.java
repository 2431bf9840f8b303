// Stand-in for Minecraft's Entity: id, type, level, position, tags and custom name.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final Set<String> tags = new HashSet<>();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Component customName;
    private boolean customNameVisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /**
     * Casts the level, so a level that is not a ServerLevel throws ClassCastException, where
     * Minecraft gives null.
     */
    public MinecraftServer getServer() {
        return ((ServerLevel) level).getServer();
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> getTags() {
        return tags;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /**
     * Ignores both rotations, which Minecraft's moveTo also stores.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        EntityDimensions size = type.getDimensions();
        return new AABB(x - size.width() / 2, y, z - size.width() / 2,
            x + size.width() / 2, y + size.height(), z + size.width() / 2);
    }

    public double distanceToSqr(Entity other) {
        return position().subtract(other.position()).lengthSqr();
    }
}
