/*
 * Exercises DestinationBook's in-memory rules without files. Recent history is capped at five with
 * no repeats. Favourites are unique by destination and capped at FAVORITE_LIMIT. A queue of stops
 * runs as a journey, and looping routes refill it. Arrival latches and is released only once the
 * player moves out past a margin. All places lie on the x axis, so distances reduce to differences
 * in x.
 */
package dev.landetec.common;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DestinationBookTest {
    private static final String OVERWORLD = "minecraft:overworld";

    private static Place place(double x) {
        // Places built with the same x compare equal, which is why the assertions can rebuild
        // expected values.
        return Place.named(new Destination(OVERWORLD, new Point(x, 64, 0)), "P" + x);
    }

    @Test
    void historyKeepsFiveMostRecentWithoutRepeats() {
        var book = new DestinationBook();
        // Seven sets keep only the five newest, newest first: 7, 6, 5, 4, 3.
        for (int i = 1; i <= 7; i++) book.set(place(i));
        assertEquals(List.of(place(7), place(6), place(5), place(4), place(3)), book.recentPlaces());
        // Setting a destination already in history moves it to the front instead of adding a
        // second copy: 4, 7, 6, 5, 3.
        book.set(place(4).destination());
        assertEquals(List.of(place(4).destination(), place(7).destination(), place(6).destination(),
                place(5).destination(), place(3).destination()), book.history());
        // use counts from 1, so 3 picks the third entry, place 6. Indices 0 and 6 are refused for
        // the five entries.
        book.use(3);
        assertEquals(place(6), book.activePlace());
        assertEquals(5, book.history().size());
        assertThrows(IndexOutOfBoundsException.class, () -> book.use(0));
        assertThrows(IndexOutOfBoundsException.class, () -> book.use(6));
    }

    @Test
    void favouritesAreUniqueByDestinationAndBounded() {
        var book = new DestinationBook();
        // Fills the favourites with places 0 up to FAVORITE_LIMIT - 1.
        for (int i = 0; i < DestinationBook.FAVORITE_LIMIT; i++) book.saveFavorite(place(i));
        // A new destination is refused once the list is full.
        assertThrows(IllegalStateException.class, () -> book.saveFavorite(place(99)));
        // Resaving a known destination replaces it in place, even when the list is full.
        var renamed = Place.named(place(5).destination(), "Mine");
        book.saveFavorite(renamed);
        assertEquals(DestinationBook.FAVORITE_LIMIT, book.favorites().size());
        // The renamed favourite keeps slot 5 instead of moving to the end.
        assertEquals(renamed, book.favorites().get(5));
        book.removeFavorite(0);
        // Removing slot 0 shifts the rest up by one.
        assertEquals(place(1), book.favorites().get(0));
        // The constructor rejects a favourites list in which two places share place(1)'s
        // destination, even though their names differ.
        assertThrows(IllegalArgumentException.class, () -> new DestinationBook(null, List.of(), true,
                List.of(place(1), renamed.withIcon("minecraft:bell"), Place.named(place(1).destination(), "again")),
                null, List.of(), false, false));
    }

    @Test
    void journeyRunsThroughItsQueueAndEnds() {
        var book = new DestinationBook();
        // An empty queue cannot start a journey.
        assertFalse(book.startJourney());
        // Disables the book, so the assertion below shows that starting a journey switches it back
        // on.
        book.toggle();
        for (int i = 1; i <= 3; i++) book.enqueue(place(i));
        // Moves the stop at index 2 up two places: 1, 2, 3 becomes 3, 1, 2.
        book.moveStop(2, -2);
        assertTrue(book.startJourney());
        assertTrue(book.enabled());
        // The itinerary is the active stop followed by the queue.
        assertEquals(List.of(place(3), place(1), place(2)), book.itinerary());
        assertTrue(book.advanceJourney());
        assertTrue(book.advanceJourney());
        assertEquals(place(2), book.activePlace());
        // Advancing from the last stop clears the active place and ends the journey.
        assertFalse(book.advanceJourney());
        assertNull(book.active());
        assertFalse(book.journeyRunning());

        // Filling the queue to QUEUE_LIMIT makes the next enqueue throw.
        for (int i = 0; i < DestinationBook.QUEUE_LIMIT; i++) book.enqueue(place(i));
        assertThrows(IllegalStateException.class, () -> book.enqueue(place(100)));
    }

    @Test
    void loopingRouteRestartsUntilEditedOrReplaced() {
        var book = new DestinationBook();
        // Starting a route makes its first stop active at once, with the rest queued.
        book.startRoute(new RoutePlan("Round", List.of(place(1), place(2)), true));
        assertEquals(place(1), book.activePlace());
        assertTrue(book.advanceJourney());
        assertTrue(book.advanceJourney());
        // After the last stop, a looping route refills from its loop stops, giving place 1 again
        // with place 2 queued.
        assertEquals(place(1), book.activePlace());
        assertEquals(List.of(place(2)), book.queue());
        // Editing the queue drops the loop, so the journey ends after the remaining stops.
        book.enqueue(place(3));
        assertTrue(book.loopStops().isEmpty());
        // The two remaining stops, 2 and 3, are visited, and then the journey ends.
        book.advanceJourney();
        book.advanceJourney();
        assertFalse(book.advanceJourney());
        assertNull(book.active());

        book.startRoute(new RoutePlan("Round", List.of(place(1), place(2)), true));
        // Setting a place by hand stops the journey and drops the loop, but the queued place 2
        // stays in the itinerary.
        book.set(place(9));
        assertFalse(book.journeyRunning());
        assertTrue(book.loopStops().isEmpty());
        assertEquals(List.of(place(9), place(2)), book.itinerary());
        assertFalse(book.advanceJourney());
    }

    @Test
    void arrivalLatchesUntilThePlayerLeavesByAMargin() {
        var book = new DestinationBook();
        // Target at x 0. The radius passed below is 3.
        book.set(place(0));
        // 3.01 is outside the radius.
        assertFalse(book.updateArrival(OVERWORLD, new Point(3.01, 64, 0), 3));
        // Exactly 3 counts as arrival, so the radius is inclusive.
        assertTrue(book.updateArrival(OVERWORLD, new Point(3, 64, 0), 3));
        // While latched, further positions inside the radius report no new arrival.
        assertFalse(book.updateArrival(OVERWORLD, new Point(1, 64, 0), 3));
        // At 5 the latch still holds, and the check below shows it is only released further out.
        assertFalse(book.updateArrival(OVERWORLD, new Point(5, 64, 0), 3));
        assertFalse(book.updateArrival(OVERWORLD, new Point(2, 64, 0), 3));
        assertTrue(book.arrivalLatched());
        // At 5.5 the player has left by enough, so the latch clears and the next entry will arrive
        // again.
        assertFalse(book.updateArrival(OVERWORLD, new Point(5.5, 64, 0), 3));
        assertFalse(book.arrivalLatched());
        // Another dimension or a disabled book never arrives.
        assertFalse(book.updateArrival("minecraft:the_nether", new Point(0, 64, 0), 3));
        book.toggle();
        assertFalse(book.updateArrival(OVERWORLD, new Point(0, 64, 0), 3));
        book.toggle();
        // Re-enabled and back at the target, the player arrives again.
        assertTrue(book.updateArrival(OVERWORLD, new Point(0, 64, 0), 3));

        // A journey still latched at a reached stop moves on when recovered.
        assertFalse(book.recoverArrival());
        book.enqueue(place(10));
        book.enqueue(place(20));
        book.startJourney();
        // Reaching the first stop at x 10 latches the arrival.
        assertTrue(book.updateArrival(OVERWORLD, new Point(10, 64, 0), 3));
        // Recovery advances to the next stop, x 20, and clears the latch.
        assertTrue(book.recoverArrival());
        assertEquals(place(20), book.activePlace());
        assertFalse(book.arrivalLatched());
    }
}
