package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import host.GameHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;

/** Shared set-up: the mod started once in this JVM through the host part, as NeoForge and the game start it. */
final class Game {
    /** Text that is a translation key of the mod's (NeoForge's config screen's too), shown raw because the language file lacks it. */
    private static final Pattern RAW_KEY = Pattern.compile(".*\\b([a-z_]+\\.)?lodestar_trail(\\.[a-zA-Z0-9_]+)+\\b.*");
    private static GameHost host;
    private static int worlds;

    private Game() {
    }

    /** The started game; each test class runs in a JVM of its own, so the mod starts once per class. */
    static GameHost host() {
        try {
            if (host == null) host = new GameHost(LandeTecNeoForge.class, Files.createTempDirectory("lodestar-game"));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return host;
    }

    /** Joins a new flat world (one the player has not been to yet) and runs one tick in it. */
    static GameHost join() {
        GameHost game = host();
        if (game.minecraft().level != null) game.leave();
        try {
            game.join("World " + ++worlds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game.tick(1);
        return game;
    }

    /** The newest chat line; no chat line may be a raw key. */
    static String lastChat(GameHost game) {
        List<String> chat = game.chat();
        for (String line : chat) assertFalse(RAW_KEY.matcher(line).matches(), "raw key in chat: " + line);
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    /** Draws the open screen and gives back its texts, tooltips included; none of them may be a raw key. */
    static List<String> drawn(GameHost game) {
        List<String> texts = game.renderScreen().texts.stream().map(GuiGraphics.Text::text).toList();
        for (String text : texts) assertFalse(RAW_KEY.matcher(text).matches(), "raw key on screen: " + text);
        return texts;
    }

    /** Clicks the first drawn text equal to label, as a player clicks the button or row that shows it. */
    static void click(GameHost game, String label) {
        GuiGraphics.Text text = game.renderScreen().texts.stream().filter(t -> t.text().equals(label)).findFirst().orElse(null);
        assertNotNull(text, "nothing on screen reads " + label);
        game.click(text.x() + 2, text.y() + 3);
    }

    /** Rests the pointer on the first drawn text equal to label; gives back what is drawn then, its tooltip included. */
    static List<String> hover(GameHost game, String label) {
        GuiGraphics.Text text = game.renderScreen().texts.stream().filter(t -> t.text().equals(label)).findFirst().orElse(null);
        assertNotNull(text, "nothing on screen reads " + label);
        game.moveMouse(text.x() + 2, text.y() + 3);
        return drawn(game);
    }

    /** Opens Home with the picker key, as a player does, passing the welcome page if it shows. */
    static void home(GameHost game) {
        game.pressKey("picker");
        game.tick(1);
        if (drawn(game).contains("Get started")) click(game, "Get started");
    }

    /** A new world with the saved places Alpha at (10, 64, 0) and Beta at (0, 64, 20), no target set, and Places open. */
    static GameHost places() {
        GameHost game = join();
        game.command("/lodestar set 10 64 0");
        game.command("/lodestar favorite Alpha");
        game.command("/lodestar set 0 64 20");
        game.command("/lodestar favorite Beta");
        game.command("/lodestar clear");
        game.command("/lodestar destinations");
        game.tick(1);
        return game;
    }

    /** In the open Places: Alpha and Beta added to the journey, which is saved as the route "My journey". */
    static void saveJourney(GameHost game) {
        for (String stop : List.of("Alpha", "Beta")) {
            click(game, stop);
            click(game, "Add to journey");
        }
        click(game, "Journey");
        click(game, "Save journey");
    }
}
