// Stand-in for Minecraft's FormattedCharSequence: a line of text handed out code point by code point.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)))
                if (!sink.accept(i, style, text.codePointAt(i))) return false;
            return true;
        };
    }
}
