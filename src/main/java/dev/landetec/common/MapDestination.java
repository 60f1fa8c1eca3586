/*
 * Builds map waypoint destinations, centring them on a block, and resolves which dimension a
 * waypoint belongs to.
 */
package dev.landetec.common;

import java.util.Collection;

public final class MapDestination {
    private MapDestination() {}

    public static Destination atBlock(String dimension, int blockX, int elevation, int blockZ) {
        // Adds 0.5 to x and z to reach the block centre; elevation is used as given.
        return new Destination(dimension, new Point(blockX + 0.5, elevation, blockZ + 0.5));
    }

    public static String dimension(String declared, Collection<String> candidates, String fallback) {
        if (declared != null && !declared.isBlank()) return declared;
        // Without a declared name, a single candidate wins. With several, only the fallback is
        // accepted, so {a, b} without the fallback throws.
        if (candidates != null && candidates.size() == 1) return candidates.iterator().next();
        if (candidates != null && candidates.contains(fallback)) return fallback;
        throw new IllegalArgumentException("Waypoint dimension is ambiguous");
    }
}
