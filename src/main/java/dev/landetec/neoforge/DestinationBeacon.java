/*
 * Places and draws a small marker at a nearby destination. tick chooses the marker's base and
 * re-checks an unchanged destination only every fifth tick. It keeps base only if the spot is free
 * of collisions, lies in loaded chunks and can be seen from the player's eye. render draws a star
 * and a ring at base with a distance-based fade. base is set only after target and both are
 * cleared together, so render can rely on target whenever base is non-null.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Destination;
import dev.landetec.common.Point;
import dev.landetec.common.TrailMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class DestinationBeacon {
    static final double RANGE = 24;
    static final double RADIUS = 0.46;
    static final double HEIGHT = 1.15;
    private final TrailClient client;
    private Destination target;
    private Point base;
    private int age;

    DestinationBeacon(TrailClient client) {
        this.client = client;
    }

    void clear() {
        target = null;
        base = null;
        age = 0;
    }

    Point base() {
        return base;
    }

    void tick(Destination destination) {
        Minecraft mc = Minecraft.getInstance();
        // Any failed condition clears all state, so the marker disappears at once on a dimension
        // change, when guidance is disabled or retracing, or when the player is more than RANGE
        // blocks away.
        if (destination == null || mc.level == null || mc.player == null
                || !destination.inDimension(mc.level.dimension().location().toString()) || !client.book().enabled()
                || client.exploration().retracing() || (!ClientConfig.NAVIGATION.get().trail() && !ClientConfig.NAVIGATION.get().fairy())
                || destination.point().distance(TrailClient.point(mc.player.position())) > RANGE) {
            clear();
            return;
        }
        // After a placement check age is 0. The next four ticks raise it to 1 through 4 and
        // return, and the fifth tick reaches 5 and runs the check again. A different destination
        // is checked at once.
        if (destination.equals(target) && ++age < 5) {
            return;
        }
        target = destination;
        age = 0;
        // base is reset before the checks below, so any failed check hides the marker until a
        // later check succeeds.
        base = null;
        Point p = destination.point();
        if (!ClientGround.isLoaded(mc.level, (int) Math.floor(p.x()), (int) Math.floor(p.z()))) {
            return;
        }
        // Scans four blocks down from two blocks above the destination; for example, y 64.3 gives
        // a start of 66 and covers y 66 to 63. If no surface is found, it falls back to the
        // destination's own y.
        double floor = new ClientGround(mc.level).surface(p.x(), p.z(), (int) Math.floor(p.y()) + 2, 4)
                .orElse(p.y());
        Point candidate = new Point(p.x(), Math.max(p.y(), floor) + 0.12, p.z());
        AABB bounds = new AABB(candidate.x() - RADIUS, candidate.y() - 0.03, candidate.z() - RADIUS,
                candidate.x() + RADIUS, candidate.y() + HEIGHT, candidate.z() + RADIUS);
        for (int x = (int) Math.floor(bounds.minX); x <= Math.floor(bounds.maxX); x++) {
            for (int z = (int) Math.floor(bounds.minZ); z <= Math.floor(bounds.maxZ); z++) {
                if (!ClientGround.isLoaded(mc.level, x, z)) {
                    return;
                }
            }
        }
        if (!mc.level.noCollision(bounds)) {
            return;
        }
        // The ray ends 0.7 above base. Each whole-block step along it must lie in a loaded column
        // before clip runs, and the zero-length guard avoids a division by zero.
        Vec3 eye = mc.player.getEyePosition(), end = new Vec3(candidate.x(), candidate.y() + 0.7, candidate.z());
        double length = eye.distanceTo(end);
        for (double d = 0; d <= length; d++) {
            Vec3 at = eye.lerp(end, length < 1.0e-6 ? 0 : d / length);
            if (!ClientGround.isLoaded(mc.level, (int) Math.floor(at.x), (int) Math.floor(at.z))) {
                return;
            }
        }
        if (mc.level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player))
                .getType() != HitResult.Type.MISS) {
            return;
        }
        base = candidate;
    }

    void render(WorldFrame frame) {
        if (base == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.screen != null || mc.options.hideGui
                || client.book() == null || !client.book().enabled()) {
            return;
        }
        float partial = frame.partial();
        double distance = target.point().distance(TrailClient.point(mc.player.getPosition(partial)));
        // The first factor rises from 0 at the arrival radius over 3 blocks, and the second falls
        // over the last 4 blocks before RANGE. For example, radius 3 and distance 4.5 give 1.5 / 3
        // = 0.5 and 19.5 / 4 = 4.875 before clamping.
        double alpha = TrailMath.clamp((distance - client.config().arrivalRadius()) / 3)
                * TrailMath.clamp((RANGE - distance) / 4)
                * client.opacity(partial);
        if (alpha <= 0) {
            return;
        }
        double time = MotionSettings.time((double) mc.level.getGameTime() + partial,
                ClientConfig.REDUCED_MOTION.get());
        Vec3 camera = frame.getCamera().getPosition();
        Vec3 left = new Vec3(frame.getCamera().getLeftVector()), up = new Vec3(frame.getCamera().getUpVector());
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(TrailRenderType.GLOW);
        Matrix4f matrix = frame.getPoseStack().last().pose();
        int color = TrailColors.at(0, time);
        // The star sits 0.72 above base and bobs by up to 0.035 blocks along a sine of the motion
        // time.
        Point star = new Point(base.x(), base.y() + 0.72 + 0.035 * Math.sin(time * 0.05), base.z());
        GuideArt.star(out, matrix, star, camera, left, up, 0.19, 0, color, alpha * 0.7);
        TrailGeometry.ring(out, matrix, base, camera, new Vec3(1, 0, 0), new Vec3(0, 0, 1), 0.34, 0, color, alpha * 0.35);
        // Ends the GLOW batch right after drawing, so these vertices are drawn now rather than
        // with a later batch.
        buffers.endBatch(TrailRenderType.GLOW);
    }
}
