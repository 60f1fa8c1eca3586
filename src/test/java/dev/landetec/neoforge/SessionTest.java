/*
 * Joins and leaves named worlds on one host. The first test checks that a destination is written
 * to the places file on leave and read back only for its own world. The second test builds walk
 * history by moving the player one block per tick and starts a retrace of the last history page.
 * It then leaves, rejoins, and expects no destination.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** Login loads the places file and logout saves it. */
class SessionTest {
    private static Path places() {
        return FMLPaths.CONFIGDIR.get().resolve("lodestar-trail/destinations.json");
    }

    @Test
    void aPlaceSetIsThereAfterRejoiningTheWorld() throws Exception {
        GameHost game = Game.host();
        game.join("Kept");
        game.tick(1);
        game.command("/lodestar set 12 70 -4");
        game.leave();
        // The file is read straight after leave, so the save must happen on logout.
        assertTrue(Files.readString(places()).contains("12.0"));
        game.join("Other");
        game.tick(1);
        game.command("/lodestar show");
        // A different world starts without the destination, so places are kept per world.
        assertEquals("No destination set.", Game.lastChat(game));
        game.leave();
        game.join("Kept");
        game.tick(1);
        game.command("/lodestar show");
        assertTrue(Game.lastChat(game).startsWith("Destination: 12.0, 70.0, -4.0,"), Game.lastChat(game));
        game.leave();
    }

    @Test
    void leavingWhileRetracingDropsTheRetraceTarget() throws Exception {
        GameHost game = Game.host();
        game.join("Retraced");
        for (int x = 1; x <= 12; x++) {
            game.minecraft().player.setPos(x + 0.5, GameHost.GROUND + 1, 0.5);
            game.tick(1);
        }
        ExplorationClient exploration = LandeTec.client.exploration();
        // pageCount() - 1 picks the last history page for the retrace.
        exploration.retrace(exploration.history().pageCount() - 1);
        game.leave();
        game.join("Retraced");
        game.tick(1);
        game.command("/lodestar show");
        assertEquals("No destination set.", Game.lastChat(game));
        game.leave();
    }
}
