/*
 * Loads and saves every player's DestinationBook as one pretty-printed JSON document, keyed by
 * world and player string. load parses into a fresh map and switches to it only after the whole
 * file has been read. save refuses to run until a load has succeeded, so an unreadable file is
 * never replaced. Schema versions 1 to 4 are upgraded on read, and the first successful save backs
 * up the old file before writing version 5.
 */
package dev.landetec.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Durable JSON v5 store. Load failures never cause an overwrite. */
public final class DestinationStore {
    /**
     * The limit applies to the file size on load and to the encoded UTF-8 length on save.
     */
    static final int MAX_BYTES = 8 * 1024 * 1024;
    private static final Gson GSON =
            new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private final Path file;
    private Map<String, DestinationBook> worlds = new HashMap<>();
    private boolean writable;
    private String migrateVersion;

    public DestinationStore(Path file) {
        this.file = file;
    }

    public void load() throws IOException {
        // Cleared first so that a failed load leaves the store read-only.
        writable = false;
        migrateVersion = null;
        var loaded = new HashMap<String, DestinationBook>();
        if (Files.exists(file)) {
            if (Files.size(file) > MAX_BYTES) {
                throw new IOException("Destination file exceeds 8 MiB");
            }
            try {
                JsonObject root = JsonDocuments.parse(Files.readString(file, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // toString yields JSON text, so only an unquoted version number matches; a version
                // written as a string keeps its quotes and is rejected.
                String version = root.has("version") ? root.get("version").toString() : "";
                if (!version.equals("1")
                        && !version.equals("2")
                        && !version.equals("3")
                        && !version.equals("4")
                        && !version.equals("5")) {
                    throw new IllegalArgumentException("Unsupported destination schema");
                }
                // A pre-5 version is kept so the next save can back up the file under that
                // version.
                migrateVersion = version.equals("5") ? null : version;
                for (var entry : root.getAsJsonObject("worlds").entrySet()) {
                    JsonObject book = entry.getValue().getAsJsonObject();
                    // Version 1 held only active, history and enabled, as bare destinations.
                    if (version.equals("1")) {
                        var history = new ArrayList<Destination>();
                        for (JsonElement item : book.getAsJsonArray("history")) {
                            history.add(readDestination(item));
                        }
                        var active = book.get("active").isJsonNull()
                                ? null
                                : readDestination(book.get("active"));
                        loaded.put(
                                entry.getKey(),
                                new DestinationBook(active, history, bool(book, "enabled")));
                        continue;
                    }
                    var restored = new DestinationBook(
                            nullablePlace(book.get("active")),
                            places(book, "history"),
                            bool(book, "enabled"),
                            places(book, "favorites"),
                            nullablePlace(book.get("returnPoint")),
                            places(book, "queue"),
                            bool(book, "journeyRunning"),
                            bool(book, "arrivalLatched"));
                    // loopStops appears from version 3 and home from version 4; restoreLoop
                    // rejects a loop on a book whose journey is not running.
                    if (!version.equals("2")) {
                        restored.restoreLoop(PlaceJson.places(book, "loopStops", NavigationLimits.ROUTE_STOPS));
                    }
                    if ((version.equals("4") || version.equals("5"))
                            && !book.get("home").isJsonNull()) {
                        restored.markHome(PlaceJson.place(book.get("home")));
                    }
                    loaded.put(entry.getKey(), restored);
                }
            } catch (RuntimeException ex) {
                // Missing keys, wrong JSON types and rejected book invariants all surface as
                // runtime exceptions and become one IOException, leaving the previous worlds map
                // in place and the store read-only.
                throw new IOException(
                        "Cannot read destinations; original file preserved", ex);
            }
        }
        // A missing file counts as an empty store that may be written.
        worlds = loaded;
        writable = true;
    }

    public DestinationBook book(String worldPlayerKey) {
        // An unknown key gets a fresh empty book, which is stored and then written on the next
        // save.
        return worlds.computeIfAbsent(worldPlayerKey, ignored -> new DestinationBook());
    }

    public void save() throws IOException {
        if (!writable) {
            throw new IOException("Destination file is read-only after a load failure");
        }
        JsonObject root = new JsonObject();
        root.addProperty("version", 5);
        JsonObject entries = new JsonObject();
        worlds.forEach((key, book) -> {
            var value = new JsonObject();
            value.add("active", GSON.toJsonTree(book.activePlace()));
            var history = new JsonArray();
            book.recentPlaces().forEach(item -> history.add(GSON.toJsonTree(item)));
            value.add("history", history);
            value.addProperty("enabled", book.enabled());
            value.add("favorites", GSON.toJsonTree(book.favorites()));
            value.add("returnPoint", GSON.toJsonTree(book.returnPoint()));
            value.add("home", GSON.toJsonTree(book.home()));
            value.add("queue", GSON.toJsonTree(book.queue()));
            value.addProperty("journeyRunning", book.journeyRunning());
            value.addProperty("arrivalLatched", book.arrivalLatched());
            value.add("loopStops", GSON.toJsonTree(book.loopStops()));
            entries.add(key, value);
        });
        root.add("worlds", entries);
        // Encoding first makes the size check count bytes, not characters.
        ByteBuffer utf8 = StandardCharsets.UTF_8
                .newEncoder()
                .encode(CharBuffer.wrap(GSON.toJson(root)));
        if (utf8.remaining() > MAX_BYTES) {
            throw new IOException("Destination file exceeds 8 MiB; previous save preserved");
        }
        byte[] encoded = new byte[utf8.remaining()];
        utf8.get(encoded);
        Files.createDirectories(file.toAbsolutePath().getParent());
        // The temporary file sits beside the target so the move stays within one directory.
        Path temporary = Files.createTempFile(
                file.toAbsolutePath().getParent(),
                "destinations-",
                ".tmp");
        try {
            Files.write(temporary, encoded);
            // The old file is backed up only after the new content has been written, and before it
            // is replaced.
            if (migrateVersion != null) {
                AtomicFiles.backup(file, migrateVersion);
            }
            try {
                Files.move(
                        temporary,
                        file,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                // Without atomic move support the replace still happens, but not as one step.
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
            // Cleared only after a successful move, so a failed save retries the backup next time.
            migrateVersion = null;
        } finally {
            // After a successful move the temporary file is gone; after a failure this removes the
            // partial copy.
            Files.deleteIfExists(temporary);
        }
    }

    private static Destination readDestination(JsonElement element) {
        return PlaceJson.destination(element);
    }

    private static boolean bool(JsonObject value, String key) {
        return PlaceJson.bool(value, key);
    }

    private static Place nullablePlace(JsonElement item) {
        return item.isJsonNull() ? null : PlaceJson.place(item);
    }

    private static List<Place> places(JsonObject book, String key) {
        // QUEUE_LIMIT + 1 is 64, enough for the 32 favourites and the 63 queued stops; the book
        // constructor enforces the tighter limits.
        return PlaceJson.places(book, key, DestinationBook.QUEUE_LIMIT + 1);
    }
}
