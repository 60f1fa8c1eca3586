/*
 * Opens the mod's config screen, Your Guide, as the mods list does. It then checks what that
 * screen writes to lodestar-trail-client.toml and appearances.json under the config folder.
 * Helpers scroll to a label and click it, and read one key back from the TOML file, so each change
 * is checked where it ends up on disk. Choices reach the file on Done, while Cancel leaves it as
 * it was.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Your Guide, opened from the mods list: looks saved to the config, saved looks, and NeoForge's Advanced screen. */
class GuideScreenTest {

    /** The mods list's Config button, with the extra options shown. */
    private static GameHost open() {
        GameHost game = Game.join();
        game.openConfigScreen();
        assertInstanceOf(YourGuideScreen.class, game.screen());
        // The extra-options state can carry over from an earlier open in the same game. More
        // options is therefore clicked only when Fewer options is not already shown.
        if (!Game.drawn(game).contains("Fewer options")) Game.click(game, "More options");
        return game;
    }

    /** Scrolls the body from its top until label shows, then clicks it. */
    private static void reach(GameHost game, String label) {
        // Scrolling 50 notches up reaches the top, so every search starts from there.
        game.scroll(100, 120, 50);
        // Then it scrolls one notch down at a time, at most 40 times. Game.click fails the test if
        // the label is still not drawn.
        for (int i = 0; i < 40 && !Game.drawn(game).contains(label); i++) game.scroll(100, 120, -1);
        Game.click(game, label);
    }

    /** The value the client config file holds for key, as written. */
    private static String saved(String key) throws IOException {
        // Lines read key = value, so the value starts key.length() + 3 characters in, after " = ".
        // For palette = "EMBER" it returns "EMBER" with its quotes.
        return Files.readAllLines(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail-client.toml")).stream()
                .filter(line -> line.startsWith(key + " = ")).findFirst().orElseThrow().substring(key.length() + 3);
    }

    @Test
    void doneSavesTheChosenLookAndCancelDropsIt() throws IOException {
        GameHost game = open();
        assertTrue(Game.hover(game, "Fairy").contains("Show the fairy."));
        Game.click(game, "Fairy");
        reach(game, "Ember");
        Game.click(game, "Done");
        // The host opens the config screen with no parent, so Done leaves no screen open.
        assertNull(game.screen(), "back to the mods list's parent");
        assertEquals("\"TRAIL_AND_FAIRY\"", saved("navigationMode"));
        assertEquals("\"EMBER\"", saved("palette"));
        game.openConfigScreen();
        reach(game, "Glacier");
        // Cancel drops the Glacier choice, so the file still holds EMBER.
        Game.click(game, "Cancel");
        assertEquals("\"EMBER\"", saved("palette"));
    }

    @Test
    void savedLookIsKeptShownAndAppliedAgain() throws IOException {
        GameHost game = open();
        reach(game, "Nebula");
        // Clicking the name box gives it focus for the keys below.
        reach(game, "My look");
        game.keyPress(GLFW.GLFW_KEY_END);
        // Seven backspaces from the end erase the seven characters of "My look".
        for (int i = 0; i < 7; i++) game.keyPress(GLFW.GLFW_KEY_BACKSPACE);
        game.type("Dusk");
        Game.click(game, "Save look");
        Path looks = FMLPaths.CONFIGDIR.get().resolve("lodestar-trail/appearances.json");
        assertTrue(Files.readString(looks).contains("Dusk") && Files.readString(looks).contains("NEBULA"));
        assertTrue(Game.drawn(game).contains("Look saved."));
        reach(game, "Glacier");
        // At the bottom, the saved look's button under the name box, which reads Dusk too.
        game.scroll(100, 120, -50);
        // Two texts read Dusk: the name box and the saved look's button. reduce keeps the last one
        // drawn, which is the button.
        GuiGraphics.Text tile = game.renderScreen().texts.stream().filter(t -> t.text().equals("Dusk")).reduce((a, b) -> b).orElseThrow();
        game.click(tile.x() + 2, tile.y() + 3);
        Game.click(game, "Done");
        // Applying Dusk brought back its Nebula palette over the Glacier choice made just before.
        assertEquals("\"NEBULA\"", saved("palette"));
    }

    @Test
    void advancedOpensNeoForgeSettingsAndYourGuideKeepsTheirChange() throws IOException {
        GameHost game = open();
        Screen guide = game.screen();
        reach(game, "Glacier");
        reach(game, "Advanced");
        assertInstanceOf(ConfigurationScreen.class, game.screen());
        assertTrue(Game.drawn(game).contains("Lodestar Trail settings"));
        // Every row's label is text, not a raw key.
        for (int i = 0; i < 30; i++) {
            game.scroll(200, 100, -1);
            Game.drawn(game);
        }
        // Scrolls back to the top, where the Reduced motion row shows.
        for (int i = 0; i < 30; i++) game.scroll(200, 100, 1);
        Game.click(game, "Reduced motion: false");
        Game.click(game, "Done");
        assertSame(guide, game.screen(), "Advanced goes back to Your Guide");
        // The NeoForge screen has already written its own change to the file on its Done.
        assertEquals("true", saved("reducedMotion"));
        Game.click(game, "Done");
        assertEquals("true", saved("reducedMotion"), "the draft took the change from Advanced");
        assertEquals("\"GLACIER\"", saved("palette"), "and kept its own edit");
    }
}
