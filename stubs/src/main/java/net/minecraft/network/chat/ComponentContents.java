// Stand-in for Minecraft's ComponentContents: what one component says before its siblings.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> output) {
        return Optional.empty();
    }
}
