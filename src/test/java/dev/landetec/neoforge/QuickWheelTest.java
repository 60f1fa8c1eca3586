/*
 * Drives the quick wheel with the host's key hold and release, ticking after each. The wheel
 * helper holds the key, checks that QuickGuideScreen opened, then points at a label by hovering or
 * at the screen centre, releases, and ticks. The tests cover Set home followed by Guide home, Save
 * here opening the place editor, pausing and resuming the guide, and releasing at the centre or
 * after Esc leaving nothing set.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The quick wheel: hold its key, rest the pointer on a segment, release the key to run it. */
class QuickWheelTest {

    /** Holds the quick key until the wheel opens, points at label (null: the centre) and lets go; the tick after runs it. */
    private static void wheel(GameHost game, String label) {
        game.holdKey("quick");
        // The wheel screen only appears once a tick has passed with the key held.
        game.tick(1);
        assertInstanceOf(QuickGuideScreen.class, game.screen());
        if (label != null) Game.hover(game, label);
        else game.moveMouse(game.screen().width / 2.0, game.screen().height / 2.0);
        game.releaseKey("quick");
        // The segment under the pointer is run on this tick after the release, not by the release
        // itself.
        game.tick(1);
    }

    @Test
    void setsHomeThenGuidesHome() {
        GameHost game = Game.join();
        game.holdKey("quick");
        game.tick(1);
        assertTrue(Game.drawn(game).containsAll(List.of("Quick guide", "Cancel", "Set home", "Walk back", "Save here", "Pause guide")));
        assertTrue(Game.hover(game, "Set home").contains("Make this spot home"));
        // The pointer still rests on Set home from the hover above, so this release runs Set home.
        game.releaseKey("quick");
        game.tick(1);
        assertNull(game.screen());
        assertEquals("Home saved.", game.actionBar());
        // Home was saved at the join spot 0.5, 64, 0.5; standing 40 blocks along z makes the
        // expected distance 40.0.
        game.minecraft().player.setPos(0.5, 64, 40.5);
        game.tick(1);
        wheel(game, "Guide home");
        assertNull(game.screen());
        game.command("/lodestar show");
        assertEquals("Destination: 0.5, 64.0, 0.5, 40.0 blocks away", Game.lastChat(game));
    }

    @Test
    void savesHereAndPausesTheGuide() {
        GameHost game = Game.join();
        wheel(game, "Save here");
        assertInstanceOf(PlaceEditorScreen.class, game.screen());
        game.keyPress(256);
        assertNull(game.screen());
        game.command("/lodestar set 0 64 30");
        game.tick(1);
        wheel(game, "Pause guide");
        assertEquals("Lodestar guide paused.", Game.lastChat(game));
        game.tick(1);
        // Once the guide is paused, the wheel offers Resume guide under that label.
        wheel(game, "Resume guide");
        assertEquals("Lodestar guide on.", Game.lastChat(game));
    }

    @Test
    void releasedAtTheCentreOrClosedWithEscDoesNothing() {
        GameHost game = Game.join();
        wheel(game, null);
        assertNull(game.screen());
        game.tick(1);
        game.holdKey("quick");
        game.tick(1);
        Game.hover(game, "Set home");
        // Esc closes the wheel while the key is still held; the later release runs nothing. No
        // action bar and no destination show this.
        game.keyPress(256);
        game.releaseKey("quick");
        game.tick(1);
        assertNull(game.screen());
        assertNull(game.actionBar());
        game.command("/lodestar show");
        assertEquals("No destination set.", Game.lastChat(game));
    }
}
