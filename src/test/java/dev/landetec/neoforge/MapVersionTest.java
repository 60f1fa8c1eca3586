/*
 * Registers Xaero's World Map at 1.47.1 before joining, then checks two things: the login chat
 * names the unsupported version exactly once, and opening the world map screen leaves it with no
 * child widgets, so no map button was added.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import xaero.map.gui.GuiMap;

/** Xaero's World Map in a version Lodestar does not support, and the minimap absent. */
class MapVersionTest {

    @Test
    void unsupportedWorldMapIsNamedAtLoginAndGetsNoButton() {
        // The mod has to be listed before Game.join, because the version notice is looked for in
        // the chat gathered at login.
        ModList.get().add(new ModContainer("xaeroworldmap", "1.47.1"));
        GameHost game = Game.join();
        // A count of exactly one means a repeated notice fails too; the whole chat is passed as
        // the failure message.
        assertEquals(1, game.chat().stream().filter(line -> line.contains("only at version")).count(), game.chat().toString());
        assertTrue(game.chat().contains("Lodestar supports Xaero's World Map only at version 1.47.0; its map buttons stay off."));
        game.minecraft().setScreen(new GuiMap(Level.OVERWORLD, 0, 0));
        assertTrue(game.screen().children().isEmpty());
    }
}
