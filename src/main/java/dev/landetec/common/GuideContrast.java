/*
 * Smooths a brightness sample into the value that guide shapes draw with, easing 6 percent of the
 * way per tick and interpolating between ticks.
 */
package dev.landetec.common;

public final class GuideContrast {
    private double value = 0.5;
    private double previous = 0.5;

    /** Dark edge colour derived from a guide shape's fill. */
    public static int edge(int fill) { return TrailColor.mix(fill, 0x0A1724, 0.85); }

    public void reset() { previous = 0.5; value = 0.5; }

    public void tick(double sample) {
        previous = value;
        // From 0.5, a sample of 1 gives 0.53. Samples are clamped, so the value stays in 0..1 and
        // glow stays in 0.85..1.1.
        value += (TrailMath.clamp(sample, 0, 1) - value) * 0.06;
    }

    public double brightness(float partial) { return previous + (value - previous) * TrailMath.clamp(partial); }
    public double glow(float partial) { return 0.85 + 0.25 * brightness(partial); }
    public double outline(float partial) { return 0.08 + 0.3 * brightness(partial); }
}
