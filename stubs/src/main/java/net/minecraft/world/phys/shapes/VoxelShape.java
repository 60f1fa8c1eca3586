// Stand-in for Minecraft's VoxelShape: a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The first point where the segment from..to enters this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 d = to.subtract(from);
        double best = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (AABB local : boxes) {
            AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
            // Minecraft returns null for a segment whose squared length is under 1e-7 before
            // making this test, but this stub does not, so a zero-length segment that starts
            // inside a box still gives an inside hit.
            if (box.contains(from.x, from.y, from.z))
                return new BlockHitResult(from, Direction.getNearest(d.x, d.y, d.z).getOpposite(), pos, true);
            double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
            double[] o = {from.x, from.y, from.z}, v = {d.x, d.y, d.z};
            double enter = 0, exit = 1;
            int axis = -1;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (v[a] == 0) { miss = o[a] < lo[a] || o[a] > hi[a]; continue; }
                double t1 = (lo[a] - o[a]) / v[a], t2 = (hi[a] - o[a]) / v[a];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > enter) { enter = near; axis = a; }
                exit = Math.min(exit, far);
                miss = enter > exit;
            }
            if (!miss && axis >= 0 && enter < best) {
                best = enter;
                face = switch (axis) {
                    case 0 -> v[0] > 0 ? Direction.WEST : Direction.EAST;
                    case 1 -> v[1] > 0 ? Direction.DOWN : Direction.UP;
                    default -> v[2] > 0 ? Direction.NORTH : Direction.SOUTH;
                };
            }
        }
        return face == null ? null : new BlockHitResult(from.add(d.scale(best)), face, pos, false);
    }
}
