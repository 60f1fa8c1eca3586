/*
 * Turns a RoutePlan into a prefixed, unpadded URL-safe Base64 code of its JSON, and back. encode
 * serializes the record with nulls kept under version 2 and refuses payloads over SHARE_BYTES.
 * decode checks length and prefix, then decodes Base64 and strict UTF-8, parses the JSON and
 * accepts version 1 or 2. It rebuilds the plan through PlaceJson, so the record constructors check
 * every field again, and any runtime failure becomes an IOException.
 */
package dev.landetec.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Self-contained text for sharing or backing up a complete route itinerary. */
public final class RouteShare {
	public static final String PREFIX = "LODESTAR1:";
	public static final int MAX_CODE_LENGTH = PREFIX.length() + 43_692;

	private RouteShare() {
	}

	public static String encode(RoutePlan route) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		JsonObject root = new JsonObject();
		root.addProperty("version", 2);
		root.add("route", gson.toJsonTree(route));
		byte[] bytes = gson.toJson(root).getBytes(StandardCharsets.UTF_8);
		if (bytes.length > NavigationLimits.SHARE_BYTES)
			throw new IllegalArgumentException("Route code is too large");
		return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	public static RoutePlan decode(String code) throws IOException {
		// The raw length is checked before stripping, so surrounding whitespace counts toward
		// MAX_CODE_LENGTH.
		if (code == null || code.length() > MAX_CODE_LENGTH)
			throw new IOException("Route code is too large");
		code = code.strip();
		if (!code.startsWith(PREFIX)) throw new IOException("Not a Lodestar route code");
		try {
			byte[] bytes = Base64.getUrlDecoder().decode(code.substring(PREFIX.length()));
			if (bytes.length > NavigationLimits.SHARE_BYTES)
				throw new IOException("Route code is too large");
			String text = StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
			JsonObject root = JsonDocuments.parse(text).getAsJsonObject();
			// The version is compared as raw JSON text, so the string "2" or the number 2.0 is
			// rejected; a missing version throws NullPointerException, which the catch below turns
			// into an IOException.
			String version = root.get("version").toString();
			if (!version.equals("1") && !version.equals("2"))
				throw new IOException("Unsupported route code");
			return read(root.getAsJsonObject("route"));
		} catch (RuntimeException exception) {
			throw new IOException("Invalid route code", exception);
		}
	}

	static RoutePlan read(JsonObject route) {
		return new RoutePlan(PlaceJson.string(route, "name"),
				PlaceJson.places(route, "stops", NavigationLimits.ROUTE_STOPS),
				PlaceJson.bool(route, "loop"));
	}
}
