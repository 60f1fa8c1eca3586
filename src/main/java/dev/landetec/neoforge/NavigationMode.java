/*
 * Seven guidance modes. Each of trail(), arrow() and fairy() is true for exactly four constants,
 * and ALL is the only mode for which all three hold.
 */
package dev.landetec.neoforge;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** What guides the player: trail, compass arrow, fairy, or overlapping combinations of those. */
public enum NavigationMode implements TranslatedEnum {
    /**
     * BOTH means trail plus arrow.
     */
    TRAIL, ARROW, BOTH, FAIRY, FAIRY_AND_ARROW, TRAIL_AND_FAIRY, ALL;

    public boolean trail() { return this == TRAIL || this == BOTH || this == TRAIL_AND_FAIRY || this == ALL; }

    public boolean arrow() { return this == ARROW || this == BOTH || this == FAIRY_AND_ARROW || this == ALL; }

    public boolean fairy() { return this == FAIRY || this == FAIRY_AND_ARROW || this == TRAIL_AND_FAIRY || this == ALL; }

    public Component getTranslatedName() {
        // For example, FAIRY_AND_ARROW gives the key "navigation.lodestar_trail.fairy_and_arrow".
        // Locale.ROOT keeps it independent of the system locale.
        return Component.translatable("navigation.lodestar_trail." + name().toLowerCase(Locale.ROOT));
    }
}
