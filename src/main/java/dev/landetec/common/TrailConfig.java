/*
 * Immutable trail settings whose compact constructor throws IllegalArgumentException for any
 * out-of-range, NaN or infinite value, so every instance holds in-bounds values; defaults()
 * returns one such set.
 */
package dev.landetec.common;

/** Validated client settings. */
public record TrailConfig(double spacing, double heightOffset, double maxDistance, double renderDistance, double arrivalRadius,
        int fadeTicks, int sampleCap, int groundSearch, boolean groundSnap, boolean particles, boolean ribbon,
        int particleCap, int color, double particleSize, double ribbonWidth) {
    /** Upper bound on one frame's samples. */
    public static final int MAX_SAMPLES = 1024;

    /**
     * Doubles are checked against inclusive bounds one by one, while the integer fields share one
     * condition and one message, so a failure does not say which field was wrong; color must fit
     * in 24 bits, the same range TrailColor.parse returns.
     */
    public TrailConfig {
        finiteRange(spacing, 0.25, 16.0);
        finiteRange(heightOffset, 0.05, 4.0);
        finiteRange(maxDistance, 4.0, 512.0);
        finiteRange(renderDistance, 4.0, 512.0);
        finiteRange(arrivalRadius, 0.25, 32.0);
        finiteRange(particleSize, 0.01, 1.0);
        finiteRange(ribbonWidth, 0.01, 2.0);
        if (fadeTicks < 1 || fadeTicks > 200 || sampleCap < 2 || sampleCap > MAX_SAMPLES
                || groundSearch < 1 || groundSearch > 384 || particleCap < 0 || particleCap > 2000
                || color < 0 || color > 0xFFFFFF) {
            throw new IllegalArgumentException("Invalid trail config");
        }
    }

    private static void finiteRange(double value, double minimum, double maximum) {
        // The finiteness test rejects NaN, which would otherwise pass, because both comparisons
        // are false for NaN.
        if (!Double.isFinite(value) || value < minimum || value > maximum) throw new IllegalArgumentException("Invalid trail config");
    }

    public static TrailConfig defaults() {
        return new TrailConfig(2.0, 0.18, 128.0, 128.0, 3.0, 20, 256, 384, true, true, true, 200, 0x4af3da, 0.065, 0.12);
    }
}
