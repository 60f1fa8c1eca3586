/*
 * Writes trail shapes into a VertexConsumer as groups of four vertices, with every position made
 * relative to the camera. strip and band draw a segment as two quads that meet on the centerline.
 * The centerline carries the given alpha and the outer edges fade or take edge colors. joinSide
 * computes per-sample side vectors so that neighbouring bands share edges. glow, diamond and ring
 * draw point markers in the plane spanned by left and up.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Point;
import dev.landetec.common.RouteSampler;
import dev.landetec.common.TrailColor;
import dev.landetec.common.TrailMath;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class TrailGeometry {
    /**
     * Nine entries cover angles 0 to 2π in π/4 steps; the ninth repeats the first, so glow can
     * read i + 1 for i up to 7 without wrapping.
     */
    private static final double[] COS = new double[9];
    private static final double[] SIN = new double[9];
    static {
        for (int i = 0; i <= 8; i++) {
            COS[i] = Math.cos(Math.PI * i / 4);
            SIN[i] = Math.sin(Math.PI * i / 4);
        }
    }

    private TrailGeometry() {}

    static Vec3 vec(Point p) {
        return new Vec3(p.x(), p.y(), p.z());
    }

    /**
     * Color is packed as 0xRRGGBB, so 0x336699 splits into 0x33, 0x66 and 0x99. Alpha passes
     * through TrailMath.clamp before it is scaled to 0–255.
     */
    static void vertex(VertexConsumer out, Matrix4f matrix, Vec3 p, int color, double alpha) {
        Compat.vertex(out, matrix, (float) p.x, (float) p.y, (float) p.z,
            color >> 16 & 0xff, color >> 8 & 0xff, color & 0xff, (int) (255 * TrailMath.clamp(alpha)));
    }

    static void strip(
        VertexConsumer out,
        Matrix4f matrix,
        Point from,
        Point to,
        Vec3 camera,
        Vec3 fallback,
        double width,
        int color,
        double startAlpha,
        double endAlpha
    ) {
        // Subtracting the camera before the float cast keeps the values small, so large world
        // coordinates lose less precision.
        Vec3 a = vec(from).subtract(camera);
        Vec3 b = vec(to).subtract(camera);
        Vec3 direction = b.subtract(a);
        // A zero-length segment has no direction to cross with, so nothing is emitted for it.
        if (direction.lengthSqr() < 1e-8) {
            return;
        }

        // a + b scaled by -0.5 points from the segment midpoint to the camera. Crossing it with
        // the direction gives a sideways vector, so the strip faces the viewer. When the segment
        // points straight at the camera this collapses to zero, and the fallback is used instead.
        Vec3 side = direction.cross(a.add(b).scale(-0.5)).normalize();
        if (side.lengthSqr() < 1e-8) {
            side = fallback;
        }

        Vec3 edge = side.scale(width * 0.5);
        // The outer vertices get alpha 0 while the centerline gets the start and end alpha, so
        // each half fades out toward its edge.
        vertex(out, matrix, a.subtract(edge), color, 0);
        vertex(out, matrix, b.subtract(edge), color, 0);
        vertex(out, matrix, b, color, endAlpha);
        vertex(out, matrix, a, color, startAlpha);
        vertex(out, matrix, a, color, startAlpha);
        vertex(out, matrix, b, color, endAlpha);
        vertex(out, matrix, b.add(edge), color, 0);
        vertex(out, matrix, a.add(edge), color, 0);
    }

    static void band(
        VertexConsumer out,
        Matrix4f matrix,
        Point from,
        Point to,
        Vec3 camera,
        Vec3 side,
        double width,
        int startColor,
        int endColor,
        double startAlpha,
        double endAlpha
    ) {
        band(out, matrix, from, to, camera, side, side, width, startColor, endColor, startAlpha, endAlpha);
    }

    /**
     * Averages the unit directions to the previous and next samples. A neighbour only counts if
     * its index() is consecutive, so a gap in the route is treated as an open end.
     */
    static Vec3 joinSide(List<RouteSampler.Sample> route, int index, Vec3 left, Vec3 up) {
        RouteSampler.Sample at = route.get(index);
        Vec3 before = Vec3.ZERO;
        Vec3 after = Vec3.ZERO;
        if (index > 0 && route.get(index - 1).index() + 1 == at.index()) {
            before = vec(at.point()).subtract(vec(route.get(index - 1).point())).normalize();
        }
        if (index + 1 < route.size() && at.index() + 1 == route.get(index + 1).index()) {
            after = vec(route.get(index + 1).point()).subtract(vec(at.point())).normalize();
        }
        Vec3 tangent = before.add(after);
        // If the two directions cancel, as on a reversal, or one is missing, the single remaining
        // direction is used.
        if (tangent.lengthSqr() < 1e-8) tangent = after.lengthSqr() > 1e-8 ? after : before;
        // Rotates the tangent a quarter turn in the left/up plane. A tangent along left (t·left =
        // 1, t·up = 0) gives up, and one along up gives -left. A tangent perpendicular to both
        // falls back to left.
        Vec3 side = left.scale(-tangent.dot(up)).add(up.scale(tangent.dot(left))).normalize();
        return side.lengthSqr() < 1e-8 ? left : side;
    }

    static void band(
        VertexConsumer out,
        Matrix4f matrix,
        Point from,
        Point to,
        Vec3 camera,
        Vec3 fromSide,
        Vec3 toSide,
        double width,
        int startColor,
        int endColor,
        double startAlpha,
        double endAlpha
    ) {
        // An edgeContrast of 0 makes the outer vertices fully transparent, matching the fade that
        // strip produces.
        band(out, matrix, from, to, camera, fromSide, toSide, width, startColor, endColor, startAlpha, endAlpha, 0, startColor, endColor);
    }

    static void band(
        VertexConsumer out,
        Matrix4f matrix,
        Point from,
        Point to,
        Vec3 camera,
        Vec3 fromSide,
        Vec3 toSide,
        double width,
        int startColor,
        int endColor,
        double startAlpha,
        double endAlpha,
        double edgeContrast,
        int edgeA,
        int edgeB
    ) {
        Vec3 a = vec(from).subtract(camera);
        Vec3 b = vec(to).subtract(camera);
        Vec3 ea = fromSide.scale(width * 0.5);
        // The reference comparison lets a shared side vector skip the second scale.
        Vec3 eb = fromSide == toSide ? ea : toSide.scale(width * 0.5);
        // Edge vertices use the edge colors with alpha scaled by edgeContrast; startAlpha 0.8 with
        // contrast 0.5 gives 0.4 at the edge.
        vertex(out, matrix, a.subtract(ea), edgeA, startAlpha * edgeContrast);
        vertex(out, matrix, b.subtract(eb), edgeB, endAlpha * edgeContrast);
        vertex(out, matrix, b, endColor, endAlpha);
        vertex(out, matrix, a, startColor, startAlpha);
        vertex(out, matrix, a, startColor, startAlpha);
        vertex(out, matrix, b, endColor, endAlpha);
        vertex(out, matrix, b.add(eb), edgeB, endAlpha * edgeContrast);
        vertex(out, matrix, a.add(ea), edgeA, startAlpha * edgeContrast);
    }

    static void glow(
        VertexConsumer out,
        Matrix4f matrix,
        Point point,
        Vec3 camera,
        Vec3 left,
        Vec3 up,
        double size,
        int color,
        double alpha
    ) {
        Vec3 center = vec(point).subtract(camera);
        // Eight wedges, each repeating the center vertex, fan out to the rim at radius size.
        // Together they form an octagon that fades from alpha at the center to 0 at the rim.
        for (int i = 0; i < 8; i++) {
            vertex(out, matrix, center, color, alpha);
            vertex(out, matrix, center, color, alpha);
            vertex(out, matrix, center.add(left.scale(COS[i] * size)).add(up.scale(SIN[i] * size)), color, 0);
            vertex(out, matrix, center.add(left.scale(COS[i + 1] * size)).add(up.scale(SIN[i + 1] * size)), color, 0);
        }
    }

    static void diamond(
        VertexConsumer out,
        Matrix4f matrix,
        Point point,
        Vec3 camera,
        Vec3 left,
        Vec3 up,
        double size,
        double angle,
        int color,
        double alpha
    ) {
        Vec3 center = vec(point).subtract(camera);
        // a and b are left and up rotated by angle in their plane. b is perpendicular to a and
        // 1.65 times longer, so the diamond is elongated along b.
        Vec3 a = left.scale(Math.cos(angle)).add(up.scale(Math.sin(angle))).scale(size);
        Vec3 b = up.scale(Math.cos(angle)).subtract(left.scale(Math.sin(angle))).scale(size * 1.65);
        Vec3[] corners = {center.add(a), center.add(b), center.subtract(a), center.subtract(b)};
        for (int i = 0; i < 4; i++) {
            // Alternate faces are mixed with white at 0.60 to give a faceted look, and the corners
            // drop to half alpha.
            int face = i % 2 == 0 ? TrailColor.mix(color, 0xffffff, 0.60) : color;
            vertex(out, matrix, center, face, alpha);
            vertex(out, matrix, center, face, alpha);
            vertex(out, matrix, corners[i], face, alpha * 0.5);
            vertex(out, matrix, corners[(i + 1) % 4], face, alpha * 0.5);
        }
    }

    static void ring(
        VertexConsumer out,
        Matrix4f matrix,
        Point point,
        Vec3 camera,
        Vec3 left,
        Vec3 up,
        double radius,
        double phase,
        int color,
        double alpha
    ) {
        // The center stays in world space here because strip subtracts the camera itself.
        Vec3 center = vec(point);
        for (int i = 0; i < 8; i++) {
            // Eight dashes start π/4 apart and each spans π/6, leaving gaps between them; phase
            // turns the whole ring. Each dash is radius·0.18 wide and its alpha rises from
            // 0.4·alpha to alpha along its length.
            double a = Math.PI * i / 4 + phase;
            double b = a + Math.PI / 6;
            Point from = TrailClient.point(center.add(left.scale(Math.cos(a) * radius)).add(up.scale(Math.sin(a) * radius)));
            Point to = TrailClient.point(center.add(left.scale(Math.cos(b) * radius)).add(up.scale(Math.sin(b) * radius)));
            strip(out, matrix, from, to, camera, left, radius * 0.18, color, alpha * 0.4, alpha);
        }
    }
}
