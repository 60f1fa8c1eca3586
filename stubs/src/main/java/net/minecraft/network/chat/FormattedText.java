// Stand-in for Minecraft's FormattedText: text that can be walked piece by piece.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(ContentConsumer<T> output);

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> output) {
                return output.accept(text);
            }
        };
    }

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit(piece -> {
            text.append(piece);
            return Optional.empty();
        });
        return text.toString();
    }

    interface ContentConsumer<T> {
        Optional<T> accept(String piece);
    }
}
