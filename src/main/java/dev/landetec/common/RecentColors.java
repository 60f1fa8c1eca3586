/*
 * Keeps a most-recently-used list of hex colours: read keeps only valid hex values, upper-cases
 * them, drops duplicates and stops at LIMIT. add puts a new colour in front before reading, so a
 * repeated colour moves to the front instead of appearing twice.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Bounded, strictly validated most-recently-used trail colours. */
public final class RecentColors {
	public static final int LIMIT = 6;

	private RecentColors() {
	}

	public static List<String> read(List<?> stored) {
		ArrayList<String> result = new ArrayList<>();
		for (Object value : stored) {
			if (!TrailColor.validHex(value)) continue;
			String hex = ((String) value).toUpperCase(Locale.ROOT);
			if (!result.contains(hex)) result.add(hex);
			if (result.size() == LIMIT) break;
		}
		return List.copyOf(result);
	}

	public static List<String> add(List<?> stored, String hex) {
		if (!TrailColor.validHex(hex)) return read(stored);
		var next = new ArrayList<Object>();
		next.add(hex.toUpperCase(Locale.ROOT));
		next.addAll(stored);
		return read(next);
	}
}
