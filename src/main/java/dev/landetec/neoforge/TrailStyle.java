/*
 * Names the five trail looks that TrailRenderer switches between.
 */
package dev.landetec.neoforge;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum TrailStyle implements TranslatedEnum {
    PRISM,
    AURORA,
    FIREFLIES,
    METEOR,
    GLYPHS;

    @Override
    public Component getTranslatedName() {
        // FIREFLIES gives the key "style.lodestar_trail.fireflies".
        return Component.translatable("style.lodestar_trail." + name().toLowerCase(Locale.ROOT));
    }
}
