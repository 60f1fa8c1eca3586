/*
 * Reduces a stream of points to at most 32 evenly spaced anchors, plus the latest point.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;

public final class PathSketch {
    public static final int LIMIT = 32;
    private final ArrayList<Point> anchors = new ArrayList<>();
    private Point last; private long seen, stride = 1;

    public void clear() { anchors.clear(); last = null; seen = 0; stride = 1; }
    public void add(Point point) {
        if (seen % stride == 0) anchors.add(point);
        seen++; last = point;
        if (anchors.size() < LIMIT) return;
        // Drops every odd index, working from the end so lower indices stay put. After 32 points,
        // anchors 0, 2 … 30 remain and the stride doubles, so later points are kept every second
        // one.
        for (int i = anchors.size() - 1; i > 0; i--) if (i % 2 == 1) anchors.remove(i);
        stride = Math.min(Long.MAX_VALUE / 2, stride) * 2;
    }
    public List<Point> points() {
        var result = new ArrayList<>(anchors);
        if (last != null && (result.isEmpty() || !last.equals(Lists.last(result)))) result.add(last);
        return List.copyOf(result);
    }
}
