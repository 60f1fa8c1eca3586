package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class IconSlots {
    /** Side length of a square button, in GUI pixels. */
    public static final int SIZE = 20;
    /** Space between the anchor and its button. */
    public static final int GAP = 4;
    /** How many further positions are tried outward. */
    public static final int OUTWARD_STEPS = 3;
    private IconSlots() {}

    /** A button position in absolute GUI pixels. */
    public record Rect(int x, int y, int width, int height) {
        public int right() { return x + width; }
        public int bottom() { return y + height; }
        public boolean overlaps(Rect other) {
            // Comparisons are strict, so rectangles that only share an edge do not overlap.
            return x < other.right() && other.x < right() && y < other.bottom() && other.y < bottom();
        }
        public boolean within(int screenWidth, int screenHeight) {
            return x >= 0 && y >= 0 && right() <= screenWidth && bottom() <= screenHeight;
        }
    }

    /** Positions for a button next to each anchor, on either side, walking further out step by step. */
    public static List<Rect> candidates(List<Rect> anchors) {
        var result = new ArrayList<Rect>();
        // Ordered by distance first, then by anchor, right before left. choose takes the first
        // fit, so this order is the priority.
        for (int step = 0; step <= OUTWARD_STEPS; step++) {
            // Offsets for steps 0 to 3 are 4, 28, 52 and 76 pixels.
            int offset = GAP + step * (SIZE + GAP);
            for (var anchor : anchors) {
                // Integer division rounds towards zero: an anchor 15 high gives (15 - 20) / 2 =
                // -2.
                int centered = anchor.y() + (anchor.height() - SIZE) / 2;
                result.add(new Rect(anchor.right() + offset, centered, SIZE, SIZE));
                result.add(new Rect(anchor.x() - offset - SIZE, centered, SIZE, SIZE));
            }
        }
        return result;
    }

    /** The fallback slot in the top-right corner. */
    public static Rect corner(int screenWidth) {
        // With a 320-wide screen this is x 296, y 8.
        return new Rect(screenWidth - GAP - SIZE, 8, SIZE, SIZE);
    }

    /** The first candidate that fits on screen and overlaps none of the occupied areas. */
    public static Optional<Rect> choose(List<Rect> candidates, List<Rect> occupied, int screenWidth, int screenHeight) {
        for (var candidate : candidates) {
            if (!candidate.within(screenWidth, screenHeight)) continue;
            if (occupied.stream().anyMatch(candidate::overlaps)) continue;
            return Optional.of(candidate);
        }
        return Optional.empty();
    }
}
