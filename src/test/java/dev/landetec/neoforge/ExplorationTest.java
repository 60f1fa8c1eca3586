/*
 * Checks that walking through a nether portal makes the mod learn it and write it to a
 * library.json under its config folder. It also checks that guidance from a dimension other than
 * the destination's heads for a learned portal. throughPortal builds a portal one block east,
 * steps into it and switches dimension, so each call moves the player one more block east.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landetec.common.Destination;
import dev.landetec.common.Point;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** Portal learning, and guidance from another dimension heading for a learned portal. */
class ExplorationTest {
    /**
     * Feet height: the block just above the host's ground level.
     */
    private static final int FEET = GameHost.GROUND + 1;

    /** Steps one block east into a nether portal there, then travels to the dimension. */
    private static void throughPortal(GameHost game, net.minecraft.resources.ResourceKey<Level> to) {
        LocalPlayer player = game.minecraft().player;
        game.minecraft().level.setBlock(BlockPos.containing(player.getX() + 1, player.getY(), player.getZ()), Blocks.NETHER_PORTAL.defaultBlockState(), 3);
        player.setPos(player.getX() + 1, player.getY(), player.getZ());
        // One tick with the player inside the portal block lets the mod see the portal before the
        // dimension changes.
        game.tick(1);
        game.changeDimension(to);
        // Gives the mod ticks in the new dimension before the caller reads chat and files.
        game.tick(12);
    }

    @Test
    void portalsAreLearnedAndGuidanceFromTheNetherHeadsForOne() throws Exception {
        GameHost game = Game.join();
        LocalPlayer player = game.minecraft().player;
        game.command("/lodestar set 40.5 64 0.5");
        // Walks east one block per tick up to x 5.5, so the portal lands at block x 6 and the
        // player enters it at 6.5.
        for (int x = 1; x <= 5; x++) {
            player.setPos(x + 0.5, FEET, 0.5);
            game.tick(1);
        }
        throughPortal(game, Level.NETHER);
        assertEquals(1, Collections.frequency(game.chat(), "Portal learned."), game.chat().toString());
        Path library;
        // Found by file name anywhere under exploration, so the test does not depend on the
        // subfolder it sits in.
        try (Stream<Path> files = Files.walk(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail/exploration"))) {
            library = files.filter(f -> f.endsWith("library.json")).findFirst().orElseThrow();
        }
        assertTrue(Files.readString(library).contains("minecraft:the_nether"), Files.readString(library));
        // The other-dimension notice is the second-newest line, not the newest.
        assertEquals("Your destination is in Overworld.", game.chat().get(game.chat().size() - 2));

        // In the Nether the player stands at 6.5, so this portal is at block x 7 and is entered at
        // 7.5.
        throughPortal(game, Level.OVERWORLD);
        assertEquals(2, Collections.frequency(game.chat(), "Portal learned."), game.chat().toString());

        game.changeDimension(Level.NETHER);
        player = game.minecraft().player;
        // Twenty-eight blocks west of that Nether portal, with the destination still in the
        // Overworld.
        player.setPos(-20.5, FEET, 0.5);
        game.tick(2);
        // Guidance aims at the learned Nether portal, at the point where the player entered it
        // (7.5), instead of at the Overworld destination.
        assertEquals(new Destination("minecraft:the_nether", new Point(7.5, FEET, 0.5)), LandeTec.client.guidanceTarget());
        assertFalse(LandeTec.client.route().isEmpty());
        // Coming back to the Nether does not repeat the other-dimension notice.
        assertEquals(1, Collections.frequency(game.chat(), "Your destination is in Overworld."));
    }
}
