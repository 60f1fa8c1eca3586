package dev.landetec.common;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Travel history as numbered pages of one dimension each, "history/<id>.json", plus
 * "history/index.json" with the page count. Outings are runs of pages linked by previous. Only the
 * open page is ever rewritten, so pages already on disk, damaged or not, are never overwritten.
 */
public final class BreadcrumbJournal {
    /**
     * outing is the summary of the outing from its first point to the end of this page, so the
     * newest page of an outing describes all of it.
     */
    public record Page(long id, long previous, long time, String dimension, double length, List<Point> points, Outing outing) {
        public Page { points = List.copyOf(points); if (points.isEmpty() || points.size() > NavigationLimits.HISTORY_PAGE_POINTS) throw new IllegalArgumentException("Bad page size"); }
    }
    public record Outing(long first, long started, double distance, boolean fromHome, List<Point> sketch) {
        public Outing { sketch = List.copyOf(sketch); }
    }

    private static final Gson GSON = new Gson();
    private final Path folder; private final PathSketch sketch = new PathSketch();
    private long count, written; private boolean writable, pending;
    // The open page; points is null when no page is open, so the next record starts an outing.
    private ArrayList<Point> points; private String dimension;
    private long id, previous, time, first, started; private double length, distance; private boolean fromHome;

    public BreadcrumbJournal(Path folder) { this.folder = folder; }

    public void load() throws IOException {
        writable = false; count = written = 0; points = null; pending = false;
        Path index = folder.resolve("index.json");
        if (Files.exists(index)) try {
            JsonObject root = JsonDocuments.parse(Files.readString(index)).getAsJsonObject();
            String pages = root.get("pages").toString();
            if (!root.get("version").toString().equals("1") || !pages.matches("[0-9]{1,15}")) throw new IOException("Unsupported history index");
            count = written = Long.parseLong(pages);
        } catch (RuntimeException error) { throw new IOException("Cannot read travel history; files preserved", error); }
        writable = true;
    }

    /** Includes the open page, whose points may not be written yet. */
    public long pageCount() { return count; }

    public Page page(long id) throws IOException {
        if (id < 0 || id >= count) throw new IOException("No history page " + id);
        if (points != null && id == this.id) return open();
        try {
            Page page = GSON.fromJson(JsonDocuments.parse(Files.readString(folder.resolve(id + ".json"))), Page.class);
            if (page.id() != id || page.previous() >= id) throw new IllegalArgumentException("History page out of place");
            // Destination checks the dimension ID and the bounds of every point.
            for (Point point : page.points()) new Destination(page.dimension(), point);
            return page;
        } catch (RuntimeException error) { throw new IOException("Cannot read history page " + id, error); }
    }

    public void record(Destination at, long epochMillis, boolean nearHome) throws IOException {
        Point point = at.point(); boolean same = points != null && at.inDimension(dimension);
        double step = same ? Lists.last(points).distance(point) : 0;
        if (same && step < NavigationLimits.HISTORY_MIN_STEP) return;
        // A jump over TELEPORT_GAP or a new dimension ends the outing; the new one starts here.
        if (!same || step > NavigationLimits.TELEPORT_GAP) {
            breakPath(); step = 0; first = count; started = epochMillis; distance = 0; fromHome = nearHome; sketch.clear();
        }
        // A full page is written and the outing goes on in a new page linked to it.
        if (points == null || points.size() >= NavigationLimits.HISTORY_PAGE_POINTS) {
            flush(); previous = points == null ? -1 : id; id = count++;
            points = new ArrayList<>(); dimension = at.dimension(); time = epochMillis; length = 0;
        }
        // A page's length includes the step joining it to the previous page.
        points.add(point); length += step; distance += step; sketch.add(point); pending = true;
    }

    public void breakPath() throws IOException { flush(); points = null; }

    public void flush() throws IOException {
        if (!pending) return;
        if (!writable) throw new IOException("Travel history is read-only after a load failure");
        AtomicFiles.write(folder.resolve(id + ".json"), GSON.toJson(open()).getBytes(StandardCharsets.UTF_8));
        // The index follows the page, so it never counts a page that is not on disk.
        if (written != count) {
            JsonObject index = new JsonObject(); index.addProperty("version", 1); index.addProperty("pages", count);
            AtomicFiles.write(folder.resolve("index.json"), GSON.toJson(index).getBytes(StandardCharsets.UTF_8)); written = count;
        }
        pending = false;
    }

    private Page open() { return new Page(id, previous, time, dimension, length, points, new Outing(first, started, distance, fromHome, sketch.points())); }
}
