/*
 * Boots the client through the test host and checks what mod construction registers. It writes a
 * client TOML config with navigationMode and six key mappings in the lodestar_trail category. It
 * also provides a config screen factory that yields YourGuideScreen and the /lodestar command. The
 * second test checks that an edit to the config file after setup is not read back into
 * ClientConfig.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** The boot: LandeTecNeoForge constructed by the loader registers its config, keys, screen factory and commands. */
class BootTest {

    @Test
    void bootRegistersConfigKeysScreenAndCommands() throws Exception {
        GameHost game = Game.join();
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail-client.toml")).contains("navigationMode"));
        // Counts only keys in the mod's category, so vanilla and other mods' keys are left out.
        assertEquals(6, Arrays.stream(game.minecraft().options.keyMappings)
                .filter(k -> k.getCategory().equals("key.categories.lodestar_trail")).count());
        assertEquals(78, game.key("quick").getKey().getValue());
        IConfigScreenFactory factory = game.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // A null parent screen is accepted when the factory builds the screen.
        assertInstanceOf(YourGuideScreen.class, factory.createScreen(game.container(), null));
        game.command("/lodestar");
        // The chat reply to /lodestar must mention the command. The text is used as the failure
        // message.
        assertTrue(Game.lastChat(game).contains("/lodestar"), Game.lastChat(game));
    }

    @Test
    void anEditToTheConfigFileIsNotReadOnceSetUpHasRun() throws Exception {
        Game.host();
        Path file = FMLPaths.CONFIGDIR.get().resolve("lodestar-trail-client.toml");
        // Waits before editing the file, so the write lands after setup.
        Thread.sleep(300);
        Files.writeString(file, Files.readString(file).replace("reducedMotion = false", "reducedMotion = true"));
        // NeoForge's watcher would read the change about half a second after the write.
        Thread.sleep(1500);
        // The value still reads false after the watcher's delay, so the edit was ignored.
        assertFalse(ClientConfig.REDUCED_MOTION.get());
    }
}
