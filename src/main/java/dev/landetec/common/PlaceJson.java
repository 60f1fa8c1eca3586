/*
 * Reads destinations, places and place lists from Gson trees, throwing IllegalArgumentException on
 * missing or wrongly typed fields instead of converting them loosely. place reads the colour, then
 * passes the destination, name and icon (mapped by Place.storedIcon) to the Place constructor for
 * its own checks. places applies place to each element of a bounded array.
 */
package dev.landetec.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PlaceJson {
	private PlaceJson() {
	}

	static Destination destination(JsonElement element) {
		JsonObject value = element.getAsJsonObject();
		if (!(value.get("point") instanceof JsonObject point))
			throw new IllegalArgumentException("Invalid point");
		return new Destination(string(value, "dimension"), new Point(
				number(point, "x"), number(point, "y"), number(point, "z")));
	}

	static Place place(JsonElement element) {
		JsonObject value = element.getAsJsonObject();
		JsonElement color = value.get("color");
		Integer rgb = null;
		// The colour key must be present, and an explicit JSON null means no colour; a number must
		// be written as plain digits, so 1.5, -1 or 1e3 are rejected.
		if (color == null) throw new IllegalArgumentException("Missing colour");
		if (!color.isJsonNull()) {
			if (!color.isJsonPrimitive() || !color.getAsJsonPrimitive().isNumber()
					|| !color.toString().matches("[0-9]+"))
				throw new IllegalArgumentException("Invalid colour");
			// Digits too large for an int make Integer.valueOf throw NumberFormatException, which
			// is itself an IllegalArgumentException.
			rgb = Integer.valueOf(color.toString());
		}
		return new Place(destination(value.get("destination")),
				string(value, "name"), Place.storedIcon(string(value, "icon")), rgb);
	}

	static List<Place> places(JsonObject value, String key, int limit) {
		JsonArray array = value.getAsJsonArray(key);
		// The size is checked before any element is parsed, so an oversized array fails without
		// building places.
		if (array.size() > limit) throw new IllegalArgumentException("Too many places");
		var result = new ArrayList<Place>(array.size());
		for (JsonElement item : array) result.add(place(item));
		return List.copyOf(result);
	}

	static String string(JsonObject value, String key) {
		JsonElement element = value.get(key);
		if (element != null && element.isJsonPrimitive()
				&& element.getAsJsonPrimitive().isString()) return element.getAsString();
		throw new IllegalArgumentException("Invalid string");
	}

	static boolean bool(JsonObject value, String key) {
		JsonElement element = value.get(key);
		if (element != null && element.isJsonPrimitive()
				&& element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
		throw new IllegalArgumentException("Invalid boolean");
	}

	private static double number(JsonObject value, String key) {
		JsonElement element = value.get(key);
		if (element != null && element.isJsonPrimitive()
				&& element.getAsJsonPrimitive().isNumber()) return element.getAsDouble();
		throw new IllegalArgumentException("Invalid number");
	}
}
