// Stand-in for Minecraft's Level: its random source, game time, entities and registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    public final RandomSource random;
    /** The entities in the level, in the order they were added. */
    public final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(long seed) {
        this.random = new RandomSource(seed);
    }

    public long getGameTime() {
        return gameTime;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }
}
