// Stand-in for Minecraft's Font: only what Lodestar calls; every character is 6 px wide, lines are 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Wraps at spaces and breaks at newlines; a word wider than the width is cut where it fills a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line = new StringBuilder(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedText.of(line.toString()));
                String rest = word;
                while (width(rest) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(rest, maxWidth);
                    lines.add(FormattedText.of(head));
                    rest = rest.substring(head.length());
                }
                line = new StringBuilder(rest);
            }
            lines.add(FormattedText.of(line.toString()));
        }
        return Language.getInstance().getVisualOrder(lines);
    }

    /** The characters of a sequence, in order. */
    static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
