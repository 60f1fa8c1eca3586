// Stand-in for NeoForge's ModConfigSpec: only what Lodestar calls. Values hold their defaults until the
// registered file is loaded; save() writes that file as plain TOML "key = value" lines.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Every value in definition order. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the file's values when it exists (a missing or invalid entry keeps its default), else writes the defaults. */
    @Override
    public void acceptConfig(Path file) {
        this.file = file;
        if (!Files.exists(file)) {
            save();
            return;
        }
        // An invalid or missing entry is left in the file as it stands, unlike NeoForge's loader,
        // which corrects such a file and writes it back.
        try {
            for (String line : Files.readAllLines(file)) {
                String text = line.strip();
                int equals = text.indexOf('=');
                // Table headers are skipped, and each key must match a value's full dotted path,
                // so a file NeoForge writes with tables, such as [client] then enabled = true,
                // sets nothing for client.enabled here.
                if (text.isEmpty() || text.startsWith("#") || text.startsWith("[") || equals < 0) {
                    continue;
                }
                String key = text.substring(0, equals).strip();
                for (ConfigValue<?> value : values) {
                    if (value.key.equals(key)) {
                        value.load(text.substring(equals + 1).strip());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> value : values) {
            if (value.comment != null) {
                value.comment.lines().forEach(line -> out.append("# ").append(line).append('\n'));
            }
            out.append(value.key).append(" = ").append(literal(value.get())).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String literal(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(ModConfigSpec::literal).reduce((a, b) -> a + ", " + b).map(s -> "[" + s + "]").orElse("[]");
        }
        if (value instanceof String || value instanceof Enum<?>) {
            String text = value instanceof Enum<?> e ? e.name() : (String) value;
            return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return String.valueOf(value);
    }

    /** Reads one TOML value: a quoted string (as String), an array (as List) or a bare word (as Bare). */
    private static Object parse(String text) {
        List<Object> items = new ArrayList<>();
        int end = parse(text, 0, items);
        // Anything left after the value makes it unreadable, so a TOML trailing comment such as
        // true # on keeps the default, though TOML itself allows it.
        return items.size() == 1 && text.substring(end).isBlank() ? items.get(0) : null;
    }

    private static int parse(String text, int at, List<Object> into) {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        if (at >= text.length()) return at;
        char c = text.charAt(at);
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (at++; at < text.length() && text.charAt(at) != '"'; at++) {
                // A backslash keeps only the next character, so \n reads as n rather than TOML's
                // newline, and single-quoted strings are not read as strings at all.
                s.append(text.charAt(at) == '\\' && at + 1 < text.length() ? text.charAt(++at) : text.charAt(at));
            }
            into.add(s.toString());
            return at + 1;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at++;
            while (true) {
                at = parse(text, at, list);
                while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
                if (at >= text.length()) return at;
                if (text.charAt(at++) == ']') break;
            }
            into.add(list);
            return at;
        }
        int start = at;
        while (at < text.length() && ",]#".indexOf(text.charAt(at)) < 0 && !Character.isWhitespace(text.charAt(at))) at++;
        if (at > start) into.add(new Bare(text.substring(start, at)));
        return at;
    }

    private record Bare(String text) {
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String key;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private final String translation;
        private T value;

        ConfigValue(Builder builder, String key, T defaultValue, Predicate<Object> validator) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = builder.comment;
            this.translation = builder.translation;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Unlike NeoForge, which throws when a value is read before its config is loaded, this
            // stub returns the default.
            return value;
        }

        public void set(T value) {
            // This stub needs no loaded file first and checks nothing, whereas NeoForge throws
            // when no loaded config is present.
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return List.of(key.split("\\."));
        }

        /** The label's translation key given to the builder, or null. */
        public String getTranslationKey() {
            return translation;
        }

        private void load(String text) {
            T read = convert(parse(text));
            if (read != null && validator.test(read)) {
                value = read;
            }
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            Object read = null;
            if (defaultValue instanceof List<?>) {
                if (raw instanceof List<?> list) {
                    // Bare items stay strings, so [1, 2] reads as ["1", "2"] rather than the
                    // integers TOML gives, and an element check for integers then rejects the
                    // list.
                    read = list.stream().map(item -> item instanceof Bare bare ? bare.text() : item).toList();
                }
            } else if (defaultValue instanceof String) {
                read = raw instanceof String ? raw : null;
            } else if (raw instanceof Bare bare) {
                try {
                    if (defaultValue instanceof Boolean) {
                        read = bare.text().equals("true") ? Boolean.TRUE : bare.text().equals("false") ? Boolean.FALSE : null;
                    } else if (defaultValue instanceof Integer) {
                        read = Integer.parseInt(bare.text());
                    } else if (defaultValue instanceof Double) {
                        read = Double.parseDouble(bare.text());
                    }
                } catch (NumberFormatException e) {
                    read = null;
                }
            }
            return (T) read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String key, double defaultValue, double min, double max) {
            super(builder, key, defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(Builder builder, String key, T defaultValue) {
            super(builder, key, defaultValue, Objects::nonNull);
        }

        @Override
        T convert(Object raw) {
            String name = raw instanceof String s ? s : raw instanceof Bare bare ? bare.text() : null;
            for (T constant : getDefault().getDeclaringClass().getEnumConstants()) {
                if (constant.name().equals(name)) {
                    return constant;
                }
            }
            return null;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(this, path, defaultValue, validator));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path, defaultValue, min, max));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(this, path, defaultValue));
        }

        /** newElement is the value an editor gives an added element; each element must pass elementValidator. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(this, path, defaultValue,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            translation = null;
            return value;
        }
    }
}
