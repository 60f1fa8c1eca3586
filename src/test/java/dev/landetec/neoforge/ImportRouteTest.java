/*
 * Copies a saved journey's share code in one world and imports it in another, through the import
 * screen reached from the Journeys tab of Outings. Saved journeys belong to a world, which is why
 * the new world starts with none and the imported one shows up there.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Route import, opened from Outings' Journeys tab: a code copied from a journey in one world added in another. */
class ImportRouteTest {

    /** Home, then Outings, then its Journeys tab. */
    private static void journeys(GameHost game) {
        Game.home(game);
        Game.click(game, "Outings");
        Game.click(game, "Journeys");
    }

    @Test
    void importsACodeCopiedFromAJourney() {
        GameHost game = Game.places();
        Game.saveJourney(game);
        game.keyPress(256);
        journeys(game);
        Game.click(game, "My journey");
        Game.click(game, "Edit");
        Game.click(game, "Copy code");
        assertTrue(Game.drawn(game).contains("Code copied."));
        assertTrue(game.minecraft().keyboardHandler.getClipboard().startsWith("LODESTAR1:"));
        // A new world, so the code is added where no journey exists yet.
        game = Game.join();
        journeys(game);
        assertTrue(Game.drawn(game).contains("No saved journeys yet."));
        assertTrue(Game.hover(game, "Import code").contains("Add a journey from a shared"));
        Game.click(game, "Import code");
        assertInstanceOf(ImportRouteScreen.class, game.screen());
        // Paste fills the code box from the clipboard that Copy code wrote to.
        Game.click(game, "Paste");
        Game.click(game, "Preview");
        assertTrue(Game.drawn(game).containsAll(List.of("Import journey", "1. Alpha", "2. Beta")));
        // Adds the journey under the name it was saved with.
        Game.click(game, "Add journey");
        assertTrue(Game.drawn(game).contains("Saved My journey."));
        Game.click(game, "Cancel");
        assertInstanceOf(OutingsScreen.class, game.screen());
        assertTrue(Game.drawn(game).containsAll(List.of("My journey", "2 stops")));
    }

    @Test
    void refusesAnInvalidCode() {
        GameHost game = Game.join();
        journeys(game);
        Game.click(game, "Import code");
        // Typed without clicking first, so the code box takes keys as soon as the screen opens.
        game.type("LODESTAR1:nonsense");
        Game.click(game, "Preview");
        // An invalid code keeps the import screen open and shows an error on it.
        assertInstanceOf(ImportRouteScreen.class, game.screen());
        assertTrue(Game.drawn(game).contains("That code is not valid."));
    }
}
