// Stand-in for Minecraft's ServerLevel: a flat world, solid below groundHeight, air and no fluid above it.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final int groundHeight;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DimensionDataStorage dataStorage;
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Path dataFolder, int groundHeight, long seed) {
        super(seed);
        this.server = server;
        this.groundHeight = groundHeight;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    public void tick() {
        // Only the game time advances; entities are not ticked here, unlike Minecraft.
        gameTime++;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The first air block above the ground. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), groundHeight, pos.getZ());
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean noCollision(AABB box) {
        // Only the box bottom is compared with the ground; Minecraft tests the blocks and entities
        // the box overlaps.
        return box.minY >= groundHeight;
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(pos.getY() < groundHeight);
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(false);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always adds here; Minecraft refuses an entity whose UUID the level already holds.
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<T> test, AABB box, Predicate<? super T> predicate) {
        return entities.stream().map(test::tryCast)
            .filter(e -> e != null && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
