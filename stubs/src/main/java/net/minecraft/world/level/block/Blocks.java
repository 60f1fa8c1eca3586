// Stand-in for Minecraft's Blocks: the few blocks Lodestar and the host world use.
package net.minecraft.world.level.block;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().noCollission().air());
    public static final Block STONE = register("stone", Properties.of().mapColor(MapColor.STONE));
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.DIRT));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().mapColor(MapColor.GRASS));
    public static final Block GLOWSTONE = register("glowstone", Properties.of().mapColor(MapColor.SAND).lightLevel(state -> 15));
    public static final Block NETHER_PORTAL = register("nether_portal", Properties.of().noCollission().lightLevel(state -> 11));
    public static final Block END_PORTAL = register("end_portal", Properties.of().mapColor(MapColor.COLOR_BLACK).noCollission().lightLevel(state -> 15));
    public static final Block END_GATEWAY = register("end_gateway", Properties.of().mapColor(MapColor.COLOR_BLACK).noCollission().lightLevel(state -> 15));

    static {
        // Tags are bound in code here, whereas Minecraft binds tag members when data packs are
        // loaded.
        bind(BlockTags.PORTALS, NETHER_PORTAL, END_PORTAL, END_GATEWAY);
    }

    private Blocks() {}

    /**
     * Each block is a plain Block, so air, grass and the portals lack their Minecraft subclasses.
     */
    private static Block register(String name, Properties properties) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }

    private static void bind(TagKey<Block> tag, Block... blocks) {
        for (Block block : blocks) {
            Holder.Reference<Block> holder = block.builtInRegistryHolder();
            holder.bindTags(Stream.concat(holder.tags(), Stream.of(tag)).collect(Collectors.toSet()));
        }
    }
}
