package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource.Batch;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The guides drawn once a place is set: trail, fairy light, arrival effect, beacon and HUD arrow. */
class RenderTest {

    /** A fresh world, the look set as AppearanceSettings.apply sets it, a place set and the guide faded in. */
    private static GameHost guide(NavigationMode mode, TrailStyle style, String place) {
        GameHost game = Game.join();
        ClientConfig.NAVIGATION.set(mode);
        ClientConfig.STYLE.set(style);
        ClientConfig.REDUCED_MOTION.set(false);
        ClientConfig.SPEC.save();
        game.command("/lodestar set " + place);
        game.tick(25);
        return game;
    }

    /** One world frame: the vertices of each glow batch (one per renderer that drew), in drawing order. */
    private static List<List<Vertex>> frame(GameHost game) {
        game.renderWorld(1);
        return game.minecraft().renderBuffers().bufferSource().batches().stream()
                .filter(b -> b.type().toString().equals("lodestar_trail_glow")).map(Batch::vertices).toList();
    }

    private static int channel(Vertex v, int shift) {
        return v.color() >> shift & 0xFF;
    }

    @Test
    void trailRunsToThePlaceAndEachStyleDrawsItsOwnDecorations() {
        Set<Integer> counts = new HashSet<>();
        for (TrailStyle style : TrailStyle.values()) {
            List<List<Vertex>> batches = frame(guide(NavigationMode.TRAIL, style, "~40 ~ ~"));
            assertEquals(1, batches.size(), style + ": the trail alone (no beacon 40 blocks off)");
            List<Vertex> trail = batches.get(0);
            // Camera-relative positions: the trail starts by the player and reaches toward the place 40 blocks east.
            assertTrue(trail.stream().anyMatch(v -> v.x() < 4) && trail.stream().anyMatch(v -> v.x() > 30), style.name());
            assertTrue(trail.stream().allMatch(v -> Math.abs(v.z()) < 2), style.name());
            counts.add(trail.size());
        }
        assertEquals(TrailStyle.values().length, counts.size(), "every style adds its own marks: " + counts);
    }

    @Test
    void obstacleCueMarksWhereAWallCutsTheTrail() {
        GameHost game = guide(NavigationMode.TRAIL, TrailStyle.PRISM, "~40 ~ ~");
        for (int y = 64; y < 90; y++)
            for (int z = -8; z <= 8; z++) game.minecraft().level.setBlock(new BlockPos(20, y, z), Blocks.STONE.defaultBlockState(), 3);
        game.tick(12);
        List<Vertex> marked = frame(game).get(0);
        ClientConfig.OBSTACLE_CUE.set(false);
        int plain = frame(game).get(0).size();
        ClientConfig.OBSTACLE_CUE.set(true);
        assertEquals(plain + 80, marked.size(), "a ring and two bars after the trail");
        // Camera-relative, the wall's near face is at x 19.5: the cue sits before it.
        assertTrue(marked.subList(plain, marked.size()).stream().allMatch(v -> v.x() < 19.5));
    }

    @Test
    void fairyLightIsDrawnLightenedTowardWhite() {
        List<List<Vertex>> batches = frame(guide(NavigationMode.FAIRY, TrailStyle.PRISM, "~40 ~ ~"));
        assertEquals(1, batches.size(), "the fairy alone draws");
        List<Vertex> fairy = batches.get(0);
        assertTrue(fairy.size() > 96, "light and wake: " + fairy.size());
        // The light (three glows, 96 vertices) is the palette colour mixed 85% toward white: every channel >= 216.
        for (Vertex v : fairy.subList(0, 96))
            assertTrue(channel(v, 16) >= 216 && channel(v, 8) >= 216 && channel(v, 0) >= 216, Integer.toHexString(v.color()));
    }

    @Test
    void arrivalEffectPlaysAtThePlaceUnlessMotionIsReduced() {
        GameHost game = guide(NavigationMode.TRAIL, TrailStyle.PRISM, "~10 ~ ~");
        game.minecraft().player.setPos(10.5, 64, 0.5);
        game.tick(3);
        List<List<Vertex>> batches = frame(game);
        assertEquals(1, batches.size(), "no trail or beacon once arrived");
        assertEquals(64, batches.get(0).size(), "a flat star and four rays");
        ClientConfig.REDUCED_MOTION.set(true);
        assertTrue(frame(game).isEmpty());
        ClientConfig.REDUCED_MOTION.set(false);
    }

    /** Whether every vertex lies within a block of the place 10 blocks east (camera-relative). */
    private static boolean atPlace(List<Vertex> batch) {
        return batch.stream().allMatch(v -> Math.abs(v.x() - 10) < 1 && Math.abs(v.z()) < 1);
    }

    @Test
    void beaconShowsWithinRangeAndInSight() {
        GameHost game = guide(NavigationMode.TRAIL, TrailStyle.PRISM, "~10 ~ ~");
        List<List<Vertex>> batches = frame(game);
        assertEquals(2, batches.size(), "trail, then beacon");
        List<Vertex> beacon = batches.get(1);
        assertEquals(96, beacon.size(), "a star over a ring");
        assertTrue(atPlace(beacon));
        // A wall between the eye and the place hides it at the next check.
        for (int y = 64; y < 68; y++)
            for (int z = -3; z <= 3; z++) game.minecraft().level.setBlock(new BlockPos(5, y, z), Blocks.STONE.defaultBlockState(), 3);
        game.tick(6);
        assertTrue(frame(game).stream().noneMatch(RenderTest::atPlace), "hidden behind the wall");
        // Beyond 24 blocks there is none: the trail test's frames, 40 blocks off, hold the trail alone.
    }

    @Test
    void hudArrowDrawsArrowAndDistanceLabel() {
        GameHost game = guide(NavigationMode.ARROW, TrailStyle.PRISM, "~10 ~ ~");
        assertTrue(frame(game).isEmpty(), "arrow mode draws nothing in the world");
        GuiGraphics hud = game.renderHud(1);
        assertEquals(List.of(68), hud.bufferSource().batches().stream().map(b -> b.vertices().size()).toList(), "17 faces");
        assertEquals(List.of("10 m"), hud.texts.stream().map(GuiGraphics.Text::text).toList());
        game.command("/lodestar set ~ ~20 ~");
        game.tick(1);
        assertEquals(List.of("20 m above"), game.renderHud(1).texts.stream().map(GuiGraphics.Text::text).toList());
    }
}
