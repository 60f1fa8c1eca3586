// Stand-in for Minecraft's BlockGetter: block lookup and ray clipping through the blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    /** Steps the ray block by block from its start and returns the first shape it enters. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = next(from.x, x, dx), ty = next(from.y, y, dy), tz = next(from.z, z, dz);
        double stepX = sx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
        double stepY = sy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
        double stepZ = sz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ || tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += stepX; }
            else if (ty <= tz) { y += sy; ty += stepY; }
            else { z += sz; tz += stepZ; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-dx, -dy, -dz), BlockPos.containing(to.x, to.y, to.z));
    }

    /** The fraction of the ray at which it leaves the current block along one axis. */
    private static double next(double start, int block, double delta) {
        if (delta == 0) return Double.POSITIVE_INFINITY;
        return (delta > 0 ? block + 1 - start : start - block) / Math.abs(delta);
    }
}
