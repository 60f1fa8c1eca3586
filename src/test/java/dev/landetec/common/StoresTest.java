/*
 * Checks that DestinationStore keeps one DestinationBook per key and writes all of it back.
 * Version 1 and 2 files are migrated to version 5, and the old text is kept once in a .bak file. A
 * damaged file is never loaded and never saved over. ExplorationStore gets the same migrate,
 * reload and refusal checks. DEST and PLACE are JSON fragments reused to build old and damaged
 * files.
 */
package dev.landetec.common;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** DestinationStore and ExplorationStore as the client uses them: load at login, save after each change. */
class StoresTest {
    private static final String DEST = "{\"dimension\":\"minecraft:overworld\",\"point\":{\"x\":1,\"y\":2,\"z\":3}}";
    /**
     * "MINE" is a legacy icon value. The exploration test shows it read back as
     * minecraft:iron_pickaxe.
     */
    private static final String PLACE = "{\"destination\":" + DEST + ",\"name\":\"Mine\",\"icon\":\"MINE\",\"color\":null}";

    @TempDir
    Path dir;

    private static Place place(String name, double x) {
        // z = -x, an icon and a colour give every field a non-default value, so a lost field shows
        // in the comparison.
        return new Place(new Destination("minecraft:overworld", new Point(x, 64, -x)), name, "minecraft:bell", 0x12ab34);
    }

    /**
     * Arrays.asList is used because List.of rejects nulls, and the return point or home may be
     * null. Ten properties are listed, so books match only when all ten survive.
     */
    private static List<Object> state(DestinationBook book) {
        return Arrays.asList(book.activePlace(), book.recentPlaces(), book.enabled(), book.favorites(), book.returnPoint(),
                book.home(), book.queue(), book.journeyRunning(), book.arrivalLatched(), book.loopStops());
    }

    /**
     * A fresh store for each reload, so the result comes from the file and not from memory.
     */
    private static DestinationBook reload(Path file, String key) throws IOException {
        var store = new DestinationStore(file);
        store.load();
        return store.book(key);
    }

    @Test
    void destinationsSaveAndLoadBackWhole() throws IOException {
        Path file = dir.resolve("lodestar-trail/destinations.json");
        var store = new DestinationStore(file);
        store.load();
        DestinationBook book = store.book("world/player");
        book.saveFavorite(place("Mine", 10));
        book.markHome(place("Home", 0));
        book.markReturn(Place.of(new Destination("minecraft:the_nether", new Point(1.5, 70, 2.5))));
        book.set(place("Old", 5));
        book.startRoute(new RoutePlan("Tour", List.of(place("A", 1), place("B", 2), place("C", 3)), true));
        // The player at (1, 64, -1) is on stop A, so arrival latches and is saved with the route.
        assertTrue(book.updateArrival("minecraft:overworld", new Point(1, 64, -1), 3));
        book.toggle();
        // Requesting an unused key creates a default book, which must reload equal to a new
        // DestinationBook.
        store.book("other");
        store.save();

        assertEquals(state(book), state(reload(file, "world/player")));
        assertEquals(state(new DestinationBook()), state(reload(file, "other")));
        // Only the destinations file remains after saving, with no temporary or backup file beside
        // it.
        try (var files = Files.list(file.getParent())) {
            assertEquals(List.of(file), files.toList());
        }
    }

    @Test
    void olderSchemasMigrateWithOneBackup() throws IOException {
        Path file = dir.resolve("destinations.json");
        // Both old formats should become this book: active place at (1, 2, 3), everything else
        // empty or false.
        var expected = new DestinationBook(Place.of(new Destination("minecraft:overworld", new Point(1, 2, 3))),
                List.of(), false, List.of(), null, List.of(), false, false);
        var v1 = "{\"version\":1,\"worlds\":{\"w\":{\"active\":" + DEST + ",\"history\":[],\"enabled\":false}}}";
        var v2 = "{\"version\":2,\"worlds\":{\"w\":{\"active\":" + PLACE.replace("\"Mine\"", "\"\"").replace("MINE", "STAR")
                + ",\"history\":[],\"enabled\":false,\"favorites\":[],\"returnPoint\":null,\"queue\":[],"
                + "\"journeyRunning\":false,\"arrivalLatched\":false}}}";
        for (String[] old : new String[][] {{"1", v1}, {"2", v2}}) {
            Files.writeString(file, old[1]);
            var store = new DestinationStore(file);
            store.load();
            assertEquals(state(expected), state(store.book("w")));
            store.save();
            // The backup is named after the old version, e.g. destinations.json.v1.bak for the
            // version 1 input.
            Path backup = dir.resolve("destinations.json.v" + old[0] + ".bak");
            assertEquals(old[1], Files.readString(backup));
            assertTrue(Files.readString(file).contains("\"version\": 5"));
            Files.delete(backup);
            // Once migrated, a further save writes no new backup.
            store.save();
            assertFalse(Files.exists(backup));
            assertEquals(state(expected), state(reload(file, "w")));
        }
    }

    @Test
    void damagedDestinationsAreKeptAndNeverOverwritten() throws IOException {
        Path file = dir.resolve("destinations.json");
        // A valid version 5 book with every field present, used as the base for each damaged case.
        var book = "{\"active\":null,\"history\":[],\"enabled\":true,\"favorites\":[],\"returnPoint\":null,\"home\":null,"
                + "\"queue\":[],\"journeyRunning\":false,\"arrivalLatched\":false,\"loopStops\":[]}";
        // Damaged in turn: truncated JSON, single quotes, a string version, the newer version 6,
        // an active x of 1e9, a home colour of -1, arrival latched with nothing active, and a
        // duplicate favourite.
        for (String damaged : new String[] {
                "{\"version\":5,\"worlds\":{\"w\":" + book,
                "{\"version\":5,\"worlds\":{\"w\":" + book.replace('"', '\'') + "}}",
                "{\"version\":\"5\",\"worlds\":{}}",
                "{\"version\":6,\"worlds\":{}}",
                "{\"version\":5,\"worlds\":{\"w\":" + book.replace("\"active\":null", "\"active\":" + PLACE.replace("1,", "1e9,")) + "}}",
                "{\"version\":5,\"worlds\":{\"w\":" + book.replace("\"home\":null", "\"home\":" + PLACE.replace("null", "-1")) + "}}",
                "{\"version\":5,\"worlds\":{\"w\":" + book.replace("\"arrivalLatched\":false", "\"arrivalLatched\":true") + "}}",
                "{\"version\":5,\"worlds\":{\"w\":" + book.replace("\"favorites\":[]", "\"favorites\":[" + PLACE + "," + PLACE + "]") + "}}",
        }) {
            // A good file is loaded first, so the store holds valid state before the damaged text
            // replaces it.
            Files.writeString(file, "{\"version\":5,\"worlds\":{\"w\":" + book + "}}");
            var store = new DestinationStore(file);
            store.load();
            Files.writeString(file, damaged);
            assertThrows(IOException.class, store::load, damaged);
            // A failed load blocks saving even though an earlier load succeeded, and the damaged
            // file stays as written.
            assertThrows(IOException.class, store::save);
            assertEquals(damaged, Files.readString(file));
        }
    }

    @Test
    void explorationLibraryMigratesAndLoadsBack() throws IOException {
        // The world key contains a colon and a slash, and worldDirectory must map it to a usable
        // path.
        Path file = ExplorationStore.worldDirectory(dir, "server:1/Steve").resolve("library.json");
        Files.createDirectories(file.getParent());
        var v1 = "{\"version\":1,\"routes\":[{\"name\":\"Loop\",\"stops\":[" + PLACE + "],\"loop\":true}],"
                + "\"portals\":[{\"entrance\":" + DEST + ",\"exit\":" + DEST.replace("overworld", "the_nether") + "}]}";
        Files.writeString(file, v1);
        var store = new ExplorationStore(file);
        var library = store.load();
        assertEquals("minecraft:iron_pickaxe", library.routes().get(0).stops().get(0).icon());
        store.save(library);
        // The migrated save keeps the version 1 text as library.json.v1.bak.
        assertEquals(v1, Files.readString(file.resolveSibling("library.json.v1.bak")));
        var again = new ExplorationStore(file).load();
        assertEquals(library.routes(), again.routes());
        assertEquals(library.portals(), again.portals());

        // Two routes named "Loop" are refused on load, and saving is then refused as well.
        Files.writeString(file, v1.replace("\"Loop\"", "\"Loop\"}, {\"name\":\"Loop\""));
        assertThrows(IOException.class, store::load);
        assertThrows(IOException.class, () -> store.save(library));
    }
}
