/*
 * Converts between packed 0xRRGGBB integers, hue/saturation/value triples and positions on a
 * colour wheel and a top-down brightness slider. Hsv normalises every triple it builds, so the
 * converters and nudge can pass raw values and rely on wrapping and clamping. hsv and resume take
 * an earlier colour so that hue and saturation survive where black or grey leave them undefined.
 */
package dev.landetec.common;

import java.util.Locale;

/** Portable colour math for the colour picker. */
public final class ColorMath {
    private ColorMath() {}

    public record Hsv(double hue, double saturation, double value) {
        /**
         * Rejects NaN and infinities, then wraps hue into [0, 1) and clamps saturation and value
         * to [0, 1]; hue -0.25 becomes 0.75.
         */
        public Hsv {
            if (!Double.isFinite(hue) || !Double.isFinite(saturation) || !Double.isFinite(value)) {
                throw new IllegalArgumentException("Invalid colour");
            }
            hue -= Math.floor(hue);
            saturation = TrailMath.clamp(saturation, 0, 1);
            value = TrailMath.clamp(value, 0, 1);
        }
    }

    public static int rgb(Hsv color) {
        double h = color.hue() * 6.0, s = color.saturation(), v = color.value();
        int i = (int) Math.floor(h) % 6;
        double f = h - Math.floor(h), p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        // Each sector orders the levels into red, green and blue. Hue 0.5 at full saturation and
        // value gives h 3, f 0, p 0 and q 1, so case 3 yields 0x00FFFF.
        double[] out = switch (i) {
            case 0 -> new double[] {v, t, p};
            case 1 -> new double[] {q, v, p};
            case 2 -> new double[] {p, v, t};
            case 3 -> new double[] {p, q, v};
            case 4 -> new double[] {t, p, v};
            default -> new double[] {v, p, q};
        };
        return (channel(out[0]) << 16) | (channel(out[1]) << 8) | channel(out[2]);
    }

    private static int channel(double value) {
        return (int) Math.round(TrailMath.clamp(value, 0, 1) * 255);
    }

    public static Hsv hsv(int rgb, Hsv previous) {
        double r = ((rgb >> 16) & 0xFF) / 255.0, g = ((rgb >> 8) & 0xFF) / 255.0, b = (rgb & 0xFF) / 255.0;
        double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        if (max == 0) return new Hsv(previous.hue(), previous.saturation(), 0);
        double s = d / max;
        if (d == 0) return new Hsv(previous.hue(), 0, max);
        // A negative sector offset, as when r 1, g 0 and b 0.5 give -0.5, becomes -1/12, and the
        // Hsv constructor wraps it to 11/12.
        double hue = max == r ? (g - b) / d : max == g ? 2 + (b - r) / d : 4 + (r - g) / d;
        return new Hsv(hue / 6.0, s, max);
    }

    public static String hex(int rgb) {
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    public static Hsv fromWheel(double dx, double dy, double radius, double value) {
        // Inverts wheelPoint: distance over radius becomes saturation, clamped to 1 outside the
        // wheel, and the 1e-9 floor avoids dividing by a zero radius.
        return new Hsv(Math.atan2(-dy, dx) / (Math.PI * 2), Math.hypot(dx, dy) / Math.max(1e-9, radius), value);
    }

    /** Position on a colour wheel with hue 0 pointing east. */
    public static double[] wheelPoint(Hsv color, double radius) {
        double angle = color.hue() * Math.PI * 2;
        double distance = color.saturation() * radius;
        return new double[] {Math.cos(angle) * distance, -Math.sin(angle) * distance};
    }

    /** Top-down brightness-slider value: value 1 is top, value 0 is bottom. */
    public static double brightnessAt(double y, double top, double height) {
        return TrailMath.clamp(1 - (y - top) / Math.max(1e-9, height), 0, 1);
    }

    /**
     * Keeps the remembered colour when it still produces the given RGB; otherwise derives one
     * from the RGB, falling back on the remembered hue and saturation where the RGB leaves them
     * undefined.
     */
    public static Hsv resume(Hsv remembered, int rgb) {
        if (remembered != null && rgb(remembered) == (rgb & 0xFFFFFF)) return remembered;
        return hsv(rgb, remembered == null ? new Hsv(0, 0, 1) : remembered);
    }

    public static Hsv nudge(Hsv color, double hue, double saturation, double value) {
        return new Hsv(color.hue() + hue, color.saturation() + saturation, color.value() + value);
    }
}
