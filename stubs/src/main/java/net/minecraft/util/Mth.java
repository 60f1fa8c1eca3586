// Stand-in for Minecraft's Mth: only what Lodestar calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Turns the short way round: the difference is wrapped into [-180, 180) degrees. */
    public static float rotLerp(float delta, float start, float end) {
        float f = (end - start) % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return start + delta * f;
    }
}
