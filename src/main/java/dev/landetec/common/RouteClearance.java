/*
 * Raises sampled route points above the height the Surface reports, in two passes over shared
 * arrays: first each point alone, then each adjacent pair, since a segment can cross higher ground
 * than either end. A point ends at the greater of its own height and the surface top plus
 * clearance. An empty top hides that point, or both ends of that segment, and hidden points are
 * left out of the result.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;

/** Lifts sampled route points clear of the surface; points without a surface are dropped. */
public final class RouteClearance {
	private RouteClearance() {
	}

	@FunctionalInterface
	public interface Surface {
		OptionalDouble top(Point from, Point to, double radius);
	}

	public static List<RouteSampler.Sample> raise(
			List<RouteSampler.Sample> input, double radius, double clearance,
			Surface surface) {
		double[] heights = new double[input.size()];
		boolean[] hidden = new boolean[input.size()];
		for (int i = 0; i < input.size(); i++) {
			Point point = input.get(i).point();
			OptionalDouble top = surface.top(point, point, radius);
			heights[i] = top.isPresent()
					? Math.max(point.y(), top.getAsDouble() + clearance)
					: point.y();
			hidden[i] = top.isEmpty();
		}
		// Consecutive samples also need clearance along the segment between them.
		for (int i = 1; i < input.size(); i++) {
			RouteSampler.Sample a = input.get(i - 1);
			RouteSampler.Sample b = input.get(i);
			// Pairs whose indices are not consecutive have dropped samples between them, so no
			// segment check joins them.
			if (a.index() + 1 != b.index()) continue;
			OptionalDouble top = surface.top(a.point(), b.point(), radius);
			if (top.isEmpty()) {
				hidden[i] = true;
				hidden[i - 1] = true;
			} else {
				double floor = top.getAsDouble() + clearance;
				heights[i - 1] = Math.max(heights[i - 1], floor);
				heights[i] = Math.max(heights[i], floor);
			}
		}
		var result = new ArrayList<RouteSampler.Sample>(input.size());
		for (int i = 0; i < input.size(); i++) {
			if (hidden[i]) continue;
			RouteSampler.Sample sample = input.get(i);
			Point point = sample.point();
			result.add(new RouteSampler.Sample(sample.index(),
					new Point(point.x(), heights[i], point.z()), sample.distance()));
		}
		return List.copyOf(result);
	}
}
