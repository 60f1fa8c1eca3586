/*
 * Loads and saves a library of saved routes and portal links as a JSON file with a version field.
 * load() must succeed before save() is allowed. It starts read-only, reads and checks the file,
 * and marks the store writable only after every route and portal is rebuilt, so save() refuses
 * after a failed load. A version 1 file is accepted and remembered, and the next save backs it up
 * before writing version 2.
 */
package dev.landetec.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;

public final class ExplorationStore {
    private final Path file;
    private boolean writable;
    private String migrateVersion;

    public ExplorationStore(Path file) { this.file = file; }

    public ExplorationLibrary load() throws IOException {
        // Cleared first so that a failed reload also blocks saving, and a migration pending from
        // an earlier load is forgotten.
        writable = false; migrateVersion = null;
        ExplorationLibrary result = new ExplorationLibrary();
        // A missing file is not an error: the empty library is returned and saving is allowed.
        if (Files.exists(file)) try {
            if (Files.size(file) > NavigationLimits.LIBRARY_BYTES) throw new IOException("Library is too large");
            JsonObject root = JsonDocuments.parse(Files.readString(file)).getAsJsonObject();
            // toString gives the JSON text of the value, so a number 1 becomes "1", while a string
            // "1" would keep its quotes and be rejected.
            String version = root.get("version").toString();
            if (!version.equals("1") && !version.equals("2")) throw new IOException("Unsupported library schema");
            if (version.equals("1")) migrateVersion = version;
            JsonArray routes = root.getAsJsonArray("routes"), portals = root.getAsJsonArray("portals");
            if (routes.size() > NavigationLimits.SAVED_ROUTES || portals.size() > NavigationLimits.PORTAL_LINKS) throw new IOException("Library limits exceeded");
            var names = new HashSet<String>();
            for (JsonElement element : routes) {
                RoutePlan route = RouteShare.read(element.getAsJsonObject());
                // Route names must be unique within the file; a repeat fails the whole load
                // instead of keeping one copy.
                if (!names.add(route.name())) throw new IOException("Duplicate route");
                result.save(route);
            }
            for (JsonElement element : portals) {
                JsonObject link = element.getAsJsonObject();
                result.restorePortal(new PortalLink(PlaceJson.destination(link.get("entrance")), PlaceJson.destination(link.get("exit"))));
            }
        } catch (RuntimeException error) { throw new IOException("Cannot read exploration library; original preserved", error); }
        writable = true; return result;
    }

    public void save(ExplorationLibrary library) throws IOException {
        if (!writable) throw new IOException("Exploration library is read-only after a load failure");
        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        JsonObject root = new JsonObject(); root.addProperty("version", 2);
        root.add("routes", gson.toJsonTree(library.routes())); root.add("portals", gson.toJsonTree(library.portals()));
        byte[] bytes = gson.toJson(root).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > NavigationLimits.LIBRARY_BYTES) throw new IOException("Library is too large");
        // This happens only after a version 1 load: the old file is backed up under its version
        // before the first version 2 write, and the flag is then cleared so it happens once.
        if (migrateVersion != null) AtomicFiles.backup(file, migrateVersion);
        AtomicFiles.write(file, bytes); migrateVersion = null;
    }

    public static Path worldDirectory(Path root, String identity) {
        // The directory name is the lowercase hex SHA-256 of the identity's UTF-8 bytes, 64
        // characters for any identity. Every Java platform must provide SHA-256, hence the
        // AssertionError.
        try { return root.resolve(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8)))); }
        catch (NoSuchAlgorithmException impossible) { throw new AssertionError(impossible); }
    }
}
