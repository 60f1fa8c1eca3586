// Stand-in for Minecraft's BlockTags: only what Lodestar calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** Members are bound in Blocks. */
    public static final TagKey<Block> PORTALS = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("portals"));

    private BlockTags() {}
}
