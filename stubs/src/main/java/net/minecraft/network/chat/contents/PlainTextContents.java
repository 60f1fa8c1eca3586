// Stand-in for Minecraft's PlainTextContents: literal text.
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    @Override
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> output) {
        return output.accept(text());
    }

    /**
     * This uses the record's default toString; Minecraft's prints literal{text}.
     */
    record LiteralContents(String text) implements PlainTextContents {}
}
