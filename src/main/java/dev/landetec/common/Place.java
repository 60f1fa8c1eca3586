/*
 * Holds a saved destination with a name, an item-id icon and an optional 0xRRGGBB colour, checked
 * in the canonical constructor so that every instance passes the same rules. The factory methods
 * of and named build places with the default icon and no colour. named first removes control
 * characters and truncates the name so the constructor accepts it. withIcon rebuilds the place
 * through the constructor, so an invalid id throws. storedIcon maps short legacy keys such as HOME
 * to item ids before applying the same id check.
 */
package dev.landetec.common;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/** A saved destination and its display metadata. */
public record Place(Destination destination, String name, String icon, Integer color) {
	public static final String DEFAULT_ICON = "minecraft:map";
	public static final String HOME_ICON = "minecraft:red_bed";
	public static final String RETURN_ICON = "minecraft:campfire";
	private static final Pattern ITEM_ID =
			Pattern.compile("[a-z0-9_.-]{1,64}:[a-z0-9_./-]{1,128}");
	private static final Map<String, String> LEGACY =
			Map.of("STAR", "minecraft:map", "HOME", "minecraft:red_bed",
			"MINE", "minecraft:iron_pickaxe", "VILLAGE", "minecraft:bell",
			"CAMP", "minecraft:campfire", "PORTAL", "minecraft:obsidian");

	public Place {
		Objects.requireNonNull(destination);
		Objects.requireNonNull(name);
		Objects.requireNonNull(icon);
		// The name is stripped before the length check, so surrounding whitespace does not count
		// toward NAME_LENGTH; a null colour means none, otherwise it must lie in 0 to 0xFFFFFF.
		name = name.strip();
		if (name.length() > NavigationLimits.NAME_LENGTH
				|| name.codePoints().anyMatch(Character::isISOControl)
				|| !ITEM_ID.matcher(icon).matches()
				|| color != null && (color < 0 || color > 0xFFFFFF))
			throw new IllegalArgumentException("Invalid saved place");
	}

	public static Place of(Destination destination) {
		return new Place(destination, "", DEFAULT_ICON, null);
	}

	public static Place named(Destination destination, String name) {
		String clean = name == null ? ""
				: name.replaceAll("\\p{Cc}", "").strip();
		// A null name becomes empty, and whitespace left at the cut is stripped again by the
		// constructor.
		return new Place(destination, clean.substring(0,
				Math.min(NavigationLimits.NAME_LENGTH, clean.length())), DEFAULT_ICON, null);
	}

	public Place withIcon(String icon) {
		return new Place(destination, name, icon, color);
	}

	public static String storedIcon(String stored) {
		String mapped = LEGACY.getOrDefault(stored, stored);
		if (!ITEM_ID.matcher(mapped).matches())
			throw new IllegalArgumentException("Invalid place icon");
		return mapped;
	}
}
