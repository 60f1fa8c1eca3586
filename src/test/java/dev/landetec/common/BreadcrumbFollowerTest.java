/*
 * Drives BreadcrumbFollower over a journal written by BreadcrumbJournalTest.walk, starting from
 * the newest page. The follower aims at the latest crumb and previews the path ahead. It follows a
 * walker back crumb by crumb and rejoins at the nearest crumb after a pause. It finishes at the
 * outing's first point. A page index past the end, or a deleted page file, gives IOException.
 */
package dev.landetec.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreadcrumbFollowerTest {
    static final String OVERWORLD = BreadcrumbJournalTest.OVERWORLD;
    @TempDir Path dir;

    @Test void walksAnOutingBackToItsStart() throws IOException {
        var journal = BreadcrumbJournalTest.loaded(dir);
        BreadcrumbJournalTest.walk(journal, 0, 1300, false); // six pages, all but the last written
        // The newest page is pageCount() - 1, so the walk back starts at the last crumb recorded.
        var follower = new BreadcrumbFollower(journal, journal.pageCount() - 1);
        assertEquals(new Destination(OVERWORLD, new Point(1299, 64, 0)), follower.target());
        var feet = new Point(1299.5, 64, 0);
        // The first preview point is the feet themselves, so a count of 4 yields the feet plus
        // three crumbs.
        var preview = follower.preview(feet, 4, 100);
        assertEquals(java.util.List.of(feet, new Point(1299, 64, 0), new Point(1298, 64, 0), new Point(1297, 64, 0)), preview);
        // With a distance cap of 2.5 from x 1299.5, the crumbs at 1299 (0.5), 1298 (1.5) and 1297
        // (2.5) fit, so the cap is inclusive.
        assertEquals(new Point(1297, 64, 0), Lists.last(follower.preview(feet, 100, 2.5)));
        // A position in another dimension is not followed.
        assertFalse(follower.update("minecraft:the_nether", new Point(1299, 64, 0)));
        // Walked back crumb by crumb; after a pause the nearest crumb ahead is picked up, and a
        // shortcut across the path skips the crumbs in between.
        for (int x = 1299; x >= 1000; x--) assertTrue(follower.update(OVERWORLD, new Point(x, 64, 0.3)));
        follower.pause();
        // After the pause, a player at x 600.6, five blocks off the path, rejoins at crumb 601
        // rather than the last crumb passed (1000).
        assertTrue(follower.update(OVERWORLD, new Point(600.6, 64, 5)));
        assertEquals(new Destination(OVERWORLD, new Point(601, 64, 0)), follower.target());
        // Stops as soon as complete() turns true, since target() is then expected to stay on the
        // first crumb.
        for (int x = 590; x >= 0 && !follower.complete(); x--) follower.update(OVERWORLD, new Point(x, 64, 0));
        assertTrue(follower.complete());
        assertEquals(new Destination(OVERWORLD, new Point(0, 64, 0)), follower.target());
        assertThrows(IOException.class, () -> new BreadcrumbFollower(journal, journal.pageCount()));
        // Each page is stored as <index>.json in the journal directory, so this removes page 2.
        java.nio.file.Files.delete(dir.resolve("2.json"));
        assertThrows(IOException.class, () -> new BreadcrumbFollower(journal, 2));
    }
}
