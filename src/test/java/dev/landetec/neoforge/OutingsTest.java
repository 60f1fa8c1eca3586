/*
 * Drives the Outings screen through Home with clicks and key presses. One test walks the player so
 * history records an outing, retraces it from the list, and walks back to check when the finish
 * message appears. The other saves a journey and learns a portal, then checks what the Journeys
 * and Portals tabs draw. Each step that reads a screen or chat follows the ticks or input that
 * produce it.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Outings, opened from Home: the walked history and its retrace; the Journeys and Portals tabs. */
class OutingsTest {

    @Test
    void listsAWalkAndRetracesIt() {
        GameHost game = Game.join();
        // Sixty positions, x 1 to 60, one tick each, so the outing runs east from near x 1.
        walk(game, 1, 60);
        Game.home(game);
        Game.click(game, "Outings");
        game.tick(5);
        List<String> drawn = Game.drawn(game);
        // The outing's label is the first drawn text starting with "Today"; if there is none, the
        // error carries everything drawn.
        String outing = drawn.stream().filter(t -> t.startsWith("Today")).findFirst().orElseThrow(() -> new AssertionError(drawn));
        assertTrue(drawn.containsAll(List.of("Outings", "Journeys", "Portals", "Choose an outing.")), drawn.toString());
        Game.click(game, outing);
        assertTrue(Game.hover(game, "Retrace").contains("Walk back along this outing."));
        Game.click(game, "Retrace");
        assertNull(game.screen());
        Game.home(game);
        assertTrue(Game.drawn(game).contains("Retracing your path."));
        Game.click(game, "Places");
        Game.click(game, "Recent");
        assertTrue(Game.drawn(game).contains("Retracing"));
        // 256 is GLFW's Escape key, pressed twice to close the screens opened above before walking
        // again.
        game.keyPress(256);
        game.keyPress(256);
        // Walking back only as far as x 30 must not finish the retrace; going on to x 0, past the
        // walk's start at x 1, must.
        walk(game, 59, 30);
        assertNotEquals("Retrace finished.", Game.lastChat(game));
        walk(game, 29, 0);
        assertEquals("Retrace finished.", Game.lastChat(game));
    }

    /** The player walks east or west along z 0.5, a block a tick, from x to x; history is recording. */
    private static void walk(GameHost game, int from, int to) {
        // The stop value is to plus one step, so to itself is walked: from 59 to 30 steps by -1
        // and stops at 29. When from equals to, the step is 0 and the loop runs zero times.
        for (int x = from; x != to + Integer.signum(to - from); x += Integer.signum(to - from)) {
            game.minecraft().player.setPos(x + 0.5, 64, 0.5);
            game.tick(1);
        }
    }

    @Test
    void journeysAndPortalsTabsShowWhatWasSaved() {
        GameHost game = Game.places();
        Game.saveJourney(game);
        game.keyPress(256);
        // A portal block at the player's feet, some ticks, then the dimension change are what lead
        // to "Portal learned." being checked after 12 more ticks.
        game.minecraft().level.setBlock(game.minecraft().player.blockPosition(), Blocks.NETHER_PORTAL.defaultBlockState(), 3);
        game.tick(5);
        game.changeDimension(Level.NETHER);
        game.tick(12);
        assertEquals("Portal learned.", Game.lastChat(game));
        Game.home(game);
        Game.click(game, "Outings");
        Game.click(game, "Journeys");
        assertTrue(Game.drawn(game).containsAll(List.of("My journey", "2 stops", "Choose a journey.", "Import code")));
        Game.click(game, "My journey");
        assertTrue(Game.drawn(game).containsAll(List.of("1. Alpha", "2. Beta", "Start", "Edit", "Copy code", "Delete")));
        Game.click(game, "Portals");
        Game.click(game, "Overworld (1, 1) to Nether");
        assertTrue(Game.drawn(game).containsAll(List.of("1, 64, 1", "Forget")), Game.drawn(game).toString());
    }
}
