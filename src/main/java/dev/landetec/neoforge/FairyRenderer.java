/*
 * Draws the fairy as one light billboard plus its wake as glow points joined by strips, all into
 * the GLOW buffer, which is flushed at the end. It draws nothing if the fairy mode is off, or
 * there is no target in the current dimension. It also draws nothing once the player has arrived,
 * or the fairy is out of view or unloaded. The particle cap, less what arrival effects reserve,
 * limits how much of the wake is drawn.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.FairyMotion;
import dev.landetec.common.Point;
import dev.landetec.common.TrailColor;
import dev.landetec.common.TrailConfig;
import dev.landetec.common.TrailMath;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Draws the luminous fairy and its wake. */
final class FairyRenderer {
    /**
     * The fairy's own light plus at most 17 wake points.
     */
    static final int DECORATION_BUDGET = 18;

    private final TrailClient client;

    FairyRenderer(TrailClient client) {
        this.client = client;
    }

    void render(WorldFrame frame) {
        if (!ClientConfig.NAVIGATION.get().fairy()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || client.book() == null
            || client.guidanceTarget() == null || !client.guidanceTarget().inDimension(mc.level.dimension().location().toString())) return;
        float partial = frame.partial();
        if (TrailMath.arrived(TrailClient.point(mc.player.getPosition(partial)),
            client.guidanceTarget().point(), client.arrivalRadius())) return;
        Point at = client.fairy().position(partial);
        double alpha = client.opacity(partial);
        // Whatever the arrival effect reserves is taken from the shared particle cap first; if
        // nothing remains, nothing is drawn.
        int available = client.config().particleCap() - client.arrivalParticleReservation();
        if (at == null || alpha <= 0.0 || !drawable(at) || !client.config().particles() || available <= 0) return;

        double time = MotionSettings.time((double) mc.level.getGameTime() + partial, ClientConfig.REDUCED_MOTION.get());
        Vec3 camera = frame.getCamera().getPosition();
        Vec3 left = new Vec3(frame.getCamera().getLeftVector());
        Vec3 up = new Vec3(frame.getCamera().getUpVector());
        Matrix4f matrix = frame.getPoseStack().last().pose();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(TrailRenderType.GLOW);
        int color = TrailColors.at(2, time);
        color = TrailColor.mix(color, 0xffffff, 0.85);
        // The glow pulses more slowly while the fairy is waiting.
        double pace = client.fairy().state() == FairyMotion.State.WAITING ? 0.08 : 0.22;
        double size = (ClientConfig.VIBRANT.get() ? 1.4 : 1.0) * ClientConfig.EFFECT_SCALE.get();
        double pulse = 1.0 + 0.08 * Math.sin(time * pace);
        alpha *= ClientConfig.INTENSITY.get() * client.contrastGlow(partial);
        GuideArt.light(out, matrix, at, camera, left, up, size * pulse, color, alpha);

        if (client.config().particles()) {
            List<Point> wake = client.fairy().wake();
            // One slot goes to the fairy itself, e.g. particleCap 10 with 4 reserved leaves 6
            // available and 5 wake points.
            int cap = Math.min(DECORATION_BUDGET - 1, available - 1);
            Point previous = at;
            for (int i = 0; i < wake.size() && i < cap; i++) {
                Point p = wake.get(i);
                // A small drift per index, based on time, plus a slow sink keep the wake from
                // looking rigid.
                p = new Point(p.x() + 0.07 * Math.sin(time * 0.13 + i), p.y() - i * 0.008,
                    p.z() + 0.07 * Math.cos(time * 0.17 + i));
                // Skipped points leave previous unchanged, so the next strip links back to the
                // last drawn point.
                if (!drawable(p)) continue;
                // Fades by 1/16 per index, so the 16th entry keeps 1/16 of the light.
                double life = 1.0 - i / 16.0;
                // Strips join only points within 2 blocks, so a gap in the wake is not bridged by
                // a long streak.
                if (previous.distance(p) < 2.0) {
                    TrailGeometry.strip(out, matrix, previous, p, camera, left,
                        0.015 * size, color, alpha * life * 0.25, alpha * life * 0.15);
                }
                TrailGeometry.glow(out, matrix, p, camera, left, up, 0.028 * size * life,
                    TrailColors.at(i * 2, time), alpha * life * 0.8);
                previous = p;
            }
        }
        buffers.endBatch(TrailRenderType.GLOW);
    }

    /**
     * Within the configured view range of the player and over a loaded chunk.
     */
    private static boolean drawable(Point at) {
        Minecraft mc = Minecraft.getInstance();
        TrailConfig config = LandeTec.client.config();
        return at.distance(TrailClient.point(mc.player.position()))
            <= Math.min(config.maxDistance(), config.renderDistance())
            && ClientGround.isLoaded(mc.level, (int) Math.floor(at.x()), (int) Math.floor(at.z()));
    }
}
