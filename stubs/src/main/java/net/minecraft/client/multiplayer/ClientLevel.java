// Stand-in for Minecraft's ClientLevel: blocks kept in a map (air where unset), loaded chunks,
// build height, game time and light, with collision, clipping and brightness computed from them.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private final int minY;
    private final int height;
    private long gameTime;

    public ClientLevel(ResourceKey<Level> dimension, int minY, int height) {
        super(dimension);
        this.minY = minY;
        this.height = height;
    }

    public ClientChunkCache getChunkSource() { return chunkSource; }

    public int getMinBuildHeight() { return minY; }
    public int getMaxBuildHeight() { return minY + height; }

    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { this.gameTime = time; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < minY || pos.getY() >= getMaxBuildHeight()) return false;
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        return old != state;
    }

    /** True when no block's collision box intersects the box. */
    public boolean noCollision(AABB box) {
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs())
                        if (part.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    /**
     * The brighter of sky light (15 at noon where no colliding block stands above) and block
     * light (each light source's emission less its block distance).
     */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        int sky = 15;
        for (int y = pos.getY() + 1; y < getMaxBuildHeight() && sky > 0; y++) {
            BlockPos above = new BlockPos(pos.getX(), y, pos.getZ());
            if (!getBlockState(above).getCollisionShape(this, above).isEmpty()) sky = 0;
        }
        int block = 0;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos source = entry.getKey();
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            block = Math.max(block, entry.getValue().getLightEmission() - distance);
        }
        return Math.max(sky, block);
    }
}
