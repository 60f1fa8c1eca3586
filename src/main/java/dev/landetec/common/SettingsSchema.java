/*
 * Defines every setting once as an Entry: its key, kind, default, bounds, choices, description
 * lines and label key. The static block builds these entries and indexes them by key, rejecting
 * duplicates. It then passes the same list in the same order to the shared library builder to
 * produce LIBRARY. An Entry's comment, validation, correction and reading all go through the
 * library entry with the same key. They therefore work only once the static block has assigned
 * LIBRARY, while get, has and defaults read the local list and map.
 */
package dev.landetec.common;

import dev.landetec.vlib.core.SettingType;
import dev.landetec.vlib.core.SettingTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Metadata that drives the file configuration and its self-healing technical defaults. */
public final class SettingsSchema {
	private SettingsSchema() {
	}

	public enum Kind {
		BOOLEAN, INT, DOUBLE, ENUM, HEX_COLOR, HEX_COLOR_LIST
	}

	/**
	 * min and max are set only by the INT and DOUBLE helpers, and choices are non-empty only for
	 * ENUM entries; the other kinds carry null bounds and an empty choice list.
	 */
	public record Entry(String key, Kind kind, Object defaultValue, Number min, Number max, List<String> choices, List<String> description, String labelKey) {
		public String comment() {
			return library().comment();
		}

		public boolean valid(Object value) {
			return library().valid(value);
		}

		public Object corrected(Object value) {
			return library().corrected(value);
		}

		public Object read(Object value) {
			return library().read(value);
		}

		/**
		 * LIBRARY is assigned only at the end of the static initializer, so calling any delegating
		 * method while the entries are still being built would dereference null.
		 */
		private dev.landetec.vlib.core.SettingsSchema.Entry library() {
			return LIBRARY.get(key);
		}

		/** Canonical choice, accepting case-insensitive values used by simple configuration lines. */
		public String choice(String text) {
			// Returns the stored spelling, so "fireflies" for style yields "FIREFLIES"; no match,
			// or an entry of any non-ENUM kind, gives null.
			for (String candidate : choices) {
				if (candidate.equalsIgnoreCase(text)) {
					return candidate;
				}
			}
			return null;
		}
	}

	/**
	 * A LinkedHashMap keeps the keys in the order the entries were added.
	 */
	private static final Map<String, Entry> BY_KEY = new LinkedHashMap<>();
	public static final List<Entry> ENTRIES;
	/** The same definitions through Lodestar's reusable configuration engine. */
	public static final dev.landetec.vlib.core.SettingsSchema LIBRARY;

	static {
		// The order of these additions fixes the order of ENTRIES, of defaults() and of the
		// entries added to the library.
		ArrayList<Entry> e = new ArrayList<>();
		e.add(bool("introSeen", false, null, "Whether the optional first-use introduction has been dismissed."));
		e.add(bool("showMoreOptions", false, "config.lodestar_trail.show_more", "Whether Lodestar's menus show their detailed options."));
		// Built directly because no helper exists for the list kind; its default is an empty
		// immutable list.
		e.add(new Entry("recentColors", Kind.HEX_COLOR_LIST, List.of(), null, null, List.of(), List.of("Colours recently picked in Lodestar's colour wheel, newest first."), "config.lodestar_trail.recent_colors"));
		e.add(bool("reducedMotion", false, "config.lodestar_trail.reduced_motion"));
		e.add(bool("recordHistory", true, "config.lodestar_trail.record_history", "Automatically remember travelled paths locally. Existing history is retained when paused."));
		e.add(real("effectScale", 1.0, 0.5, 1.5, "config.lodestar_trail.effect_scale"));
		e.add(real("intensity", 1.0, 0.25, 1.5, "config.lodestar_trail.intensity"));
		e.add(bool("arrivalEffect", true, "config.lodestar_trail.arrival_effect"));
		e.add(bool("arrivalChime", false, "config.lodestar_trail.arrival_chime"));
		e.add(bool("obstacleCue", true, "config.lodestar_trail.obstacle_cue"));
		e.add(choice("navigationMode", "TRAIL", List.of("TRAIL", "ARROW", "BOTH", "FAIRY", "FAIRY_AND_ARROW", "TRAIL_AND_FAIRY", "ALL"), "config.lodestar_trail.navigation", "Choose a world trail, HUD arrow, fairy light guide, or combinations."));
		e.add(choice("style", "PRISM", List.of("PRISM", "AURORA", "FIREFLIES", "METEOR", "GLYPHS"), "config.lodestar_trail.style", "Prism: faceted markers. Aurora: woven light bands. Fireflies: swirling motes. Meteor: darting streaks. Glyphs: rotating rings and markers."));
		e.add(bool("vibrant", false, "config.lodestar_trail.vibrant", "Brighter cores and larger glow for any style. Off preserves the understated appearance."));
		e.add(choice("palette", "AURORA", List.of("AURORA", "NEBULA", "GLACIER", "EMBER", "CUSTOM", "RAINBOW"), "config.lodestar_trail.palette", "A named two-colour palette, Custom hex colours, or cycling Rainbow."));
		e.add(hex("primaryColor", "#4AF3DA", "config.lodestar_trail.primary_color", "Custom palette primary colour, written #RRGGBB. Select Custom to use it."));
		e.add(hex("secondaryColor", "#B784FF", "config.lodestar_trail.secondary_color", "Custom palette secondary colour, written #RRGGBB. Use the same colour twice for a single colour."));
		e.add(bool("animateColors", false, "config.lodestar_trail.animate_colors", "Move the palette gradient along the guide. Rainbow always cycles."));
		e.add(real("hudScale", 1.0, 0.5, 2.0, "config.lodestar_trail.hud_scale", "Size of the shaded 3D HUD arrow and its distance label."));
		e.add(integer("hudTop", 12, 0, 200, "config.lodestar_trail.hud_top", "HUD arrow offset from the top, in scaled GUI pixels. Increase to avoid another overlay."));
		// Each extra description argument becomes its own line, so this entry carries two: a
		// general note on units, then its own meaning.
		e.add(real("sampleSpacing", 2.0, 0.25, 16.0, null, "All visual and performance values are tunable. Distances are in blocks; times are in ticks (20 per second).", "Distance between route samples; lower values increase density and terrain work."));
		e.add(real("heightOffset", 0.18, 0.05, 4.0, null, "Height above collision surfaces."));
		e.add(real("maxDistance", 128.0, 4.0, 512.0, null, "Maximum visible route length, not a limit on destination distance."));
		// With no description arguments the entry's description is an empty list.
		e.add(real("renderDistance", 128.0, 4.0, 512.0, null));
		e.add(real("arrivalRadius", 3.0, 0.25, 32.0, null, "Three-dimensional distance from player feet to target that hides the trail."));
		e.add(integer("fadeTicks", 20, 1, 200, null));
		e.add(integer("maxSamples", 256, 2, 1024, null, "Hard cap on samples per route calculation."));
		e.add(integer("groundSearchDepth", 384, 1, 384, null, "Maximum downward collision scan per sample, starting 8 blocks above the straight line."));
		e.add(bool("groundSnap", true, null));
		e.add(bool("particles", true, null));
		e.add(bool("ribbon", true, null));
		e.add(integer("maxParticles", 200, 0, 2000, null, "Hard cap on rendered sparkles per frame; independent of frame rate."));
		e.add(real("particleSize", 0.065, 0.01, 1.0, null));
		e.add(real("ribbonWidth", 0.12, 0.01, 2.0, null));
		ENTRIES = List.copyOf(e);
		for (Entry entry : ENTRIES) {
			// put returns the previous mapping, so a repeated key is caught here and fails class
			// initialisation.
			if (BY_KEY.put(entry.key(), entry) != null) {
				throw new IllegalStateException("Duplicate key " + entry.key());
			}
		}
		dev.landetec.vlib.core.SettingsSchema.Builder library = dev.landetec.vlib.core.SettingsSchema.builder("lodestar_trail.configuration.", "lodestar-");
		for (Entry entry : ENTRIES) {
			// The description list is passed as an array to fit the builder's varargs parameter.
			library.add(entry.key(), type(entry), entry.defaultValue(), entry.labelKey(), entry.description().toArray(String[]::new));
		}
		LIBRARY = library.build();
	}

	private static SettingType type(Entry entry) {
		// For example, hudTop maps to an integer type bounded 0 to 200 and sampleSpacing to a
		// decimal bounded 0.25 to 16.0. The INT and DOUBLE branches unbox min and max, which only
		// the integer and real helpers fill.
		return switch (entry.kind()) {
			case BOOLEAN -> SettingTypes.bool();
			case INT -> SettingTypes.integer(entry.min().intValue(), entry.max().intValue());
			case DOUBLE -> SettingTypes.decimal(entry.min().doubleValue(), entry.max().doubleValue());
			case ENUM -> SettingTypes.choice(entry.choices());
			// A single colour and a colour list are both checked with TrailColor::validHex; the
			// list may be empty.
			case HEX_COLOR -> SettingTypes.text(TrailColor::validHex);
			case HEX_COLOR_LIST -> SettingTypes.listAllowEmpty(TrailColor::validHex);
		};
	}

	public static Entry get(String key) {
		// Unknown keys throw rather than return null; use has() to test first.
		Entry entry = BY_KEY.get(key);
		if (entry == null) {
			throw new IllegalArgumentException("Unknown setting " + key);
		}
		return entry;
	}

	public static boolean has(String key) {
		return BY_KEY.containsKey(key);
	}

	/**
	 * Builds a new map on each call, ordered as ENTRIES, so a caller changing it does not touch
	 * the schema.
	 */
	public static Map<String, Object> defaults() {
		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		for (Entry entry : ENTRIES) {
			values.put(entry.key(), entry.defaultValue());
		}
		return values;
	}

	private static String label(String key, String translation) {
		// A null translation falls back to a derived key, so introSeen becomes
		// "lodestar_trail.configuration.introSeen".
		return translation != null ? translation : "lodestar_trail.configuration." + key;
	}

	private static Entry bool(String key, boolean value, String translation, String... description) {
		return new Entry(key, Kind.BOOLEAN, value, null, null, List.of(), List.of(description), label(key, translation));
	}

	private static Entry real(String key, double value, double min, double max, String translation, String... description) {
		return new Entry(key, Kind.DOUBLE, value, min, max, List.of(), List.of(description), label(key, translation));
	}

	private static Entry integer(String key, int value, int min, int max, String translation, String... description) {
		return new Entry(key, Kind.INT, value, min, max, List.of(), List.of(description), label(key, translation));
	}

	private static Entry choice(String key, String value, List<String> choices, String translation, String... description) {
		// The default must be one of the choices and every choice must already be upper case,
		// which keeps the canonical forms that choice() returns upper case. A mistake fails class
		// initialisation.
		if (!choices.contains(value) || choices.stream().anyMatch(c -> !c.equals(c.toUpperCase(Locale.ROOT)))) {
			throw new IllegalStateException("Bad choices for " + key);
		}
		return new Entry(key, Kind.ENUM, value, null, null, choices, List.of(description), label(key, translation));
	}

	private static Entry hex(String key, String value, String translation, String... description) {
		return new Entry(key, Kind.HEX_COLOR, value, null, null, List.of(), List.of(description), label(key, translation));
	}
}
