package dev.landetec.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Fitting text such as a destination name into the width a HUD leaves for it.
 */
public final class TextFit {
	public static final String ELLIPSIS = "…";

	private TextFit() {
	}

	/**
	 * The longest prefix of {@code text}, with an ellipsis, that {@code width} measures at
	 * or under the room, found by binary search over the prefix length.
	 */
	public static String shorten(String text, int room, ToIntFunction<String> width) {
		if (width.applyAsInt(text) <= room) {
			return text;
		}
		int low = 0;
		int high = text.length();
		while (low < high) {
			// Rounding mid up lets low = mid always make progress, so the loop ends.
			int mid = (low + high + 1) / 2;
			// Trailing spaces are dropped before the ellipsis. The search assumes width grows with
			// prefix length.
			if (width.applyAsInt(text.substring(0, mid).stripTrailing() + ELLIPSIS) <= room) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		// Not even one character fits: fall back to a bare ellipsis, or to "" if that fails too.
		if (low == 0) {
			return width.applyAsInt(ELLIPSIS) <= room ? ELLIPSIS : "";
		}
		return text.substring(0, low).stripTrailing() + ELLIPSIS;
	}

	/**
	 * Shortens the <em>name</em> and leaves the suffix alone, so a unit such as a distance
	 * stays readable.
	 */
	public static String nameFirst(String name, String suffix, int room, ToIntFunction<String> width) {
		if (width.applyAsInt(name + suffix) <= room) {
			return name + suffix;
		}
		int nameRoom = room - width.applyAsInt(suffix);
		// Shorten the whole string only when the name has no room for even one letter.
		if (nameRoom >= width.applyAsInt("W…")) {
			return shorten(name, nameRoom, width) + suffix;
		}
		return shorten(name + suffix, room, width);
	}

	/**
	 * A text split across at most {@code maxLines}, word by word, no line wider than
	 * {@code room}. Longer text shortens on the last line rather than spilling past it.
	 */
	public static List<String> wrap(String text, int room, int maxLines, ToIntFunction<String> width) {
		ArrayList<String> lines = new ArrayList<>();
		// Blank text or no allowed lines gives an empty list.
		if (text.isBlank() || maxLines <= 0) {
			return lines;
		}
		ArrayDeque<String> words = new ArrayDeque<>(List.of(text.strip().split("\\s+")));
		String line = "";
		while (!words.isEmpty()) {
			String word = words.removeFirst();
			String candidate = line.isEmpty() ? word : line + " " + word;
			if (width.applyAsInt(candidate) <= room) {
				line = candidate;
			} else if (line.isEmpty()) {
				// A word wider than the room is split across lines, at least one character each.
				int cut = 1;
				// cut starts at 1, so even a character wider than the room makes progress.
				while (cut < word.length() && width.applyAsInt(word.substring(0, cut + 1)) <= room) {
					cut++;
				}
				lines.add(word.substring(0, cut));
				if (cut < word.length()) {
					words.addFirst(word.substring(cut));
				}
			} else {
				lines.add(line);
				line = "";
				words.addFirst(word);
			}
		}
		if (!line.isEmpty()) {
			lines.add(line);
		}
		if (lines.size() > maxLines) {
			// Overflow is folded into the last allowed line. With maxLines 2 and four lines, lines
			// 2–4 are joined and shortened.
			String rest = String.join(" ", lines.subList(maxLines - 1, lines.size()));
			ArrayList<String> kept = new ArrayList<>(lines.subList(0, maxLines - 1));
			kept.add(shorten(rest, room, width));
			return kept;
		}
		return lines;
	}
}
