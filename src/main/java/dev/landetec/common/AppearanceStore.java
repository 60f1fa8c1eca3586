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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named looks saved from Your Guide, at most 8, in the order saved. Load failures never cause an overwrite. */
public final class AppearanceStore {
    // The names of TrailStyle and ColorPalette, which common code cannot see.
    private static final Set<String> STYLES = Set.of("PRISM", "AURORA", "FIREFLIES", "METEOR", "GLYPHS");
    private static final Set<String> PALETTES = Set.of("AURORA", "NEBULA", "GLACIER", "EMBER", "CUSTOM", "RAINBOW");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    // Replaced, never changed in place, so a map handed out by presets() stays as it was.
    private Map<String, Appearance> looks = Map.of();
    private boolean writable;

    public AppearanceStore(Path file) { this.file = file; }

    public void load() throws IOException {
        writable = false; looks = Map.of();
        var loaded = new LinkedHashMap<String, Appearance>();
        if (Files.exists(file)) try {
            JsonObject root = JsonDocuments.parse(Files.readString(file)).getAsJsonObject();
            if (!root.get("version").toString().equals("1")) throw new IOException("Unsupported looks schema");
            JsonArray array = root.getAsJsonArray("looks");
            if (array.size() > NavigationLimits.SAVED_LOOKS) throw new IOException("Too many saved looks");
            for (JsonElement element : array) {
                JsonObject look = element.getAsJsonObject();
                if (loaded.put(name(PlaceJson.string(look, "name")), checked(GSON.fromJson(look.get("appearance"), Appearance.class))) != null) throw new IOException("Duplicate look");
            }
        } catch (RuntimeException error) { throw new IOException("Cannot read saved looks; original preserved", error); }
        looks = Collections.unmodifiableMap(loaded); writable = true;
    }

    public Map<String, Appearance> presets() { return looks; }

    /** A new name beyond the eighth look is refused; an existing name is replaced in place. */
    public void put(String name, Appearance look) throws IOException {
        var next = new LinkedHashMap<>(looks); next.put(name(name), checked(look));
        if (next.size() > NavigationLimits.SAVED_LOOKS) throw new IllegalStateException("At most 8 saved looks");
        save(next);
    }

    public void remove(String name) throws IOException { var next = new LinkedHashMap<>(looks); next.remove(name); save(next); }

    // The map changes only after the file is written.
    private void save(Map<String, Appearance> next) throws IOException {
        if (!writable) throw new IOException("Saved looks are read-only after a load failure");
        JsonArray array = new JsonArray();
        next.forEach((name, look) -> { JsonObject entry = new JsonObject(); entry.addProperty("name", name); entry.add("appearance", GSON.toJsonTree(look)); array.add(entry); });
        JsonObject root = new JsonObject(); root.addProperty("version", 1); root.add("looks", array);
        AtomicFiles.write(file, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        looks = Collections.unmodifiableMap(next);
    }

    private static String name(String name) {
        if (name.isBlank() || !name.equals(name.strip()) || name.length() > NavigationLimits.NAME_LENGTH || name.chars().anyMatch(Character::isISOControl)) throw new IllegalArgumentException("Invalid look name");
        return name;
    }

    // Ranges are those of effectScale, intensity and hudScale in the config.
    private static Appearance checked(Appearance look) {
        GuideChoice.of(look.navigation());
        if (!STYLES.contains(look.style()) || !PALETTES.contains(look.palette()) || !TrailColor.validHex(look.primary()) || !TrailColor.validHex(look.secondary())
                || !(look.size() >= 0.5 && look.size() <= 1.5) || !(look.intensity() >= 0.25 && look.intensity() <= 1.5) || !(look.hudScale() >= 0.5 && look.hudScale() <= 2.0))
            throw new IllegalArgumentException("Invalid look");
        return look;
    }
}
