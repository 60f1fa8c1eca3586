/*
 * Checks AppearanceStore against a temporary directory. Presets written by one store are read back
 * by a fresh store in insertion order and capped at eight. A file that fails to parse is neither
 * loaded nor overwritten, and it blocks further puts.
 */
package dev.landetec.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppearanceStoreTest {
    @TempDir Path dir;

    @Test void looksAreKeptInOrderUpToEight() throws IOException {
        // The lodestar-trail subdirectory does not exist yet, so the store's writes must create it
        // for the reload below to find the file.
        Path file = dir.resolve("lodestar-trail/appearances.json");
        var store = new AppearanceStore(file); store.load();
        assertTrue(store.presets().isEmpty());
        // The four ready looks, followed by four named ones on the next line, fill the store to
        // its limit of eight.
        for (var look : ReadyLooks.values()) store.put(look.name(), look.appearance(false));
        for (int i = 0; i < 4; i++) store.put("Look " + i, ReadyLooks.FIREFLY.appearance(true));
        // A new name at eight presets is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> store.put("Ninth", ReadyLooks.MOONLIT.appearance(true)));
        store.put("MOONLIT", ReadyLooks.STARLIGHT.appearance(true)); // replacing stays allowed when full
        store.remove("Look 0");
        var again = new AppearanceStore(file); again.load();
        // MOONLIT keeps its first slot after being replaced, and removing Look 0 leaves seven
        // names in the order they were first added.
        assertEquals(List.of("MOONLIT", "FIREFLY", "STARLIGHT", "QUIET_COMPASS", "Look 1", "Look 2", "Look 3"), List.copyOf(again.presets().keySet()));
        assertEquals(ReadyLooks.STARLIGHT.appearance(true), again.presets().get("MOONLIT"));
    }

    @Test void aDamagedFileIsLeftAlone() throws IOException {
        Path file = dir.resolve("appearances.json");
        var store = new AppearanceStore(file); store.load();
        store.put("Dusk", ReadyLooks.MOONLIT.appearance(false));
        // An unknown style is refused with the whole file, and so is broken JSON.
        for (String text : List.of(Files.readString(file).replace("AURORA", "PLASMA"), "{\"version\":1,\"looks\":[")) {
            // Overwrites the good file with the damaged text before a fresh store tries to read
            // it.
            Files.writeString(file, text);
            var broken = new AppearanceStore(file);
            assertThrows(IOException.class, broken::load);
            assertTrue(broken.presets().isEmpty());
            // A store whose load failed also refuses to put. The check below shows the damaged
            // text was not rewritten.
            assertThrows(IOException.class, () -> broken.put("Dawn", ReadyLooks.FIREFLY.appearance(false)));
            assertEquals(text, Files.readString(file));
        }
    }
}
