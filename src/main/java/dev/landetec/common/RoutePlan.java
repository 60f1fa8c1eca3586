/*
 * A named route of one to ROUTE_STOPS places with a loop flag; the constructor validates the name
 * and keeps an immutable copy of the stops, and reversed and withLoop return plans rebuilt through
 * the same checks.
 */
package dev.landetec.common;

import java.util.List;

/** An ordered, bounded itinerary of saved places. */
public record RoutePlan(String name, List<Place> stops, boolean loop) {
	public RoutePlan {
		name = validName(name);
		stops = List.copyOf(stops);
		if (stops.isEmpty() || stops.size() > NavigationLimits.ROUTE_STOPS)
			throw new IllegalArgumentException("Invalid route length");
	}

	public RoutePlan reversed() {
		return new RoutePlan(name, Lists.reversedCopy(stops), loop);
	}

	public RoutePlan withLoop(boolean value) {
		return new RoutePlan(name, stops, value);
	}

	public static String validName(String name) {
		if (name == null) throw new IllegalArgumentException("Missing name");
		name = name.strip();
		if (name.isEmpty() || name.length() > NavigationLimits.NAME_LENGTH
				|| name.codePoints().anyMatch(Character::isISOControl))
			throw new IllegalArgumentException("Invalid name");
		return name;
	}
}
