/*
 * Holds the default custom colours and picks the start colours for a palette editor. While both
 * stored colours still equal the defaults, ignoring case, the chosen palette's colours are shown
 * as hex instead.
 */
package dev.landetec.common;

/** Start colours for user palettes. */
public final class CustomColors {
    public static final String PRIMARY = "#4AF3DA";
    public static final String SECONDARY = "#B784FF";

    private CustomColors() {}

    public static boolean untouched(String primary, String secondary) {
        return PRIMARY.equalsIgnoreCase(primary) && SECONDARY.equalsIgnoreCase(secondary);
    }

    /** RAINBOW and CUSTOM both start from AURORA. */
    public static String seedPalette(String selected) {
        // Assumes selected is not null.
        return selected.equals("RAINBOW") || selected.equals("CUSTOM") ? "AURORA" : selected;
    }

    public static String[] start(String primary, String secondary, int palettePrimary, int paletteSecondary) {
        return untouched(primary, secondary)
                ? new String[] {ColorMath.hex(palettePrimary), ColorMath.hex(paletteSecondary)}
                : new String[] {primary, secondary};
    }
}
