/*
 * Tests ExplorationLibrary, which remembers portal links and picks the first portal on the
 * shortest walk to another dimension. Learning a link close to a known one merges them. Once
 * PORTAL_LINKS are held, the oldest link is evicted and the revision counter moves on. The helpers
 * put every point on the x axis at y 64, so the walk within a dimension is the difference in x.
 */
package dev.landetec.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ExplorationLibraryTest {
    private static Destination at(String dimension, double x) {
        return new Destination("minecraft:" + dimension, new Point(x, 64, 0));
    }

    private static PortalLink link(String from, double x, String to, double exit) {
        return new PortalLink(at(from, x), at(to, exit));
    }

    @Test
    void firstPortalIsTheStartOfTheShortestWalk() {
        var library = new ExplorationLibrary();
        var near = link("overworld", 10, "the_nether", 1000);
        var far = link("overworld", 100, "the_nether", 5);
        library.learn(near);
        library.learn(far);
        // Via near: walk 10 plus 1000 from the exit is 1010. Via far: 100 plus 5 is 105, so far is
        // chosen.
        assertEquals(far, library.firstPortal(at("overworld", 0), at("the_nether", 0)));
        // A destination in the same dimension needs no portal.
        assertNull(library.firstPortal(at("overworld", 0), at("overworld", 500)));
        // No known link reaches the end yet.
        assertNull(library.firstPortal(at("overworld", 0), at("the_end", 0)));

        // Two hops through the nether beat a direct portal that is a long walk away.
        var toEnd = link("the_nether", 980, "the_end", 5);
        library.learn(link("overworld", 600, "the_end", 0));
        library.learn(toEnd);
        // Direct walk: 600 plus 0 is 600. Via near then toEnd: 10 plus 20 plus 5 is 35. Via far:
        // 100 plus 975 plus 5 is 1080. So the route starts at near.
        assertEquals(near, library.firstPortal(at("overworld", 0), at("the_end", 0)));
        // From the nether only the nether portal leads on.
        assertEquals(toEnd, library.firstPortal(at("the_nether", 0), at("the_end", 0)));
    }

    @Test
    void learningMergesNearbyPortalsAndEvictsTheOldest() {
        var library = new ExplorationLibrary();
        var first = link("overworld", 0, "the_nether", 0);
        // learn reports true when the library changed.
        assertTrue(library.learn(first));
        // Both ends within 3 blocks of a known link count as the same portal, and nothing changes.
        assertFalse(library.learn(link("overworld", 3, "the_nether", 3)));
        var moved = link("overworld", 3, "the_nether", 40);
        // Same entrance but an exit 37 blocks away replaces the old link rather than adding one.
        assertTrue(library.learn(moved));
        assertEquals(java.util.List.of(moved), library.portals());
        // Fills the library to PORTAL_LINKS, with moved as its oldest entry.
        for (int i = 1; i < NavigationLimits.PORTAL_LINKS; i++) library.learn(link("overworld", i * 10, "the_nether", 0));
        assertEquals(NavigationLimits.PORTAL_LINKS, library.portals().size());
        long revision = library.revision();
        // One more link evicts the oldest, moved, keeps the count at the limit and raises the
        // revision.
        assertTrue(library.learn(link("the_end", 0, "overworld", 0)));
        assertEquals(NavigationLimits.PORTAL_LINKS, library.portals().size());
        assertFalse(library.portals().contains(moved));
        assertTrue(library.revision() > revision);
    }
}
