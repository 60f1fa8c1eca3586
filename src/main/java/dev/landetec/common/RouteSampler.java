/*
 * Turns a route into Sample records that hold an index, a point and the distance from the start.
 * sample spaces points along the straight line from anchor to destination, skipping unloaded
 * columns and, with ground snapping, columns where Ground finds no surface. polyline walks a list
 * of points segment by segment at the configured spacing. Both methods cap the distance at the
 * smaller of max and render distance, and the count at sampleCap.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;

/** Samples points along a route, optionally snapped to the ground. */
public final class RouteSampler {
	private RouteSampler() {
	}

	public interface Ground {
		boolean loaded(int x, int z);

		OptionalDouble surface(double x, double z, int start, int search);
	}

	/** One route point with its sample index and distance along the route. */
	public record Sample(int index, Point point, double distance) {
		public Point project(Point anchor, Point destination, boolean groundSnap) {
			double length = anchor.distance(destination);
			// The stored distance is clamped to the current line length, so a sample beyond a
			// destination that moved closer lands on it; with ground snapping the sample's own
			// height is kept.
			Point projected = length < 1.0E-6 ? destination
					: anchor.lerp(destination, Math.min(distance, length) / length);
			return groundSnap
					? new Point(projected.x(), point.y(), projected.z())
					: projected;
		}
	}

	public static List<Sample> sample(Point anchor, Point destination,
			TrailConfig config, Ground ground) {
		double length = anchor.distance(destination);
		if (length < 1.0E-6) return List.of();

		double limit = Math.min(length, Math.min(config.maxDistance(), config.renderDistance()));
		// Example: limit 100, spacing 2 and cap 32 give steps min(31, 50) = 31 and step max(2,
		// 100/31 ≈ 3.23), so fewer, wider samples still reach the limit.
		int steps = Math.min(config.sampleCap() - 1,
				Math.max(1, (int) Math.ceil(limit / config.spacing())));
		double step = Math.max(config.spacing(), limit / (config.sampleCap() - 1));
		var route = new ArrayList<Sample>();

		for (int i = 0; i <= steps; i++) {
			double distance = Math.min(limit, step * i);
			Point point = anchor.lerp(destination, distance / length);
			if (!ground.loaded((int) Math.floor(point.x()), (int) Math.floor(point.z())))
				continue;

			if (config.groundSnap()) {
				int start = (int) Math.floor(point.y()) + 8;
				OptionalDouble surface =
						ground.surface(point.x(), point.z(), start, config.groundSearch());
				if (surface.isEmpty()) continue;
				point = new Point(point.x(), surface.getAsDouble() + config.heightOffset(),
						point.z());
				// Snapping can move a point out of render range even though its distance along the
				// line was within it.
				if (point.distance(anchor) > config.renderDistance()) continue;
			}
			route.add(new Sample(i, point, distance));
		}
		return List.copyOf(route);
	}

	/** Path distance from the first point, bounded by both draw distance and limit. */
	public static List<Sample> polyline(List<Point> points, TrailConfig config) {
		if (points.isEmpty()) return List.of();
		var result = new ArrayList<Sample>();
		double distance = 0;
		Point first = Lists.first(points);
		result.add(new Sample(0, new Point(first.x(), first.y() + config.heightOffset(),
				first.z()), 0));
		double limit = Math.min(config.maxDistance(), config.renderDistance());
		for (int i = 1; i < points.size() && result.size() < config.sampleCap(); i++) {
			Point a = points.get(i - 1);
			Point b = points.get(i);
			double length = a.distance(b);
			if (length < 1.0E-6) continue;
			int steps = Math.max(1, (int) Math.ceil(length / config.spacing()));
			for (int part = 1; part <= steps && result.size() < config.sampleCap(); part++) {
				double along = Math.min(length, part * config.spacing());
				// The sample that reaches the limit is placed exactly on it and ends the walk;
				// indices come from result.size(), so they equal list positions.
				boolean end = distance + along >= limit;
				if (end) along = limit - distance;
				Point p = a.lerp(b, along / length);
				result.add(new Sample(result.size(),
						new Point(p.x(), p.y() + config.heightOffset(), p.z()),
						distance + along));
				if (end) return List.copyOf(result);
			}
			distance += length;
		}
		return List.copyOf(result);
	}
}
