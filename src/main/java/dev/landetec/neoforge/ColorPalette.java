/*
 * Lists the named trail palettes as packed RGB primary and secondary colours, with zeros for
 * CUSTOM and RAINBOW.
 */
package dev.landetec.neoforge;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum ColorPalette implements TranslatedEnum {
    AURORA(0x4AF3DA, 0xB784FF),
    NEBULA(0xFF68C8, 0x7D8CFF),
    GLACIER(0x93EAFF, 0x398AFF),
    EMBER(0xFF654F, 0xFFE074),
    CUSTOM(0, 0),
    RAINBOW(0, 0);

    final int primary;
    final int secondary;

    ColorPalette(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public Component getTranslatedName() {
        // The key uses the name lower-cased in the root locale, for example
        // "palette.lodestar_trail.glacier".
        return Component.translatable("palette.lodestar_trail." + name().toLowerCase(Locale.ROOT));
    }
}
