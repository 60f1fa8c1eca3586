/*
 * Presses the mod's key mappings through the host as a player would, and checks the chat, the open
 * screens and the destination each key leads to. Each test joins a new world, so the player starts
 * at the spawn point.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landetec.common.Point;

import host.GameHost;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The six key mappings, pressed as a player presses them (the unbound ones bound first, as in Controls). */
class KeysTest {

    @Test
    void quickKeyOpensTheWheelWhileHeld() {
        GameHost game = Game.join();
        // The quick key works while it is held: the wheel opens on the first tick, stays through
        // three more, and closes on the tick after release.
        game.holdKey("quick");
        game.tick(1);
        assertInstanceOf(QuickGuideScreen.class, game.screen());
        game.tick(3);
        assertInstanceOf(QuickGuideScreen.class, game.screen());
        game.releaseKey("quick");
        game.tick(1);
        assertNull(game.screen());
    }

    @Test
    void toggleAndPickerKeys() {
        GameHost game = Game.join();
        game.pressKey("toggle");
        game.tick(1);
        assertEquals("Lodestar guide paused.", Game.lastChat(game));
        game.pressKey("toggle");
        game.tick(1);
        assertEquals("Lodestar guide on.", Game.lastChat(game));
        game.pressKey("picker");
        game.tick(1);
        assertInstanceOf(HomeScreen.class, game.screen());
    }

    @Test
    void markLookMarkReturnAndGoBackKeys() {
        GameHost game = Game.join();
        LocalPlayer player = game.minecraft().player;
        // Places a stone block one above the ground, in front of the player.
        BlockPos block = new BlockPos(3, GameHost.GROUND + 1, 8);
        game.minecraft().level.setBlock(block, Blocks.STONE.defaultBlockState(), 3);
        Vec3 center = new Vec3(3.5, GameHost.GROUND + 1.5, 8.5), to = center.subtract(player.getEyePosition());
        // Yaw comes from atan2(-dx, dz), because Minecraft's yaw is 0 when facing +z.
        player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        // Pitch comes from atan2(-dy, horizontal distance) and is positive when looking down, so
        // the eye aims at the block's centre.
        player.setXRot((float) Math.toDegrees(Math.atan2(-to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
        game.pressKey("mark_look");
        game.tick(1);
        assertEquals("Guiding to the block you looked at.", Game.lastChat(game));
        Point target = LandeTec.client.book().active().point();
        // The target lies within a block of the stone's centre but in an air block, so it sits in
        // front of the face and not inside the stone.
        assertTrue(target.distance(TrailClient.point(center)) < 1, target.toString());
        assertTrue(game.minecraft().level.getBlockState(BlockPos.containing(target.x(), target.y(), target.z())).isAir(), target.toString());

        // Marked before moving, so the return point is the spawn point.
        game.pressKey("mark_return");
        game.tick(1);
        assertEquals("Return point saved.", Game.lastChat(game));
        player.setPos(20.5, GameHost.GROUND + 1, 20.5);
        game.pressKey("go_back");
        game.tick(1);
        game.command("/lodestar show");
        // Go back guided to the return point marked at spawn, not to where the player now stands.
        assertTrue(Game.lastChat(game).startsWith("Destination: 0.5, 64.0, 0.5,"), Game.lastChat(game));
    }
}
