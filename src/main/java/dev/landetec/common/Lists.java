package dev.landetec.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/** Java 17 forms of the sequenced-list calls the code uses. */
public final class Lists {
    private Lists() {
    }

    public static <T> T first(List<T> list) {
        if (list.isEmpty()) throw new NoSuchElementException();
        return list.get(0);
    }

    /** The stored element itself, not a copy. */
    public static <T> T last(List<T> list) {
        if (list.isEmpty()) throw new NoSuchElementException();
        return list.get(list.size() - 1);
    }

    public static <T> T removeFirst(List<T> list) {
        if (list.isEmpty()) throw new NoSuchElementException();
        return list.remove(0);
    }

    public static <T> T removeLast(List<T> list) {
        if (list.isEmpty()) throw new NoSuchElementException();
        return list.remove(list.size() - 1);
    }

    public static <T> void addFirst(List<T> list, T value) {
        list.add(0, value);
    }

    public static <T> List<T> reversedCopy(List<T> list) {
        var copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
