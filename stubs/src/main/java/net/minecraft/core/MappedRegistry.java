// Stand-in for Minecraft's MappedRegistry: a registry of id to value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
    }

    public T register(ResourceLocation id, T value) {
        // A repeated id or value silently overwrites here, unlike Minecraft's registry, which
        // throws on a duplicate key.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }
}
