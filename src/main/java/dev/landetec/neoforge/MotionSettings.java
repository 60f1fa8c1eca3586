package dev.landetec.neoforge;

/** Reduced-motion handling: animation time stays at zero when motion is reduced. */
final class MotionSettings {
    private MotionSettings() {}

    /**
     * Returning 0 holds time-driven animations at their starting pose.
     */
    static double time(double time, boolean reduced) { return reduced ? 0 : time; }
}
