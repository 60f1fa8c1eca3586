/*
 * Finds the top collision surface under a horizontal point for route sampling on the client.
 * surface rejects columns whose chunk is not fully loaded, clamps the start height, and then looks
 * up or runs scan, caching results first by chunk and then by exact query.
 */
package dev.landetec.neoforge;

import dev.landetec.common.RouteSampler;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ClientGround implements RouteSampler.Ground {
    private final ClientLevel level;
    /**
     * The outer key is the packed chunk position and the inner key is the exact query. Results,
     * including empty ones, stay cached for the lifetime of this instance.
     */
    private final Map<Long, Map<Query, OptionalDouble>> chunks = new HashMap<>();

    private record Query(double x, double z, int startY, int depth) {}

    ClientGround(ClientLevel level) {
        this.level = level;
    }

    @Override
    public boolean loaded(int x, int z) {
        return isLoaded(level, x, z);
    }

    static boolean isLoaded(ClientLevel level, int x, int z) {
        return Compat.chunkLoaded(level, x, z);
    }

    @Override
    public OptionalDouble surface(double x, double z, int startY, int maxDepth) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        if (!loaded(bx, bz)) {
            return OptionalDouble.empty();
        }
        int start = Math.min(level.getMaxBuildHeight() - 1, startY);
        Query query = new Query(x, z, start, maxDepth);
        // Unloaded columns return before this point and are never cached, so a later call can scan
        // once the chunk arrives. bx >> 4 rounds toward negative infinity, so block -1 maps to
        // chunk -1.
        return chunks.computeIfAbsent(ChunkPos.asLong(bx >> 4, bz >> 4), ignored -> new HashMap<>())
                .computeIfAbsent(query, ignored -> scan(x, z, start, maxDepth));
    }

    private OptionalDouble scan(double x, double z, int start, int depth) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        double localX = x - bx;
        double localZ = z - bz;
        // The loop visits at most depth blocks; for example, start 70 and depth 4 scan y 70, 69,
        // 68 and 67, and the scan stops earlier at the world's minimum build height.
        int bottom = Math.max(level.getMinBuildHeight(), start - depth + 1);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = start; y >= bottom; y--) {
            pos.set(bx, y, bz);
            VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
            if (!shape.isEmpty()) {
                double top = Double.NEGATIVE_INFINITY;
                for (AABB box : shape.toAabbs()) {
                    if (localX >= box.minX && localX <= box.maxX && localZ >= box.minZ && localZ <= box.maxZ) {
                        top = Math.max(top, y + box.maxY);
                    }
                }
                // A non-empty shape whose boxes all miss the point's local x and z, such as a thin
                // post off to one side, leaves top infinite, so the scan continues downward.
                if (Double.isFinite(top)) {
                    return OptionalDouble.of(top);
                }
            }
        }
        return OptionalDouble.empty();
    }
}
