package dev.landetec.common;

/**
 * The guide's colours along its length: a place colour when {@code override >= 0}, else the
 * rainbow (always cycling) or a primary-secondary-primary gradient that moves only when animated.
 */
public record ColorGradient(int primary, int secondary, boolean rainbow, boolean animate, int override, double time) {
    /** Blocks per colour cycle. */
    private static final double PERIOD = 24;
    /** Blocks the colours move per tick. */
    private static final double SPEED = 0.1;

    public ColorGradient {
        // A still gradient drops the time, so successive frames stay equal and caches hit.
        if (override >= 0 || !animate && !rainbow) time = 0;
    }

    /** Plain 0xRRGGBB for a distance along the guide; any real distance works. */
    public int at(double distance) {
        if (override >= 0) return override & 0xFFFFFF;
        double phase = (distance - time * SPEED) / PERIOD;
        if (rainbow) return TrailColor.rainbow(phase);
        double wrapped = phase - Math.floor(phase);
        return TrailColor.mix(primary, secondary, 1 - Math.abs(1 - 2 * wrapped));
    }
}
