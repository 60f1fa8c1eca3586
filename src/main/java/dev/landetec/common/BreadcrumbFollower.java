package dev.landetec.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Leads back along one recorded outing, from its newest point to its first. Pages are read
 * ahead of the player, so target and preview need no I/O.
 */
public final class BreadcrumbFollower {
    private final BreadcrumbJournal journal; private final String dimension;
    // Crumbs in retrace order, newest first; next is the crumb being headed for.
    private final ArrayList<Point> crumbs = new ArrayList<>();
    private long earlier; private int next; private boolean paused;

    public BreadcrumbFollower(BreadcrumbJournal journal, long page) throws IOException {
        this.journal = journal; var newest = journal.page(page); dimension = newest.dimension(); add(newest); fill();
    }

    public Destination target() { return new Destination(dimension, crumbs.get(Math.min(next, crumbs.size() - 1))); }

    /** The next update picks up at the remaining crumb nearest the player, wherever they went. */
    public void pause() { paused = true; }

    public boolean update(String dimension, Point feet) throws IOException {
        if (!this.dimension.equals(dimension)) return false;
        int from = next;
        if (paused) {
            int nearest = next;
            for (int i = next; i < crumbs.size(); i++) if (crumbs.get(i).distance(feet) < crumbs.get(nearest).distance(feet)) nearest = i;
            next = nearest; paused = false;
        }
        // Moves past the furthest-along crumb within reach, so a shortcut across the path skips
        // the crumbs in between.
        for (int i = crumbs.size() - 1; i >= next; i--) if (crumbs.get(i).distance(feet) <= NavigationLimits.RETRACE_RADIUS) { next = i + 1; break; }
        fill();
        return next != from;
    }

    public boolean complete() { return earlier < 0 && next >= crumbs.size(); }

    /** From the feet along the remaining crumbs, cut at maxPoints points or maxDistance blocks. */
    public List<Point> preview(Point feet, int maxPoints, double maxDistance) {
        var path = new ArrayList<Point>(); path.add(feet); Point last = feet; double length = 0;
        for (int i = next; i < crumbs.size() && path.size() < maxPoints; i++) {
            Point point = crumbs.get(i); double step = last.distance(point);
            if (length + step >= maxDistance) { path.add(last.lerp(point, (maxDistance - length) / step)); break; }
            path.add(point); last = point; length += step;
        }
        return path;
    }

    private void add(BreadcrumbJournal.Page page) {
        for (int i = page.points().size() - 1; i >= 0; i--) crumbs.add(page.points().get(i));
        earlier = page.previous();
    }

    // Keeps 1024 crumbs ahead: at HISTORY_MIN_STEP apart they cover the longest preview, 1024
    // points or 512 blocks.
    private void fill() throws IOException {
        while (earlier >= 0 && crumbs.size() - next < 4 * NavigationLimits.HISTORY_PAGE_POINTS) add(journal.page(earlier));
    }
}
