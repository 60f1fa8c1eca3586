// Stand-in for Minecraft's Util: only what Lodestar calls.
package net.minecraft;

import java.util.function.LongSupplier;

public final class Util {
    /** Nanosecond clock; the host may replace it. */
    public static LongSupplier timeSource = System::nanoTime;

    private Util() {}

    public static long getMillis() {
        return timeSource.getAsLong() / 1_000_000L;
    }
}
