/*
 * A dimension ID and point, checked on construction, so every instance has a namespaced lowercase
 * ID and coordinates inside fixed bounds.
 */
package dev.landetec.common;

import java.util.Objects;

/** Validated target in exactly one dimension. */
public record Destination(String dimension, Point point) {
    public Destination {
        Objects.requireNonNull(point, "point");
        if (dimension == null || !dimension.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid dimension ID");
        }
        // The limit is 30,000,000 on x and z; y allows 20,000,000.
        if (Math.abs(point.x()) > 30_000_000 || Math.abs(point.z()) > 30_000_000 || Math.abs(point.y()) > 20_000_000) {
            throw new IllegalArgumentException("Destination outside supported world bounds");
        }
    }

    public boolean inDimension(String currentDimension) {
        return dimension.equals(currentDimension);
    }
}
