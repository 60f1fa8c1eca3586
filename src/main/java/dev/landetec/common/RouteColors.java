package dev.landetec.common;

import java.util.List;

/** Caches fixed-size route colours and their outlines until either input changes. */
public final class RouteColors {
	/**
	 * The route is compared by identity, so a new list with equal content still recomputes. Sample
	 * indices must be below TrailConfig.MAX_SAMPLES.
	 */
	private List<RouteSampler.Sample> source;
	private ColorGradient gradient;
	private final int[] colors = new int[TrailConfig.MAX_SAMPLES];
	private final int[] edges = new int[TrailConfig.MAX_SAMPLES];

	public void update(List<RouteSampler.Sample> route, ColorGradient next) {
		if (source == route && next.equals(gradient)) return;
		for (RouteSampler.Sample sample : route) {
			int index = sample.index();
			// Slots for indices missing from this route keep values from earlier routes.
			colors[index] = next.at(sample.distance());
			edges[index] = GuideContrast.edge(colors[index]);
		}
		source = route;
		gradient = next;
	}

	public int edgeAt(int sampleIndex) {
		return edges[sampleIndex];
	}

	public int at(int sampleIndex) {
		return colors[sampleIndex];
	}
}
