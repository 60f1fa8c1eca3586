package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometric half of the layout rules: the things a test can measure exactly.
 */
public final class LayoutAudit {
    private LayoutAudit() {}

    public record Box(String name, int x, int y, int width, int height) {
        public int right() { return x + width; }
        public int bottom() { return y + height; }
        public boolean overlaps(Box other) {
            return x < other.right() && other.x < right() && y < other.bottom() && other.y < bottom();
        }
        @Override public String toString() { return name + " [" + x + "," + y + " " + width + "x" + height + "]"; }
    }

    /** Every pair of boxes that overlaps, described so the failure names both. */
    public static List<String> overlaps(List<Box> boxes) {
        var problems = new ArrayList<String>();
        // Each unordered pair is checked once, which is n(n-1)/2 checks for n boxes.
        for (int i = 0; i < boxes.size(); i++)
            for (int j = i + 1; j < boxes.size(); j++)
                if (boxes.get(i).overlaps(boxes.get(j)))
                    problems.add(boxes.get(i) + " overlaps " + boxes.get(j));
        return problems;
    }

    /** Boxes that leave the screen. */
    public static List<String> offScreen(List<Box> boxes, int screenWidth, int screenHeight) {
        var problems = new ArrayList<String>();
        for (var box : boxes)
            if (box.x() < 0 || box.y() < 0 || box.right() > screenWidth || box.bottom() > screenHeight)
                problems.add(box + " leaves the " + screenWidth + "x" + screenHeight + " screen");
        return problems;
    }

    /** Boxes that escape the area they are supposed to sit inside. */
    public static List<String> outside(List<Box> boxes, Box enclosing) {
        var problems = new ArrayList<String>();
        for (var box : boxes)
            if (box.x() < enclosing.x() || box.y() < enclosing.y()
                    || box.right() > enclosing.right() || box.bottom() > enclosing.bottom())
                problems.add(box + " leaves " + enclosing);
        return problems;
    }

    /**
     * A description of the problem with a shown text, or null when it fits and is either complete or
     * cut with an ellipsis and its full text in the tooltip.
     */
    public static String textProblem(String where, String shown, String full, int shownWidth, int availableWidth,
                                     boolean fullTextReachable) {
        // Width is checked before truncation, so an over-wide text is reported even if it is
        // complete.
        if (shownWidth > availableWidth)
            return where + ": \"" + shown + "\" is " + shownWidth + " px wide in " + availableWidth + " px";
        // Only the single "…" character counts as an ellipsis, and cut text also needs its full
        // text reachable.
        if (!shown.equals(full) && !(shown.contains("…") && fullTextReachable))
            return where + ": \"" + shown + "\" is cut without an ellipsis and its full text in the tooltip";
        return null;
    }

    /** An area and the colour painted behind everything in it. */
    public record Backing(Box area, int color) {
        /**
         * Needs full containment, so a backing that only partly covers a box is ignored by
         * showThrough.
         */
        public boolean covers(Box box) {
            return box.x() >= area.x() && box.y() >= area.y()
                    && box.right() <= area.right() && box.bottom() <= area.bottom();
        }
    }

    /** One rendered string, and the sub-rectangle the GUI scissor really leaves visible (null = all). */
    public record Placed(Box box, Box clip) {}

    /** How much of a box shows through the backings that cover it. */
    public static double showThrough(Box box, List<Backing> backings) {
        return UiLayout.showThrough(backings.stream().filter(b -> b.covers(box)).mapToInt(Backing::color).toArray());
    }

    /**
     * Text that lands over the chat window or hotbar. The maximum is an area fraction, not a
     * binary overlap.
     */
    public static List<String> textOverHud(List<Placed> texts, List<Backing> backings, double maximumShowThrough) {
        var problems = new ArrayList<String>();
        for (var placed : texts) {
            var box = placed.box();
            // A null clip means the whole box is visible.
            if (placed.clip() != null) {
                var clip = placed.clip();
                int x0 = Math.max(box.x(), clip.x()), y0 = Math.max(box.y(), clip.y());
                int x1 = Math.min(box.right(), clip.right()), y1 = Math.min(box.bottom(), clip.bottom());
                // A text cut away completely cannot leak, so it is skipped.
                if (x0 >= x1 || y0 >= y1) continue; // cut away completely
                // Only the visible part is measured, but the report still names the full box.
                box = new Box(box.name(), x0, y0, x1 - x0, y1 - y0);
            }
            double leaked = showThrough(box, backings);
            if (leaked > maximumShowThrough)
                problems.add(placed.box() + " sits where " + Math.round(leaked * 100)
                        + "% of chat and the hotbar show through");
        }
        return problems;
    }

    /** The self-test: a known overlap must be caught. */
    public static boolean overlapCheckCatchesStackedBoxes() {
        // Two identical boxes must be reported, so an overlap check that never fires fails here.
        return !overlaps(List.of(new Box("first", 10, 10, 40, 20), new Box("second", 10, 10, 40, 20))).isEmpty();
    }
}
