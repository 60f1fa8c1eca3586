/*
 * Saves a journey of Alpha and Beta with Game.saveJourney, opens it in the route editor from
 * Outings, renames it to Trip, and reverses it. It then saves and starts it. Starting guides to
 * the new first stop at 0, 64, 20, and Places' Journey tab then offers Skip stop. Saving under the
 * new name keeps the old journey, so both names end up listed.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The route editor, opened from Outings' Journeys tab: a journey's stops saved as a route, renamed, reversed, started. */
class RouteScreenTest {

    @Test
    void savesTheJourneyAsARouteThenEditsAndStartsIt() {
        GameHost game = Game.places();
        Game.saveJourney(game);
        assertTrue(Game.drawn(game).containsAll(List.of("Saved journey My journey.", "1. Alpha", "2. Beta")));
        game.keyPress(256);
        Game.home(game);
        Game.click(game, "Outings");
        Game.click(game, "Journeys");
        Game.click(game, "My journey");
        Game.click(game, "Edit");
        assertInstanceOf(RouteScreen.class, game.screen());
        assertTrue(Game.drawn(game).containsAll(List.of("Journey", "1. Alpha", "2. Beta", "Reverse", "Loop")));
        assertTrue(Game.hover(game, "2. Beta").contains("Beta"));
        Game.click(game, "My journey");
        // 269 is GLFW's End key, moving the cursor after the name; one Backspace (259) per
        // character of "My journey" then clears it.
        game.keyPress(269);
        for (int i = 0; i < "My journey".length(); i++) game.keyPress(259);
        game.type("Trip");
        Game.click(game, "Reverse");
        assertTrue(Game.drawn(game).containsAll(List.of("1. Beta", "2. Alpha")));
        Game.click(game, "Save");
        assertTrue(Game.drawn(game).contains("Saved Trip."));
        Game.click(game, "Start");
        assertNull(game.screen());
        game.command("/lodestar show");
        assertTrue(Game.lastChat(game).startsWith("Destination: 0.0, 64.0, 20.0, "), Game.lastChat(game));
        game.command("/lodestar destinations");
        game.tick(1);
        Game.click(game, "Journey");
        assertTrue(Game.drawn(game).containsAll(List.of("Skip stop", "1. Alpha")), Game.drawn(game).toString());
        game.keyPress(256);
        Game.home(game);
        Game.click(game, "Outings");
        Game.click(game, "Journeys");
        // The count is of drawn texts equal to either name; two matches means both journeys are
        // listed.
        assertEquals(2, Game.drawn(game).stream().filter(List.of("My journey", "Trip")::contains).count());
    }
}
