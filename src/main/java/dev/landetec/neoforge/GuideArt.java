/*
 * Builds small camera-facing meshes for the preview from vertices and glow or band calls into
 * TrailGeometry, each placed relative to a camera position and spanned by right and up vectors.
 * The sliver and star methods write quads whose repeated vertices collapse them into triangles.
 * The light method stacks three glows. The two silk overloads draw a wide faint band with a thin
 * brighter band beside it.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Point;
import dev.landetec.common.TrailColor;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Preview-only mesh for a tapered sliver, a four-pointed star and a layered point of light.
 */
final class GuideArt {

    private GuideArt() {
    }

    /**
     * The across vector is the angle-rotated right axis and the along vector is the rotated up
     * axis, so both stay perpendicular. For example, length 1 and angle 0 put the tip 2.1 up, the
     * tail 1.47 down and the wings 0.42 to either side.
     */
    static void sliver(VertexConsumer out, Matrix4f matrix, Point center,
            Vec3 camera, Vec3 right, Vec3 up, double length, double angle,
            int color, double alpha) {
        Vec3 point = TrailGeometry.vec(center).subtract(camera);
        Vec3 across = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)))
                .scale(length * 0.42);
        Vec3 along = up.scale(Math.cos(angle)).subtract(right.scale(Math.sin(angle)))
                .scale(length * 2.1);
        Vec3 tip = point.add(along), tail = point.subtract(along.scale(0.7));
        // Each wing emits tip, wing, tail, tail; the doubled tail turns the quad into a triangle.
        // The first wing is mixed 55% toward white, so the two halves read as lit and shaded.
        // Alpha fades from full at the tip to 0.25 at the tail.
        for (Vec3 wing : new Vec3[] {across, across.scale(-1)}) {
            // Comparing by reference is enough here, because the array holds the across instance
            // itself.
            int tone = wing == across ? TrailColor.mix(color, 0xFFFFFF, 0.55) : color;
            TrailGeometry.vertex(out, matrix, tip, tone, alpha);
            TrailGeometry.vertex(out, matrix, point.add(wing), tone, alpha * 0.7);
            TrailGeometry.vertex(out, matrix, tail, tone, alpha * 0.25);
            TrailGeometry.vertex(out, matrix, tail, tone, alpha * 0.25);
        }
    }

    static void star(VertexConsumer out, Matrix4f matrix, Point center,
            Vec3 camera, Vec3 right, Vec3 up, double size, double angle,
            int color, double alpha) {
        // The rows alternate outer points and inner waists going round. The point distances differ
        // (1.25, 1, 0.85, 0.85), so the star is deliberately uneven.
        double[][] pointsAndWaists = {
                {0, -1.25}, {0.2, -0.2}, {1, 0}, {0.2, 0.2},
                {0, 0.85}, {-0.2, 0.2}, {-0.85, 0}, {-0.2, -0.2}};
        Vec3 point = TrailGeometry.vec(center).subtract(camera);
        for (int slot = 0; slot < 8; slot++) {
            double[] spoke = pointsAndWaists[slot];
            double[] next = pointsAndWaists[(slot + 1) % 8];
            // The centre is emitted twice, so each slot draws a triangle from the centre to two
            // neighbouring rim points. The centre keeps full alpha and the rim gets 60%.
            TrailGeometry.vertex(out, matrix, point, color, alpha);
            TrailGeometry.vertex(out, matrix, point, color, alpha);
            for (double[] waypoint : new double[][] {spoke, next}) {
                // This is a standard 2D rotation by the angle in radians, applied before scaling
                // by size along right and up.
                double rotatedX = waypoint[0] * Math.cos(angle) - waypoint[1] * Math.sin(angle);
                double rotatedY = waypoint[0] * Math.sin(angle) + waypoint[1] * Math.cos(angle);
                TrailGeometry.vertex(out, matrix, point.add(right.scale(rotatedX * size))
                        .add(up.scale(rotatedY * size)), color, alpha * 0.6);
            }
        }
    }

    static void light(VertexConsumer out, Matrix4f matrix, Point center,
            Vec3 camera, Vec3 right, Vec3 up, double size, int color, double alpha) {
        // Glows are drawn largest to smallest: a faint wide halo, a full-alpha body, then a
        // near-white core at 4.5% of size.
        TrailGeometry.glow(out, matrix, center, camera, right, up, size * 0.34,
                color, alpha * 0.3);
        TrailGeometry.glow(out, matrix, center, camera, right, up, size * 0.11,
                color, alpha);
        TrailGeometry.glow(out, matrix, center, camera, right, up, size * 0.045,
                TrailColor.mix(color, 0xFFFFFF, 0.94), alpha);
    }

        /**
         * Silk ribbon with the same side vector at both ends.
         */
        static void silk(VertexConsumer out, Matrix4f matrix, Point from, Point to,
                        Vec3 camera, Vec3 side, double width, int fromColor,
                        int toColor, double fromAlpha, double toAlpha) {
                // Passing the same instance twice lets the main overload's reference check reuse
                // one lift offset for both ends.
                silk(out, matrix, from, to, camera, side, side, width, fromColor, toColor,
                                fromAlpha, toAlpha);
        }

        /**
         * Silk ribbon: a wide translucent band plus a thin brighter edge band offset along the
         * side vectors of each end.
         */
        static void silk(VertexConsumer out, Matrix4f matrix, Point from, Point to,
                        Vec3 camera, Vec3 fromSide, Vec3 toSide, double width, int fromColor,
                        int toColor, double fromAlpha, double toAlpha) {
        // The wide band carries only 32% of the requested alpha.
        TrailGeometry.band(out, matrix, from, to, camera, fromSide, toSide, width,
                        fromColor, toColor, fromAlpha * 0.32, toAlpha * 0.32);
                // The edge band is shifted by 38% of the width along each end's side vector. For
                // example, width 0.5 gives an offset of 0.19.
                Vec3 lift = fromSide.scale(width * 0.38);
                Point glowStart = TrailClient.point(TrailGeometry.vec(from).add(lift));
                Point glowEnd = TrailClient.point(TrailGeometry.vec(to)
                        .add(fromSide == toSide ? lift : toSide.scale(width * 0.38)));
        // The edge width is 8% of the band width but never below 0.012; for example, width 0.1
        // would give 0.008 and is clamped. Its colours are mixed 40% toward white, at 80% alpha.
        TrailGeometry.band(out, matrix, glowStart, glowEnd, camera, fromSide, toSide,
                Math.max(0.012, width * 0.08), TrailColor.mix(fromColor, 0xFFFFFF, 0.4),
                TrailColor.mix(toColor, 0xFFFFFF, 0.4), fromAlpha * 0.8, toAlpha * 0.8);
    }
}
