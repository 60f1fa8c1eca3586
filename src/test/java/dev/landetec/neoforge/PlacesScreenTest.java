/*
 * Starts from Game.places and checks the listed names and a tooltip. It then guides to Alpha and
 * confirms through /lodestar show that the destination moved there. Last, it removes Beta: No
 * keeps it, while Yes drops it from both the screen and the file. The betas helper counts
 * occurrences of the quoted name in the raw JSON text.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Files;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** Places, opened with /lodestar destinations: the saved list, guiding to a place, removing one after its confirm. */
class PlacesScreenTest {

    @Test
    void listsSavedPlacesAndGuidesToOne() {
        GameHost game = Game.places();
        assertInstanceOf(PlacesScreen.class, game.screen());
        assertTrue(Game.drawn(game).containsAll(List.of("Places", "Saved", "Alpha", "Beta", "Choose a place.")));
        assertTrue(Game.hover(game, "Alpha").contains("Select this place."));
        Game.click(game, "Alpha");
        assertTrue(Game.drawn(game).containsAll(List.of("Guide", "Edit", "Add to journey", "Remove")));
        assertTrue(Game.hover(game, "Guide").contains("Guide to this place."));
        Game.click(game, "Guide");
        assertNull(game.screen());
        game.command("/lodestar show");
        // Only the prefix is checked, because the distance that follows depends on where the
        // player stands.
        assertTrue(Game.lastChat(game).startsWith("Destination: 10.0, 64.0, 0.0, "), Game.lastChat(game));
    }

    @Test
    void removesAPlaceOnlyOnceConfirmed() throws Exception {
        GameHost game = Game.places();
        Game.click(game, "Beta");
        Game.click(game, "Remove");
        assertTrue(Game.drawn(game).containsAll(List.of("Remove this place?", "Beta")));
        Game.click(game, "No");
        assertTrue(Game.drawn(game).contains("Beta"));
        // Counting here, after the No, lets the check after Yes require exactly one fewer, however
        // many worlds hold a Beta.
        long saved = betas();
        Game.click(game, "Remove");
        Game.click(game, "Yes");
        assertInstanceOf(PlacesScreen.class, game.screen());
        List<String> drawn = Game.drawn(game);
        assertTrue(drawn.contains("Alpha"));
        assertFalse(drawn.contains("Beta"));
        assertEquals(saved - 1, betas());
    }

    /** How many places called Beta the places file holds, over all worlds. */
    private static long betas() throws Exception {
        String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail/destinations.json"));
        // A limit of -1 keeps trailing empty pieces, so n matches always give n + 1 pieces, even
        // when the file ends with one: two matches give 3 pieces, counted as 2.
        return file.split("\"Beta\"", -1).length - 1;
    }
}
