package dev.landetec.common;

import java.util.Objects;

/** One look of the guide: the Your Guide draft, a ready look or a saved look. */
public record Appearance(String style, String palette, String navigation, String primary, String secondary,
        boolean vibrant, boolean animate, double size, double intensity, double hudScale,
        boolean arrival, boolean chime, boolean obstacle, boolean reducedMotion) {
    public Appearance {
        Objects.requireNonNull(style, "style");
        Objects.requireNonNull(palette, "palette");
        Objects.requireNonNull(navigation, "navigation");
        Objects.requireNonNull(primary, "primary");
        Objects.requireNonNull(secondary, "secondary");
    }
}
