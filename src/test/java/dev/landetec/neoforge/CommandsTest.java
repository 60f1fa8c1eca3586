/*
 * Drives the /lodestar chat commands through the game host, in a fresh world for each test, and
 * checks the chat lines they answer with. Most steps go through say, which runs one command and
 * returns the newest chat line, so each assertion reads the reply to the command just typed. Where
 * a command prints several lines, the test slices the chat list instead. The relative positions
 * and distances below come out of joining at 0.5, 64, 0.5.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The /lodestar subcommands, typed in chat as a player types them. */
class CommandsTest {

    /**
     * Returns the newest chat line after the command, or null when chat is empty. Game.lastChat
     * also fails the test if any chat line is a raw translation key.
     */
    private static String say(GameHost game, String command) {
        game.command(command);
        return Game.lastChat(game);
    }

    @Test
    void setShowListUseAndClear() {
        GameHost game = Game.join();
        assertEquals("No destination set.", say(game, "/lodestar show"));
        assertEquals("Destination set: 10.0, 64.0, 20.0", say(game, "/lodestar set 10 64 20"));
        // Relative coordinates count from the player at 0.5, 64, 0.5: ~5 gives 5.5, ~ keeps 64 and
        // ~-3 gives -2.5.
        assertEquals("Destination set: 5.5, 64.0, -2.5", say(game, "/lodestar set ~5 ~ ~-3"));
        // The distance is measured from the player: sqrt(5² + 0² + 3²) = sqrt(34) ≈ 5.83, shown as
        // 5.8.
        assertEquals("Destination: 5.5, 64.0, -2.5, 5.8 blocks away", say(game, "/lodestar show"));
        // Chat size before the command, so that only the lines list adds are compared.
        int before = game.chat().size();
        game.command("/lodestar list");
        // Recent destinations are numbered newest first, and each carries its dimension.
        assertEquals(List.of("1. 5.5, 64.0, -2.5 in Overworld", "2. 10.0, 64.0, 20.0 in Overworld"),
                game.chat().subList(before, game.chat().size()));
        // use takes the number that list shows. Only two entries exist, so 3 is refused below and
        // the target stays at entry 2.
        assertEquals("Destination set: 10.0, 64.0, 20.0", say(game, "/lodestar use 2"));
        assertEquals("No such recent destination.", say(game, "/lodestar use 3"));
        assertTrue(say(game, "/lodestar show").startsWith("Destination: 10.0, 64.0, 20.0,"));
        assertEquals("Destination cleared.", say(game, "/lodestar clear"));
        assertEquals("No destination set.", say(game, "/lodestar show"));
    }

    @Test
    void toggleReturnPointAndMark() {
        GameHost game = Game.join();
        assertEquals("Lodestar guide paused.", say(game, "/lodestar toggle"));
        say(game, "/lodestar set 1 64 1");
        // Set while paused: the place is kept, with a notice that the guide is off.
        assertEquals("Destination set: 1.0, 64.0, 1.0", game.chat().get(game.chat().size() - 2));
        assertEquals("Lodestar guide paused.", Game.lastChat(game));
        assertEquals("Lodestar guide on.", say(game, "/lodestar toggle"));

        assertEquals("No return point marked yet.", say(game, "/lodestar return"));
        // Marking takes the player's own position, so moving first fixes where the return point
        // lands.
        game.minecraft().player.setPos(7.5, 64, 3.5);
        assertEquals("Return point saved.", say(game, "/lodestar return mark"));
        game.minecraft().player.setPos(0.5, 64, 0.5);
        // Sets the destination to the marked point, which show then reads back.
        say(game, "/lodestar return");
        assertTrue(say(game, "/lodestar show").startsWith("Destination: 7.5, 64.0, 3.5,"), Game.lastChat(game));
        // Looking level over flat ground: no block in view, the target stays.
        assertEquals("No block in view to guide to.", say(game, "/lodestar mark"));
        assertTrue(say(game, "/lodestar show").startsWith("Destination: 7.5, 64.0, 3.5,"));
    }

    @Test
    void favoriteAndJourney() {
        GameHost game = Game.join();
        // favorite needs a current destination to name, and there is none yet.
        assertEquals("No destination set.", say(game, "/lodestar favorite Nowhere"));
        assertEquals("The journey has no stops.", say(game, "/lodestar journey start"));
        assertEquals("No journey is running.", say(game, "/lodestar journey skip"));
        say(game, "/lodestar set 30 64 0");
        game.command("/lodestar favorite Old Mill");
        game.command("/lodestar journey add");
        say(game, "/lodestar set 0 64 40");
        game.command("/lodestar journey add");
        // Clearing first shows that starting the journey sets the target from its first stop
        // rather than keeping what was left set.
        say(game, "/lodestar clear");
        game.command("/lodestar journey start");
        assertTrue(say(game, "/lodestar show").startsWith("Destination: 30.0, 64.0, 0.0,"), Game.lastChat(game));
        game.command("/lodestar journey skip");
        assertTrue(say(game, "/lodestar show").startsWith("Destination: 0.0, 64.0, 40.0,"), Game.lastChat(game));
        // Skipping past the last stop ends the journey and leaves no destination.
        game.command("/lodestar journey skip");
        assertEquals("No destination set.", say(game, "/lodestar show"));

        game.command("/lodestar destinations");
        // One tick lets the screen opened by the command appear before it is checked.
        game.tick(1);
        assertInstanceOf(PlacesScreen.class, game.screen());
        assertTrue(Game.drawn(game).contains("Old Mill"), () -> Game.drawn(game).toString());
    }

    @Test
    void refusedInput() {
        GameHost game = Game.join();
        // An unknown subcommand is refused by the command parser with its generic message.
        assertEquals("Incorrect argument for command", say(game, "/lodestar fly"));
        // After leaving the world, commands answer that a world is needed.
        game.leave();
        assertEquals("Join a world first.", say(game, "/lodestar show"));
    }
}
