/*
 * Packs and blends 24-bit RGB ints. It checks and parses "#RRGGBB" text, blends two colors channel
 * by channel, and walks a looping six-stop spectrum by phase, blending each stop into the next so
 * the cycle wraps back to the first.
 */
package dev.landetec.common;

/** Pure color helpers. */
public final class TrailColor {
    private static final int[] SPECTRUM = {0xff5588, 0xffce55, 0x74ff88, 0x50e8ff, 0x9875ff, 0xf571ff};

    private TrailColor() {
    }

    public static boolean validHex(Object value) {
        return value instanceof String s && s.matches("#[0-9a-fA-F]{6}");
    }

    public static int parse(String hex) {
        if (!validHex(hex)) throw new IllegalArgumentException("Use #RRGGBB");
        return Integer.parseInt(hex.substring(1), 16);
    }

    /**
     * Each channel is masked out, weighted by the clamped amount and truncated by the int cast;
     * 0x000000 and 0xFFFFFF at 0.5 give 127.5, truncated to 0x7F7F7F.
     */
    public static int mix(int a, int b, double amount) {
        amount = TrailMath.clamp(amount);
        int r = (int) (((a >> 16) & 255) * (1 - amount) + ((b >> 16) & 255) * amount);
        int g = (int) (((a >> 8) & 255) * (1 - amount) + ((b >> 8) & 255) * amount);
        int c = (int) ((a & 255) * (1 - amount) + (b & 255) * amount);
        return (r << 16) | (g << 8) | c;
    }

    public static int rainbow(double phase) {
        // Only the fractional part of phase counts, so -0.25 acts as 0.75; 2.25 gives x 1.5,
        // blending halfway from stop 1 to stop 2.
        double x = (phase - Math.floor(phase)) % 1 * SPECTRUM.length;
        int index = (int) x;
        return mix(SPECTRUM[index], SPECTRUM[(index + 1) % SPECTRUM.length], x - index);
    }
}
