/*
 * Draws a short-lived marker at the place the client reports as reached: a star, four strips
 * closing in on the point, and an optional orbiting light, all in the GLOW render type. render
 * runs each frame and returns early for reduced motion, a disabled effect, no world, another
 * dimension, a destination beyond render distance, an unloaded column, or progress outside 0 to 1.
 * The ground-snapped marker position is cached across frames and is only recomputed when the place
 * changes or progress goes backwards.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Place;
import dev.landetec.common.Point;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class ArrivalRenderer {
    private final TrailClient client;
    private Place cached;
    private Point at;
    /**
     * This starts above any progress that gets drawn (always below 1), so the first drawn frame
     * always computes the position.
     */
    private double lastProgress = 2;

    ArrivalRenderer(TrailClient client) {
        this.client = client;
    }

    void render(WorldFrame frame) {
        if (ClientConfig.REDUCED_MOTION.get()) return;
        if (!ClientConfig.ARRIVAL_EFFECT.get()) return;
        Minecraft mc = Minecraft.getInstance();
        Place place = client.arrivedPlace();
        if (mc.player == null || mc.level == null || place == null
                || !place.destination().inDimension(mc.level.dimension().location().toString())) return;
        float partial = frame.partial();
        double progress = client.arrivalProgress(partial);
        if (progress >= 1 || progress < 0) return;
        Point target = place.destination().point();
        if (target.distance(TrailClient.point(mc.player.position())) > client.config().renderDistance()) return;
        if (!ClientGround.isLoaded(mc.level, (int) Math.floor(target.x()), (int) Math.floor(target.z()))) return;
        // The place check uses object identity, and progress falling below the last frame's value
        // is treated as a fresh arrival, so the surface is sampled again even for the same place.
        if (cached != place || progress < lastProgress) {
            cached = place;
            // Snap the marker to the ground surface near the destination.
            double surface = new ClientGround(mc.level)
                    .surface(target.x(), target.z(), (int) Math.floor(target.y()) + 3, 16)
                    .orElse(target.y());
            at = new Point(target.x(), surface + 0.25, target.z());
        }
        lastProgress = progress;

        Vec3 camera = frame.getCamera().getPosition();
        Vec3 left = new Vec3(frame.getCamera().getLeftVector());
        Vec3 up = new Vec3(frame.getCamera().getUpVector());
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(TrailRenderType.GLOW);
        Matrix4f matrix = frame.getPoseStack().last().pose();
        // Fall back to the palette's primary color when the place has no explicit tint.
        int color = place.color() == null ? TrailColors.primary() : place.color();
        // Alpha follows sin(progress·π): zero at the start, peaking at 0.5, then fading; progress
        // 0.25 at intensity 1 gives about 0.71.
        double alpha = Math.sin(progress * Math.PI) * ClientConfig.INTENSITY.get();
        double size = ClientConfig.EFFECT_SCALE.get();
        // The star grows with sin(progress·π·0.7), which peaks near progress 0.71; at size 1 its
        // radius runs from 0.15 up to 0.8.
        GuideArt.star(out, matrix, at, camera, new Vec3(1, 0, 0), new Vec3(0, 0, 1),
                (0.15 + 0.65 * Math.sin(progress * Math.PI * 0.7)) * size, 0, color, alpha);
        for (int i = 0; i < 4; i++) {
            double angle = i * Math.PI / 2;
            // Reach shrinks linearly from 1.2·size to 0, so strips at 0°, 90°, 180° and 270° pull
            // in toward the marker, with their outer ends 0.08 above it.
            double reach = (1 - progress) * 1.2 * size;
            Point outer = new Point(at.x() + Math.cos(angle) * reach, at.y() + 0.08, at.z() + Math.sin(angle) * reach);
            TrailGeometry.strip(out, matrix, outer, at, camera, left, 0.035 * size, color, 0, alpha * 0.7);
        }
        if (client.arrivalFairy() && client.config().particles() && client.config().particleCap() > 0) {
            double angle = progress * Math.PI * 2;
            Point light = new Point(at.x() + Math.cos(angle) * 0.65,
                    at.y() + 0.8 + Math.sin(progress * Math.PI) * 0.2,
                    at.z() + Math.sin(angle) * 0.65);
            GuideArt.light(out, matrix, light, camera, left, up, size * 0.8, color, alpha);
        }
        // Ending the GLOW batch here flushes every vertex this call added.
        buffers.endBatch(TrailRenderType.GLOW);
    }
}
