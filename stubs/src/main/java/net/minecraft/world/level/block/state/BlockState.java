// Stand-in for Minecraft's BlockState: one state per block, shapes and colour from its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final BlockBehaviour.Properties properties;

    public BlockState(Block block, BlockBehaviour.Properties properties) {
        this.block = block;
        this.properties = properties;
    }

    public Block getBlock() { return block; }
    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }
    public boolean isAir() { return properties.isAir; }
    public int getLightEmission() { return properties.lightEmission.applyAsInt(this); }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return properties.mapColor; }

    /** Outline: a full cube for every block but air. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Minecraft asks the block instead, so a nether portal's outline there is a thin pane.
        return properties.isAir ? Shapes.empty() : Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return properties.hasCollision && !properties.isAir ? Shapes.block() : Shapes.empty();
    }
}
