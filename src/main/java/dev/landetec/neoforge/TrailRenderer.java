/*
 * Draws the guidance trail for the current dimension once per frame, and returns early when the
 * trail is off, there is no player, level, book or target, the player has arrived, the fade is
 * zero or neither ribbon nor particles are enabled. Otherwise it walks the displayed route samples
 * in order. It carries the last visible sample's point, opacity, colours and ribbon side forward,
 * so each linked pair gets a band plus the chosen style's decoration, and particles stay within a
 * per-frame budget. An optional obstacle cue is drawn last, and all geometry goes into the GLOW
 * buffer, which is flushed at the end.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Destination;
import dev.landetec.common.Point;
import dev.landetec.common.RouteColors;
import dev.landetec.common.RouteSampler;
import dev.landetec.common.TrailColor;
import dev.landetec.common.TrailConfig;
import dev.landetec.common.TrailMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/** Draws the route trail, its styled decorations and particles in the world. */
final class TrailRenderer {
    private final TrailClient client;
    /**
     * Level and one-chunk cache used by visible; render resets them before any visibility check so
     * a loaded state never carries over between frames or levels.
     */
    private ClientLevel visibilityLevel;
    private long visibilityChunk;
    private boolean visibilityLoaded;
    /**
     * Colour lookup by route index, refreshed from the current route and gradient before the
     * sample loop.
     */
    private final RouteColors colors = new RouteColors();

    TrailRenderer(TrailClient client) {this.client = client;}

    void render(WorldFrame frame) {
        if (!ClientConfig.NAVIGATION.get().trail()) return;
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || client.book() == null) return;
        visibilityLevel = mc.level;
        // Long.MIN_VALUE stands for no cached chunk, so the next visible call queries the level.
        visibilityChunk = Long.MIN_VALUE;
        Destination target = client.guidanceTarget();
        TrailConfig config = client.config();
        if (target == null || !target.inDimension(mc.level.dimension().location().toString())) return;
        float partial = frame.partial();
        var player = TrailClient.point(mc.player.getPosition(partial));
        var eye = TrailClient.point(mc.player.getEyePosition(partial));
        if (TrailMath.arrived(player, target.point(), client.arrivalRadius())) return;
        double fade = client.opacity(partial);
        if (fade <= 0 || client.route().isEmpty() || !config.ribbon() && !config.particles()) return;

        Vec3 camera = frame.getCamera().getPosition();
        Vec3 screenLeft = new Vec3(frame.getCamera().getLeftVector());
        Vec3 screenUp = new Vec3(frame.getCamera().getUpVector());
        // Horizontal perpendicular to eye-to-target, built as (-dz, 0, dx); a target 5 blocks east
        // gives (0, 0, 5), normalized to (0, 0, 1).
        Vec3 horizontalSide = new Vec3(eye.z() - target.point().z(), 0, target.point().x() - eye.x()).normalize();
        // A target straight above or below the eye leaves no horizontal direction, so the screen's
        // left vector is used instead.
        if (horizontalSide.lengthSqr() < 1.0E-8) horizontalSide = screenLeft;

        // Side vector in the screen plane, perpendicular to the direction from the eye to the target.
        Vec3 fromPlayer = TrailGeometry.vec(target.point()).subtract(TrailGeometry.vec(eye)).normalize();
        // Projects eye-to-target onto the screen plane, turned 90 degrees: a target straight along
        // screenLeft gives screenUp.
        Vec3 upright = screenLeft.scale(-fromPlayer.dot(screenUp)).add(screenUp.scale(fromPlayer.dot(screenLeft)));
        Vec3 targetSide = upright.normalize();
        // Same fallback when eye-to-target lies along the view axis and the projection collapses.
        if (targetSide.lengthSqr() < 1.0E-8) targetSide = screenLeft;

        var matrix = frame.getPoseStack().last().pose();
        var buffers = mc.renderBuffers().bufferSource();
        var out = buffers.getBuffer(TrailRenderType.GLOW);
        // Animation clock in ticks with the partial tick added, passed through the reduced-motion
        // setting.
        double time = MotionSettings.time((double) mc.level.getGameTime() + partial, ClientConfig.REDUCED_MOTION.get());
        var style = ClientConfig.STYLE.get();
        boolean vibrant = ClientConfig.VIBRANT.get();
        double styleRibbon = vibrant ? 1.5 : 1.0;
        double styleParticle = vibrant ? 1.45 : 1.0;
        // Vibrant mode multiplies sizes by 1.5 and glow by 1.45; with vibrant on and EFFECT_SCALE
        // 2, scale is 3.0.
        double scale = styleRibbon * ClientConfig.EFFECT_SCALE.get();
        double glowStrength = styleParticle * ClientConfig.INTENSITY.get() * client.contrastGlow(partial);
        double outlineContrast = client.contrastOutline(partial);
        // Particles left after reserving the fairy decorations and arrival particles, clamped at
        // 0; for example, cap 100, fairy 20 and reservation 10 leave 70.
        int budget = Math.max(0, config.particleCap()
                - (ClientConfig.NAVIGATION.get().fairy() ? FairyRenderer.DECORATION_BUDGET : 0) - client.arrivalParticleReservation());
        int particles = 0;
        // State of the last visible sample; start stays null until one is seen, and previous is
        // reset to null across hidden samples.
        RouteSampler.Sample previous = null;
        Point start = null;
        double startOpacity = 0;
        int startFace = 0;
        int startOutline = 0;
        var displayedRoute = client.displayedRoute(eye, partial);
        var gradient = TrailColors.frame(time);
        colors.update(client.route(), gradient);
        Vec3 previousRibbonSide = targetSide;
        boolean travelledPath = client.exploration().recordedPath();
        for (int i = 0; i < displayedRoute.size(); i++) {
            var sample = displayedRoute.get(i);
            // Only a recorded path with a ribbon bends its side per sample; otherwise every
            // segment uses the fixed targetSide.
            Vec3 ribbonSide = travelledPath && config.ribbon()
                    ? TrailGeometry.joinSide(displayedRoute, i, screenLeft, screenUp)
                    : targetSide;
            Point end = sample.point();
            if (!visible(end, player, config.renderDistance())) {
                // Breaking the chain stops the next visible sample from joining across the hidden
                // gap.
                previous = null;
                continue;
            }
            double endOpacity = fade * glowStrength * TrailMath.opacity(end, player, client.visualEndpoint(), config);
            int face = colors.at(sample.index());
            int outline = colors.edgeAt(sample.index());
            // Requires consecutive route indices, so skipped indices leave a gap rather than a
            // bridging segment; when true, start holds previous's point.
            boolean linked = previous != null && previous.index() + 1 == sample.index();

            if (config.ribbon() && linked) {
                double width = config.ribbonWidth() * scale;
                // Prism draws the band at full width and 0.7 opacity; other styles use a fainter
                // base at 0.45 width and 0.35 opacity.
                double dim = style == TrailStyle.PRISM ? 0.7 : 0.35;
                double widthFactor = style == TrailStyle.PRISM ? 1.0 : 0.45;
                TrailGeometry.band(out, matrix, start, end, camera,
                        previousRibbonSide, ribbonSide,
                        width * widthFactor, startFace, face, startOpacity * dim, endOpacity * dim,
                        outlineContrast, startOutline, outline);
                switch (style) {
                    case AURORA -> {
                        // Two mirrored silk lanes, each segment split into three pieces whose
                        // endpoints follow the wave; lane 1 is 1.6 times the width and lane -1 is
                        // 0.55 times.
                        for (int lane : new int[]{-1, 1}) {
                            Point a = wave(start, previous.distance(), time, lane, horizontalSide);
                            double ad = previous.distance();
                            for (int part = 1; part <= 3; part++) {
                                double f = part / 3.0;
                                double d = previous.distance() + (sample.distance() - previous.distance()) * f;
                                Point b = wave(start.lerp(end, f), d, time, lane, horizontalSide);
                                if (visible(a, player, config.renderDistance())
                                        && visible(b, player, config.renderDistance())) {
                                    GuideArt.silk(out, matrix, a, b, camera,
                                    travelledPath ? previousRibbonSide.lerp(ribbonSide, (part - 1) / 3.0)
                                            : targetSide,
                                    travelledPath ? previousRibbonSide.lerp(ribbonSide, f) : targetSide,
                                    width * (lane == 1 ? 1.6 : .55), gradient.at(ad + lane * 8),
                                    gradient.at(d + lane * 8), (startOpacity + (endOpacity - startOpacity) * (part - 1) / 3.0) * .6,
                                    (startOpacity + (endOpacity - startOpacity) * f) * .6);
                                }
                                // The end of this piece starts the next one, so the pieces chain
                                // without gaps.
                                a = b;
                                ad = d;
                            }
                        }
                    }
                    case FIREFLIES -> {
                        // Only every third route index gets a ring.
                        if (sample.index() % 3 == 0) {
                            TrailGeometry.ring(out, matrix, end, camera,
                            screenLeft, screenUp, .18 * scale, time * .018, face, endOpacity * .15);
                        }
                    }
                    case METEOR -> {
                        // Flare runs 0 to 1 along the route; a streak from 15% of the segment to
                        // its end is drawn only above 0.45.
                        double flare = .5 + .5 * Math.sin(sample.distance() * .8 - time * .25);
                        if (flare > .45) {
                            TrailGeometry.strip(out, matrix, start.lerp(end, .15), end, camera,
                                    screenLeft, width, face, 0, endOpacity * flare);
                        }
                    }
                    case GLYPHS -> {
                        if (sample.index() % 3 == 0) {
                            Point marker = offset(end, horizontalSide, 0, .6);
                            if (visible(marker, player, config.renderDistance())) {
                                // Assembly runs 0 to 1, fading the ring out as the star fades in:
                                // ring opacity is (1 - assembly) times 0.65, and star opacity is
                                // assembly times endOpacity.
                                double assembly = .5 + .5 * Math.sin(time * .045 - sample.index() * .4);
                                TrailGeometry.ring(out, matrix, marker, camera,
                                        screenLeft, screenUp, .34 * scale, -time * .012 + sample.index(), face, endOpacity * (1 - assembly) * .65);
                                GuideArt.star(out, matrix, marker, camera, screenLeft, screenUp, .2 * scale, 0, face, endOpacity * assembly);
                            }
                        }
                    }
                    default -> { }
                }
            }

            if (config.particles()) {
                // Vibrant fireflies emit two sparks per sample.
                int lanes = style == TrailStyle.FIREFLIES && vibrant ? 2 : 1;
                // The particles count spans all samples, so emission stops for the rest of the
                // frame once the budget is reached.
                for (int lane = 0; lane < lanes && particles < budget; lane++) {
                    // The 1.71 step per index keeps neighbouring sparks out of phase, and the lane
                    // adds a 3-radian shift.
                    double motion = time * .065 + sample.index() * 1.71 + lane * 3;
                    Point spark = end;
                    double size = config.particleSize() * scale;
                    switch (style) {
                        case AURORA -> spark = wave(end, sample.distance(), time, sample.index() % 2 == 0 ? 1 : -1, horizontalSide);
                        case PRISM -> spark = offset(end, horizontalSide, 0.080 * Math.sin(motion),
                                .18 + .07 * Math.sin(motion * .7));
                        case GLYPHS -> spark = offset(end, horizontalSide, .34 * Math.cos(motion),
                                .6 + .34 * Math.sin(motion));
                        case METEOR -> {
                            // The spark travels along the segment from the previous sample.
                            motion = time * .07 - sample.index() / 4 * .15 + sample.index() % 4 * .08;
                            // The double modulo wraps negative motion into [0, 1), so -0.3 becomes
                            // 0.7; an unlinked sample keeps the spark at its end point.
                            if (linked) spark = start.lerp(end, (motion % 1.0 + 1.0) % 1.0);
                        }
                        case FIREFLIES -> {
                            // Groups of three indices share one drift, which the next line
                            // rescales from 0..1 to 0.25..1.
                            double drift = .5 + .5 * Math.sin(time * .045 - sample.index() / 3 * 1.7);
                            drift = .25 + .75 * drift;
                            spark = offset(end, horizontalSide, 0.65 * Math.sin(motion) * drift,
                                    .35 + .22 * Math.sin(motion * 1.37) * drift);
                        }
                    }
                    // A hidden spark is skipped before particles++, so it uses none of the budget.
                    if (!visible(spark, player, config.renderDistance())) continue;
                    if (style == TrailStyle.METEOR && linked) {
                        // The tail lags the spark by up to 0.55 of the segment; at 0.8 it starts
                        // at 0.25, and at 0.55 or less it starts at the segment start.
                        double ahead = Math.max(0, (motion % 1.0 + 1.0) % 1.0 - .55);
                        var tail = start.lerp(end, ahead);
                        TrailGeometry.strip(out, matrix, tail, spark, camera, screenLeft,
                                size * 1.4, face, 0, endOpacity);
                    }
                    if (style == TrailStyle.PRISM || style == TrailStyle.GLYPHS) {
                        GuideArt.sliver(out, matrix, spark, camera, screenLeft, screenUp, size * (style == TrailStyle.PRISM ? 0.8 : 0.4), time * .012 + sample.index(),
                                TrailColor.mix(face, 0xFFFFFF,
                                        Math.pow(.5 + .5 * Math.sin(sample.distance() * .45 - time * .12), 12.0) * .6),
                                endOpacity);
                    } else {
                        // Firefly, aurora and meteor sparks are a soft glow with a small pale
                        // diamond core.
                        TrailGeometry.glow(out, matrix, spark, camera, screenLeft, screenUp, size * 1.7,
                                face, endOpacity);
                        TrailGeometry.diamond(out, matrix, spark, camera, screenLeft, screenUp,
                                size * .32, motion, 0xEDFFFC, endOpacity);
                    }
                    particles++;
                }
            }
            // Only visible samples reach here, so these values always describe the last drawn
            // sample.
            previous = sample;
            previousRibbonSide = ribbonSide;
            start = end;
            startOpacity = endOpacity;
            startFace = face;
            startOutline = outline;
        }
        if (ClientConfig.OBSTACLE_CUE.get()) {
            Point blocked = client.interruption(displayedRoute, eye);
            if (blocked != null && visible(blocked, player, config.renderDistance())) {
                TrailClearance.Envelope envelope = TrailClearance.envelope(config, style, vibrant);
                // Cue radius is the smallest of 0.12, 70% of the envelope radius and 32% of its
                // height; radius 0.3, above 0.5 and below 0.2 give 0.12.
                double marker = Math.min(.12, Math.min(envelope.radius() * .7,
                        (envelope.above() + envelope.below()) * .32));
                // Centre the cue vertically within the clearance envelope.
                Point blockedCue = new Point(blocked.x(),
                        blocked.y() + (envelope.above() - envelope.below()) * .5, blocked.z());
                TrailGeometry.ring(out, matrix, blockedCue, camera, screenLeft, screenUp,
                        marker, 0, gradient.at(0), fade * .7);
                // Two upright strips on either side of the centre, each 0.9 of the radius tall and
                // 0.16 wide.
                for (int side : new int[]{-1, 1}) {
                    var center = TrailGeometry.vec(blockedCue).add(screenLeft.scale(side * marker * .27));
                    var a = TrailClient.point(center.subtract(screenUp.scale(marker * .45)));
                    var b = TrailClient.point(center.add(screenUp.scale(marker * .45)));
                    TrailGeometry.strip(out, matrix, a, b, camera, screenLeft, marker * .16,
                            gradient.at(0), fade, fade);
                }
            }
        }
        // Flushes everything queued in the GLOW buffer this frame.
        buffers.endBatch(TrailRenderType.GLOW);
    }

    /**
     * Lift runs 0.07 to 0.43 and lateral swing up to 0.25; the lanes' half-pi shifts put them
     * half a wave apart, mirroring the two lanes.
     */
    private static Point wave(Point center, double distance, double time, int lane, Vec3 side) {
        // The phase advances with route distance and drifts back over time, so the wave appears to
        // travel along the trail.
        double arc = distance * .65 - time * .085 + lane * Math.PI / 2;
        return offset(center, side, .25 * Math.sin(arc), .25 + .18 * Math.cos(arc));
    }

    private static Point offset(Point center, Vec3 side, double lateral, double lift) {
        // Lateral offset uses only the side vector's x and z; lift is applied purely on y.
        return new Point(center.x() + side.x * lateral, center.y() + lift, center.z() + side.z * lateral);
    }

    /** Whether a point is within the given distance of the player and lies in a loaded chunk. */
    private boolean visible(Point point, Point player, double distance) {
        double dx = point.x() - player.x(), dy = point.y() - player.y(), dz = point.z() - player.z();
        // Squared distances avoid a square root.
        if (dx * dx + dy * dy + dz * dz > distance * distance) return false;
        // Floor keeps negative coordinates in the right block: -0.5 is block -1, and -1 >> 4 is
        // chunk -1.
        int blockX = (int) Math.floor(point.x());
        int blockZ = (int) Math.floor(point.z());
        // The loaded state of the last checked chunk is cached for the current frame.
        long chunk = ChunkPos.asLong(blockX >> 4, blockZ >> 4);
        // Consecutive samples in one chunk reuse the cached result, so the level is queried only
        // when the chunk changes.
        if (chunk != visibilityChunk) {
            visibilityChunk = chunk;
            visibilityLoaded = ClientGround.isLoaded(visibilityLevel, blockX, blockZ);
        }
        return visibilityLoaded;
    }
}
