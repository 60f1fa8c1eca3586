// Stand-in for Minecraft's Language: the text of every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public abstract String getOrDefault(String key, String fallback);

    /** Left-to-right text only: the characters in order. */
    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> lines) {
        // Each piece's style is dropped as well: every character gets the empty style.
        return lines.stream().map(line -> FormattedCharSequence.forward(line.getString(), Style.EMPTY)).toList();
    }

    private static Language loadDefault() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        Map<String, String> text = new HashMap<>();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) namespaces.addAll(namespaces(root));
            for (String namespace : namespaces)
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json")))
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                        // Values are stored as written, unlike Minecraft, which rewrites %d and %f
                        // style codes to %s on load, so such templates come out unformatted here.
                        if (entries != null) text.putAll(entries);
                    }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) { return text.getOrDefault(key, fallback); }
        };
    }

    /** The namespaces under one assets root (a folder or a jar) that have an en_us.json. */
    private static TreeSet<String> namespaces(URL root) throws IOException {
        TreeSet<String> found = new TreeSet<>();
        if ("jar".equals(root.getProtocol())) {
            ((JarURLConnection) root.openConnection()).getJarFile().stream().forEach(entry -> {
                Matcher m = LANG_FILE.matcher(entry.getName());
                if (m.matches()) found.add(m.group(1));
            });
        } else if ("file".equals(root.getProtocol())) {
            try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                dirs.filter(dir -> Files.isRegularFile(dir.resolve("lang/en_us.json"))).forEach(dir -> found.add(dir.getFileName().toString()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return found;
    }
}
