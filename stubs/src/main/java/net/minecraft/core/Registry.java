// Stand-in for Minecraft's Registry: values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();

    /**
     * A repeated key silently replaces its value here; Minecraft's registry throws instead.
     */
    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation key, V value) {
        registry.byKey.put(key, value);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byKey.entrySet().stream().filter(e -> e.getValue() == value)
            .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Optional<T> getOptional(ResourceLocation key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }
}
