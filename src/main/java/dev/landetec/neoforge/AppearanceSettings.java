/*
 * Moves appearance settings between ClientConfig and an Appearance record. snapshot copies each
 * config value into an Appearance, apply writes one back and saves the spec, and color turns an
 * Appearance into an RGB value for a trail distance and time. Enum settings travel as constant
 * names, so apply and color need names that match the TrailStyle, ColorPalette and NavigationMode
 * constants.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Appearance;
import dev.landetec.common.ColorGradient;
import dev.landetec.common.TrailColor;

/** Reads and writes the appearance settings in the client config. */
final class AppearanceSettings {

    private AppearanceSettings() {
    }

    static Appearance snapshot() {
        return new Appearance(
                ClientConfig.STYLE.get().name(),
                ClientConfig.PALETTE.get().name(),
                ClientConfig.NAVIGATION.get().name(),
                ClientConfig.PRIMARY_COLOR.get(),
                ClientConfig.SECONDARY_COLOR.get(),
                ClientConfig.VIBRANT.get(),
                ClientConfig.ANIMATE_COLORS.get(),
                ClientConfig.EFFECT_SCALE.get(),
                ClientConfig.INTENSITY.get(),
                ClientConfig.HUD_SCALE.get(),
                ClientConfig.ARRIVAL_EFFECT.get(),
                ClientConfig.ARRIVAL_CHIME.get(),
                ClientConfig.OBSTACLE_CUE.get(),
                ClientConfig.REDUCED_MOTION.get());
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name, and the three enum sets run
     * first, so a bad name fails before any other entry is written; save runs only after all
     * fourteen sets.
     */
    static void apply(Appearance a) {
        ClientConfig.STYLE.set(TrailStyle.valueOf(a.style()));
        ClientConfig.PALETTE.set(ColorPalette.valueOf(a.palette()));
        ClientConfig.NAVIGATION.set(NavigationMode.valueOf(a.navigation()));
        ClientConfig.PRIMARY_COLOR.set(a.primary());
        ClientConfig.SECONDARY_COLOR.set(a.secondary());
        ClientConfig.VIBRANT.set(a.vibrant());
        ClientConfig.ANIMATE_COLORS.set(a.animate());
        ClientConfig.EFFECT_SCALE.set(a.size());
        ClientConfig.INTENSITY.set(a.intensity());
        ClientConfig.HUD_SCALE.set(a.hudScale());
        ClientConfig.ARRIVAL_EFFECT.set(a.arrival());
        ClientConfig.ARRIVAL_CHIME.set(a.chime());
        ClientConfig.OBSTACLE_CUE.set(a.obstacle());
        ClientConfig.REDUCED_MOTION.set(a.reducedMotion());
        ClientConfig.SPEC.save();
    }

    /**
     * Time first goes through MotionSettings.time with the reduced-motion flag. A CUSTOM palette
     * parses the two hex strings, which throws on anything not #RRGGBB, while other palettes use
     * their own ints; RAINBOW turns on the gradient's rainbow flag.
     */
    static int color(Appearance a, double distance, double time) {
        time = MotionSettings.time(time, a.reducedMotion());
        ColorPalette palette = ColorPalette.valueOf(a.palette());
        int p = palette == ColorPalette.CUSTOM ? TrailColor.parse(a.primary()) : palette.primary;
        int s = palette == ColorPalette.CUSTOM ? TrailColor.parse(a.secondary()) : palette.secondary;
        return new ColorGradient(p, s, palette == ColorPalette.RAINBOW, a.animate(), -1, time).at(distance);
    }
}
