/*
 * Resolves trail colors from the client config palette. The custom palette parses the configured
 * color strings, and every other palette supplies its own built-in values. frame rereads the
 * config each time it is called and builds a ColorGradient from that palette. It adds a place
 * color override, the rainbow and animation flags, and a time value adjusted by the reduced-motion
 * setting.
 */
package dev.landetec.neoforge;

import dev.landetec.common.ColorGradient;
import dev.landetec.common.TrailColor;

final class TrailColors {
    private TrailColors() {}

    /**
     * The rainbow palette has no single primary here, so a fixed constant is returned in place of
     * palette.primary. Custom strings go through TrailColor.parse.
     */
    static int primary() {
        ColorPalette palette = ClientConfig.PALETTE.get();
        return palette == ColorPalette.CUSTOM ? TrailColor.parse(ClientConfig.PRIMARY_COLOR.get())
            : palette == ColorPalette.RAINBOW ? 0x4AF3DA
            : palette.primary;
    }

    static ColorGradient frame(double time) {
        ColorPalette palette = ClientConfig.PALETTE.get();
        // Every link of the chain is null-checked, so the override stays -1 unless a client, a
        // book, an active place and that place's color all exist.
        int override = LandeTec.client != null && LandeTec.client.book() != null && LandeTec.client.book().activePlace() != null
            && LandeTec.client.book().activePlace().color() != null
            ? LandeTec.client.book().activePlace().color() : -1;
        int primary = palette == ColorPalette.CUSTOM ? TrailColor.parse(ClientConfig.PRIMARY_COLOR.get()) : palette.primary;
        int secondary = palette == ColorPalette.CUSTOM ? TrailColor.parse(ClientConfig.SECONDARY_COLOR.get()) : palette.secondary;
        return new ColorGradient(primary, secondary, palette == ColorPalette.RAINBOW, ClientConfig.ANIMATE_COLORS.get(), override,
            MotionSettings.time(time, ClientConfig.REDUCED_MOTION.get()));
    }

    /**
     * Rebuilds the gradient and rereads the config on every call; a caller sampling many distances
     * at one time can call frame once and reuse it.
     */
    static int at(double distance, double time) {
        return frame(time).at(distance);
    }
}
