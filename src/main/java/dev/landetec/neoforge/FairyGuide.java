/*
 * Holds the fairy's motion and a short wake of its recent positions. Each tick picks a lead point
 * between the eye and the destination, optionally lifts it to the ground height found by a cached
 * surface search, then drives FairyMotion toward it. The resulting position is pushed onto the
 * wake, newest first.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Destination;
import dev.landetec.common.FairyMotion;
import dev.landetec.common.Point;
import dev.landetec.common.TrailConfig;

import java.util.ArrayDeque;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;

/** Owns the procedural fairy's state and a compact trail of ghost samples. */
final class FairyGuide {
    private final FairyMotion motion = new FairyMotion();
    private final ArrayDeque<Point> wake = new ArrayDeque<>();
    private Point sampledLead;
    private double surfaceY;
    /**
     * Starts at 10 so the first ground-snapped tick samples the surface at once; clear restores
     * this.
     */
    private int groundAge = 10;

    void clear() {
        motion.clear();
        wake.clear();
        sampledLead = null;
        groundAge = 10;
    }

    Point position(float partial) {
        return motion.position(partial);
    }

    FairyMotion.State state() {
        return motion.state();
    }

    List<Point> wake() {
        return List.copyOf(wake);
    }

    void tick(ClientLevel level, Point eye, Destination destination, TrailConfig config) {
        tick(level, eye, destination, config, 0.0);
    }

    void tick(ClientLevel level, Point eye, Destination destination, TrailConfig config, double turnAhead) {
        double length = eye.distance(destination.point());
        // The lead stays at most 9 blocks ahead, less when view limits are small: maxDistance 32
        // with renderDistance 8 gives min(9, 6) = 6.
        double reach = Math.min(9.0, Math.min(config.maxDistance(), config.renderDistance()) * 0.75);
        Point lead = length < 1.0E-6 ? eye : eye.lerp(destination.point(), Math.min(1.0, reach / length));
        if (!ClientGround.isLoaded(level, (int) Math.floor(lead.x()), (int) Math.floor(lead.z()))) lead = eye;
        if (config.groundSnap()) {
            // Resamples every 10 ticks, or sooner if the lead moves more than 2 blocks. The search
            // starts 8 blocks above the eye, and a failed search gives eye height.
            if (++groundAge >= 10 || sampledLead == null || lead.distance(sampledLead) > 2.0) {
                surfaceY = new ClientGround(level).surface(lead.x(), lead.z(),
                    (int) Math.floor(eye.y()) + 8, config.groundSearch()).orElse(eye.y() - 1.4) + 1.4;
                sampledLead = lead;
                groundAge = 0;
            }
            lead = new Point(lead.x(), surfaceY, lead.z());
        }
        motion.tick(eye, destination.point(), lead, level.getGameTime(),
            ClientConfig.REDUCED_MOTION.get(), turnAhead);
        Point at = motion.position(1.0f);
        // A fairy over an unloaded chunk is reset rather than recorded.
        if (!ClientGround.isLoaded(level, (int) Math.floor(at.x()), (int) Math.floor(at.z()))) {
            clear();
            return;
        }
        // Records every other game tick and keeps 16 entries, or 4 with reduced motion.
        if (level.getGameTime() % 2 == 0) {
            wake.addFirst(at);
            while (wake.size() > (ClientConfig.REDUCED_MOTION.get() ? 4 : 16)) wake.removeLast();
        }
    }
}
