package dev.landetec.common;

/** Small numeric rules shared by the trail, the screens and the renderers. */
public final class TrailMath {
    /** Distance over which the trail fades in from the player's feet. */
    private static final double NEAR_FADE = 1.5;
    /** Share of the visible reach over which the far end of the trail fades out. */
    private static final double FAR_FADE = 0.2;

    private TrailMath() {
    }

    public static double clamp(double value) {
        return clamp(value, 0, 1);
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Like Java 21's Math.clamp(long, int, int); also serves all-int calls. */
    public static int clamp(long value, int min, int max) {
        return (int) Math.max(min, Math.min(max, value));
    }

    /** Inclusive, so a radius of 0 only matches the exact point. */
    public static boolean arrived(Point player, Point target, double radius) {
        return player.distance(target) <= radius;
    }

    /** One tick of the trail's fade in or out. */
    public static double approach(double current, boolean towardOne, int fadeTicks) {
        return clamp(current + (towardOne ? 1.0 : -1.0) / fadeTicks);
    }

    /** Alpha factor of one trail sample: fades in near the player, out at the far reach and toward the end. */
    public static double opacity(Point sample, Point player, Point visualEnd, TrailConfig config) {
        double reach = Math.min(config.maxDistance(), config.renderDistance());
        double fromPlayer = sample.distance(player);
        return clamp(fromPlayer / NEAR_FADE)
                * clamp((reach - fromPlayer) / (reach * FAR_FADE))
                * clamp(sample.distance(visualEnd) / config.arrivalRadius());
    }
}
