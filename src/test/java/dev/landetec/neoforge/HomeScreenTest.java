/*
 * Opens Home with the picker key and works its buttons by their labels. It checks the page's own
 * messages, the chat, and the destination through /lodestar show. Game.home passes the welcome
 * page when it shows. The extra options sit lower on the page, so the tests that need them open
 * More options and scroll down first.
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

/** Home, opened with the picker key: welcome, set and guide home, pause and stop, walk back, return point. */
class HomeScreenTest {

    @Test
    void welcomeShowsAgainAndGetStartedIsRemembered() throws Exception {
        GameHost game = Game.join();
        Game.home(game);
        // More options is clicked only if the extra options are not already showing.
        if (Game.drawn(game).contains("More options")) Game.click(game, "More options");
        // Scrolls down to the lower buttons, which include Show welcome and Go back.
        game.scroll(213, 120, -10);
        assertTrue(Game.hover(game, "Show welcome").contains("Show the welcome page again."));
        Game.click(game, "Show welcome");
        assertTrue(Game.drawn(game).containsAll(List.of("Welcome to Lodestar", "Find your way back", "Your guide")));
        Game.click(game, "Get started");
        assertTrue(Game.drawn(game).contains("Set home"));
        // Get started records introSeen in the client config file, so the welcome page does not
        // come back on its own.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail-client.toml")).contains("introSeen = true"));
    }

    @Test
    void setHomeThenGuideHomeFromElsewhere() {
        GameHost game = Game.join();
        Game.home(game);
        assertTrue(Game.hover(game, "Set home").contains("Make this spot your home."));
        Game.click(game, "Set home");
        assertTrue(Game.drawn(game).containsAll(List.of("Home saved.", "Guide home")));
        // 256 is GLFW's Escape key code; it closes Home.
        game.keyPress(256);
        assertNull(game.screen());
        game.minecraft().player.setPos(30.5, 64, 0.5);
        Game.home(game);
        Game.click(game, "Guide home");
        assertNull(game.screen());
        game.command("/lodestar show");
        // Home was set at 0.5, 64, 0.5, so from 30.5 the distance is 30.0.
        assertEquals("Destination: 0.5, 64.0, 0.5, 30.0 blocks away", Game.lastChat(game));
        Game.home(game);
        // Home also reports the active guidance, rounded to whole blocks.
        assertTrue(Game.drawn(game).contains("Guiding to Home · 30 blocks"), Game.drawn(game).toString());
    }

    @Test
    void pauseAndStopGuiding() {
        GameHost game = Game.join();
        game.command("/lodestar set 20 64 0");
        Game.home(game);
        Game.click(game, "Pause guide");
        assertEquals("Lodestar guide paused.", Game.lastChat(game));
        // Pausing keeps the page open and swaps its button for Resume guide.
        assertTrue(Game.drawn(game).containsAll(List.of("Guide paused.", "Resume guide")));
        Game.click(game, "Stop guiding");
        assertTrue(Game.drawn(game).contains("Guiding stopped."));
        // Stopping clears the destination, so the Stop guiding button goes away.
        assertFalse(Game.drawn(game).contains("Stop guiding"));
        game.command("/lodestar show");
        assertEquals("No destination set.", Game.lastChat(game));
    }

    @Test
    void walkBackOpensOutingsWithoutHistoryAndRetracesTheLatestOuting() {
        GameHost game = Game.join();
        Game.home(game);
        Game.click(game, "Walk back");
        // With no recorded walk, Walk back opens the Outings list instead of guiding.
        assertInstanceOf(OutingsScreen.class, game.screen());
        game.keyPress(256);
        // Pressed twice, so the walk below starts with no screen open.
        game.keyPress(256);
        // Twenty one-block steps south, one per tick, record a walk that can be retraced.
        for (int z = 1; z <= 20; z++) {
            game.minecraft().player.setPos(0.5, 64, z + 0.5);
            game.tick(1);
        }
        Game.home(game);
        Game.click(game, "Walk back");
        // With a walk recorded, Walk back closes Home and starts guiding at once.
        assertNull(game.screen());
        Game.home(game);
        assertTrue(Game.drawn(game).contains("Retracing your path."));
    }

    @Test
    void markReturnThenGoBack() {
        GameHost game = Game.join();
        game.minecraft().player.setPos(-9.5, 64, 4.5);
        Game.home(game);
        if (Game.drawn(game).contains("More options")) Game.click(game, "More options");
        game.scroll(213, 120, -10);
        // Without a return point, Go back keeps Home open.
        Game.click(game, "Go back");
        assertInstanceOf(HomeScreen.class, game.screen());
        Game.click(game, "Mark return");
        assertEquals("Return point saved.", Game.lastChat(game));
        game.minecraft().player.setPos(0.5, 64, 0.5);
        Game.click(game, "Go back");
        // With a point marked, Go back closes Home and sets the destination there.
        assertNull(game.screen());
        game.command("/lodestar show");
        assertTrue(Game.lastChat(game).startsWith("Destination: -9.5, 64.0, 4.5, "), Game.lastChat(game));
    }
}
