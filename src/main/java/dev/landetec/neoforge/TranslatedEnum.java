/*
 * Marks enums that NeoForge can show by translated name.
 */
package dev.landetec.neoforge;

import net.neoforged.neoforge.common.TranslatableEnum;

public interface TranslatedEnum extends TranslatableEnum {}
