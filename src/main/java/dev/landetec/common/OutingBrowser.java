/*
 * Lists past outings by walking breadcrumb journal pages backwards from a cursor, one page per
 * step(), so the caller can spread the work over calls until done(). Pages are chained through
 * previous. A page carrying an outing summary closes an entry at once, while plain pages add their
 * length and points until the oldest page of the chain. Each entry records the cursor it started
 * from, its first page, its distance and a reduced sketch.
 */
package dev.landetec.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OutingBrowser {
    public record Entry(long newest, long first, long started, String dimension, double distance, boolean fromHome, List<Point> sketch) {}

    private final BreadcrumbJournal journal; private final int limit; private final ArrayList<Entry> entries = new ArrayList<>(); private final PathSketch sketch = new PathSketch();
    private long cursor, newest = -1; private double distance;
    /**
     * The limit is clamped to between 1 and 8 entries.
     */
    public OutingBrowser(BreadcrumbJournal journal, long newestCursor, int limit) { this.journal = journal; cursor = newestCursor; this.limit = TrailMath.clamp(limit, 1, 8); }

    public List<Entry> entries() { return List.copyOf(entries); }
    public long next() { return cursor; }
    public boolean done() { return cursor < 0 || entries.size() >= limit; }
    public void step() throws IOException {
        if (done()) return;
        var page = journal.page(cursor);
        if (newest < 0) newest = cursor;
        if (page.outing() != null) {
            var outing = page.outing();
            // Points are added from the end, so each sketch runs from newest back to oldest.
            for (int i = outing.sketch().size() - 1; i >= 0; i--) sketch.add(outing.sketch().get(i));
            distance += outing.distance();
            finish(outing.first(), outing.started(), page.dimension(), outing.fromHome());
            return;
        }
        distance += page.length();
        for (int i = page.points().size() - 1; i >= 0; i--) sketch.add(page.points().get(i));
        if (page.previous() < 0) finish(page.id(), page.time(), page.dimension(), false); else cursor = page.previous();
    }
    private void finish(long first, long started, String dimension, boolean fromHome) {
        entries.add(new Entry(newest, first, started, dimension, distance, fromHome, sketch.points()));
        // Resumes at the page just before this outing's first one and resets the per-entry totals.
        cursor = first - 1; newest = -1; distance = 0; sketch.clear();
    }
}
