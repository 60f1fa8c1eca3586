/*
 * Covers BreadcrumbJournal paging, the HistoryRecorder in front of it and the OutingBrowser over
 * it. Pages hold up to 256 points. previous links a page to the page before it in the same outing,
 * with -1 at an outing's start. Stopping, jumping or changing dimension begins a new outing. The
 * static helpers loaded and walk are shared with BreadcrumbFollowerTest.
 */
package dev.landetec.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreadcrumbJournalTest {
    static final String OVERWORLD = "minecraft:overworld";
    @TempDir Path dir;

    /**
     * Every journal in these tests must be loaded before recording or reading pages.
     */
    static BreadcrumbJournal loaded(Path dir) throws IOException { var journal = new BreadcrumbJournal(dir); journal.load(); return journal; }
    static void walk(BreadcrumbJournal journal, double fromX, int steps, boolean nearHome) throws IOException {
        // Records one point per block along x at y 64 and z 0, with times 1000 apart, so the path
        // length is steps - 1.
        for (int i = 0; i < steps; i++) journal.record(new Destination(OVERWORLD, new Point(fromX + i, 64, 0)), 1000L * i, nearHome);
    }

    @Test void pointsSpanPagesAndSurviveANewLoad() throws IOException {
        var journal = loaded(dir);
        walk(journal, 0, 300, true);
        journal.record(new Destination(OVERWORLD, new Point(299.2, 64, 0)), 0, false); // under HISTORY_MIN_STEP: skipped
        // Writes the pending last page so the fresh load below sees all 300 points.
        journal.flush();
        var again = loaded(dir);
        // 300 points at 256 per page make two pages: 256 and 44.
        assertEquals(2, again.pageCount());
        var first = again.page(0); var second = again.page(1);
        assertEquals(256, first.points().size()); assertEquals(-1, first.previous());
        assertEquals(44, second.points().size()); assertEquals(0, second.previous());
        assertEquals(new Point(299, 64, 0), Lists.last(second.points()));
        assertEquals(255 + 44, first.length() + second.length(), 1e-9); // the second page counts the join
        // The outing summary is read from the newest page. 299 matches the walked length and true
        // matches the nearHome flag used by walk.
        assertEquals(new BreadcrumbJournal.Outing(0, 0, 299, true, second.outing().sketch()), second.outing());
        // A page index equal to pageCount is out of range and gives IOException, not an exception
        // for a bad index.
        assertThrows(IOException.class, () -> again.page(2));
    }

    @Test void stoppingRecordingOrJumpingEndsTheOuting() throws IOException {
        var journal = loaded(dir); var recorder = new HistoryRecorder(journal);
        // Forty ticks with recording on leave 8 points on page 0, so the recorder does not store a
        // point every tick.
        for (int tick = 1; tick <= 40; tick++) recorder.tick(new Destination(OVERWORLD, new Point(tick, 64, 0)), true, tick, tick, false);
        // Recording switched off here ends the first outing.
        recorder.tick(new Destination(OVERWORLD, new Point(41, 64, 0)), false, 41, 41, false);
        // Recording resumes after a gap, so page 1 starts a new outing with previous -1 and first
        // 1.
        for (int tick = 45; tick <= 50; tick++) recorder.tick(new Destination(OVERWORLD, new Point(tick, 64, 0)), true, tick, tick, false);
        assertEquals(2, journal.pageCount());
        assertEquals(8, journal.page(0).points().size());
        assertEquals(-1, journal.page(1).previous()); assertEquals(1, journal.page(1).outing().first());
        // A teleport and a change of dimension each start an outing of their own.
        journal.record(new Destination(OVERWORLD, new Point(500, 64, 0)), 60, false);
        journal.record(new Destination("minecraft:the_nether", new Point(62, 64, 0)), 61, false);
        assertEquals(4, journal.pageCount());
        assertEquals("minecraft:the_nether", journal.page(3).dimension()); assertEquals(-1, journal.page(3).previous());
        // The recorder's flush writes what is pending; a new load sees the same pages.
        recorder.flush();
        // A fresh load of the flushed journal finds the same 2 points on page 1.
        assertEquals(2, loaded(dir).page(1).points().size());
    }

    @Test void browserListsOutingsNewestFirst() throws IOException {
        var journal = loaded(dir);
        walk(journal, 0, 300, true);
        walk(journal, 1000, 10, false);
        // Starts browsing from the newest page and steps until done.
        var browser = new OutingBrowser(journal, journal.pageCount() - 1, 6);
        while (!browser.done()) browser.step();
        var entries = browser.entries();
        assertEquals(2, entries.size());
        // The ten-point walk from x 1000 is not linked to the 300-point walk, so it forms an
        // outing on page 2 alone, with length 9 and not from home.
        assertEquals(new OutingBrowser.Entry(2, 2, 0, OVERWORLD, 9, false, entries.get(0).sketch()), entries.get(0));
        assertEquals(1, entries.get(1).newest()); assertEquals(0, entries.get(1).first());
        // The older outing spans pages 1 and 0 and keeps the 299 length and home flag from its
        // pages.
        assertEquals(299, entries.get(1).distance(), 1e-9); assertTrue(entries.get(1).fromHome());
        assertEquals(new Point(299, 64, 0), entries.get(1).sketch().get(0)); // the sketch runs backwards in time
        assertEquals(new Point(0, 64, 0), Lists.last(entries.get(1).sketch()));
    }
}
