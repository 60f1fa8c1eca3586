// Stand-in for Minecraft's Registry: only what Lodestar calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    Optional<T> getOptional(ResourceLocation id);

    ResourceLocation getKey(T value);
}
