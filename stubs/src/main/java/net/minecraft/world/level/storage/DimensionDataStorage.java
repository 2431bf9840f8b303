// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, kept as a JSON file in the world's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> read(factory, file(n)));
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                try {
                    Files.createDirectories(dataFolder);
                    // Writes the tag as plain JSON text where Minecraft writes compressed NBT, and
                    // a failed write throws here instead of being logged.
                    Files.writeString(file(name), data.save(new CompoundTag(), registries).json().toString());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        });
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    private <T extends SavedData> T read(SavedData.Factory<T> factory, Path file) {
        if (!Files.exists(file)) {
            return factory.constructor().get();
        }
        try {
            CompoundTag tag = new CompoundTag(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            return factory.deserializer().apply(tag, registries);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
