/*
 * Exercises the per-tick guidance: the route sampled toward the destination, the arrival chime
 * with the journey moving on, and the notice for a destination in another dimension. Tests place
 * blocks or move the player directly, then run ticks so the client recomputes. Results are read
 * from LandeTec.client, from the chat and from the sounds recorded on the player.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landetec.common.Point;
import dev.landetec.common.RouteSampler;

import host.GameHost;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The guidance tick: route, arrival, journeys and the other-dimension notice. */
class GuidanceTest {
    private static final int FEET = GameHost.GROUND + 1;

    /**
     * Returns the reply to /lodestar show, which reports the current destination.
     */
    private static String show(GameHost game) {
        game.command("/lodestar show");
        return Game.lastChat(game);
    }

    @Test
    void routeFollowsTheGroundAndStaysOutOfAWall() {
        GameHost game = Game.join();
        ClientLevel level = game.minecraft().level;
        // Builds a stone wall three blocks high across x = 10, from z -4 to 4, standing between
        // the player and the destination at x 30.5.
        for (int z = -4; z <= 4; z++)
            for (int y = FEET; y < FEET + 3; y++) level.setBlock(new BlockPos(10, y, z), Blocks.STONE.defaultBlockState(), 3);
        game.command("/lodestar set 30.5 64 0.5");
        game.tick(2);
        TrailClient client = LandeTec.client;
        Point eye = TrailClient.point(game.minecraft().player.getEyePosition());
        // Both the sampled route and the one drawn from the eye are held to the same rules.
        for (List<RouteSampler.Sample> route : List.of(client.route(), client.displayedRoute(eye, 0))) {
            assertTrue(route.size() > 5, route.toString());
            boolean overWall = false;
            for (RouteSampler.Sample sample : route) {
                Point p = sample.point();
                // No sample may sit inside a block that has a collision shape.
                assertTrue(level.getBlockState(BlockPos.containing(p.x(), p.y(), p.z())).getCollisionShape(level, BlockPos.containing(p.x(), p.y(), p.z())).isEmpty(), p.toString());
                // In the wall's column, at least one sample must clear its top at FEET + 3.
                // Farther than 3 blocks from the wall's centre at 10.5, samples must keep the
                // configured height over the ground, within 0.6.
                if (Math.floor(p.x()) == 10) overWall |= p.y() >= FEET + 3;
                else if (Math.abs(p.x() - 10.5) > 3) assertEquals(FEET + client.config().heightOffset(), p.y(), 0.6, p.toString());
            }
            assertTrue(overWall, route.toString());
        }
        // The route runs past x 28, close to the destination at 30.5, rather than stopping at the
        // wall.
        assertTrue(client.route().get(client.route().size() - 1).point().x() > 28);
    }

    @Test
    void arrivalChimesOnceWhileStayingAndAJourneyMovesOn() {
        GameHost game = Game.join();
        LocalPlayer player = game.minecraft().player;
        // The chime is switched on in the config so that arrivals make a sound to count.
        ClientConfig.ARRIVAL_CHIME.set(true);
        game.command("/lodestar set 10.5 64 0.5");
        game.command("/lodestar journey add");
        game.command("/lodestar set 0.5 64 30.5");
        game.command("/lodestar journey add");
        game.command("/lodestar clear");
        game.command("/lodestar journey start");
        game.tick(2);
        assertFalse(LandeTec.client.route().isEmpty());
        // No sound yet: the player is about 10 blocks from the first stop.
        assertTrue(player.sounds.isEmpty());

        // One block short of the first stop counts as arrival.
        player.setPos(9.5, FEET, 0.5);
        game.tick(1);
        assertEquals(List.of(SoundEvents.AMETHYST_BLOCK_CHIME), player.sounds);
        assertNotNull(LandeTec.client.arrivedPlace());
        // Arriving at a journey stop moves the destination on to the next stop.
        assertTrue(show(game).startsWith("Destination: 0.5, 64.0, 30.5,"), Game.lastChat(game));
        // Sixty ticks standing still at the stop bring no second chime.
        game.tick(60);
        assertEquals(1, player.sounds.size());

        // The last stop: arriving ends the journey; staying there chimes no more.
        player.setPos(0.5, FEET, 29.5);
        game.tick(60);
        assertEquals(2, player.sounds.size());
        assertEquals("No destination set.", show(game));

        // A destination two blocks away, set while standing at 29.5, counts as reached at once: it
        // chimes and no route is drawn.
        game.command("/lodestar set 0.5 64 31.5");
        game.tick(60);
        assertEquals(3, player.sounds.size());
        assertTrue(LandeTec.client.route().isEmpty());
        game.tick(60);
        assertEquals(3, player.sounds.size());
        // Walking 11 blocks away and coming back to within a block of 31.5 chimes again, so a new
        // chime needs the player to leave first.
        player.setPos(0.5, FEET, 20.5);
        game.tick(1);
        player.setPos(0.5, FEET, 30.5);
        game.tick(1);
        assertEquals(4, player.sounds.size());
    }

    @Test
    void aPlaceInAnotherDimensionIsNoticedOnce() {
        GameHost game = Game.join();
        game.command("/lodestar set 40.5 64 0.5");
        game.changeDimension(Level.NETHER);
        game.tick(1);
        assertEquals("Your destination is in Overworld.", Game.lastChat(game));
        // Twenty more ticks in the Nether still leave exactly one notice.
        game.tick(20);
        assertEquals(1, Collections.frequency(game.chat(), "Your destination is in Overworld."));
        assertTrue(LandeTec.client.route().isEmpty());
        // For a destination in another dimension, show names the dimension instead of giving a
        // distance.
        assertTrue(show(game).startsWith("Destination: 40.5, 64.0, 0.5 in Overworld"), Game.lastChat(game));
    }
}
