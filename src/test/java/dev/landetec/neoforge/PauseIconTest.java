/*
 * Checks the mod's pause-menu icon by finding it among the blits the rendered pause screen
 * records, matched by its texture path. The first test hovers over and clicks a point inside the
 * icon, expects Home, then presses Esc and expects the very same pause screen back. The second
 * test relabels the Options button through a screen-init listener registered before pausing, and
 * expects the icon still drawn once.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The pause-menu icon: Esc in game shows it; a click opens Home, which goes back to the pause menu. */
class PauseIconTest {

    @Test
    void pauseMenuIconOpensHomeOverThePauseMenu() {
        GameHost game = Game.join();
        game.pause();
        // The instance is kept so that assertSame can later prove Home returns to this pause
        // screen rather than to a new one.
        Screen pause = assertInstanceOf(PauseScreen.class, game.screen());
        List<GuiGraphics.Blit> icons = game.renderScreen().blits.stream()
                .filter(b -> b.texture().toString().equals("lodestar_trail:textures/gui/pause_icon.png")).toList();
        assertEquals(1, icons.size(), "the mod's icon on the pause menu");
        GuiGraphics.Blit icon = icons.get(0);
        // 8 pixels in from the blit's corner is a point inside the icon, used for both the hover
        // and the click.
        game.moveMouse(icon.x() + 8, icon.y() + 8);
        assertTrue(Game.drawn(game).contains("Open Lodestar"), "the icon's tooltip");
        game.click(icon.x() + 8, icon.y() + 8);
        assertInstanceOf(HomeScreen.class, game.screen());
        assertTrue(Game.drawn(game).size() > 3, "Home shows its text");
        game.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertSame(pause, game.screen(), "Home's parent is the pause menu");
    }

    @Test
    void aButtonAnotherModLabelsWithLiteralTextLeavesTheIconInPlace() {
        GameHost game = Game.join();
        // Registered before pause so it runs when the pause screen initialises; any Button reading
        // "Options..." gets the literal text "Settings".
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Init.Post event) -> {
            for (var child : event.getListenersList())
                if (child instanceof Button button && button.getMessage().getString().equals("Options..."))
                    button.setMessage(Component.literal("Settings"));
        });
        game.pause();
        assertTrue(Game.drawn(game).contains("Settings"));
        // Exactly one icon: losing it or drawing it twice both fail.
        assertEquals(1, game.renderScreen().blits.stream()
                .filter(b -> b.texture().toString().equals("lodestar_trail:textures/gui/pause_icon.png")).count());
    }
}
