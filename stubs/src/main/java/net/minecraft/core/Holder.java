// Stand-in for Minecraft's Holder: the tags bound to a registered value.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean is(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private Set<TagKey<T>> tags = Set.of();

        /**
         * The value is dropped here; Minecraft's Reference keeps it for value().
         */
        public Reference(T value) {
        }

        @Override
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        public Stream<TagKey<T>> tags() { return tags.stream(); }

        public void bindTags(Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }
    }
}
