package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview scene as plain marks, independent of any renderer.
 *
 * <p>Places the trail, the obstacle cue, the fairy, the HUD arrow and the arrival sparkle
 * over a fixed stretch of ground, so every guide can be checked without drawing anything.</p>
 */
public final class ScenePlan {
	public enum Kind { BAND, SILK, SLIVER, GLOW, STRIP, RING, STAR, MOTE, LIGHT, ARROW, LABEL, SPARKLE, CUE, OFF_TAG }

	/** Which guide a mark belongs to. */
	public enum Part { TRAIL, FAIRY, ARROW, MARKER }

	/** One drawable, described without reference to any graphics API. */
	public record Mark(Kind kind, Part part,
					   double x, double y, double x2, double y2, double size,
					   int color, double alpha, double angle, boolean vibrant) {
	}

	/** The colours handed to the stylist, named so the argument list stays legible. */
	public record Colours(int primary, int secondary, boolean rainbow) {
	}

	/**
	 * Horizontal place of the destination marker, just past the last trail point.
	 */
	public static final double MARKER_X = 2.7;
	public static final double STEP_X = 0.85;
	/**
	 * The sparkle plays for the first SPARKLE_FOR of every SPARKLE_EVERY time units.
	 */
	public static final int SPARKLE_EVERY = 80;
	public static final int SPARKLE_FOR = 30;
	public static final int FAIRY_CYCLE = 240;
	/**
	 * Alpha factor for guides the navigation mode leaves out.
	 */
	public static final double DIMMED = 0.35;
	public static final double ARROW_Y = -1.55;
	private static final List<Point> TRAIL = trailPoints();

	private ScenePlan() {
	}

	/** Ground height as a function of horizontal position, so nothing need sample a block. */
	public static double ground(double x) {
		// From STEP_X on the ground is flat at 0.25. Just left of it, (0.85 + 0.6) / 1.45 = 1
		// gives 0.4 + 0.2 = 0.6, so the height jumps at STEP_X.
		if (x >= STEP_X) {
			return 0.25;
		}
		if (x < -0.6) {
			// Far left is clamped flat at 0.85. At x = -0.6 this gives 0.85 - 0.45 = 0.4, the same
			// value the next formula starts from, so the two pieces join.
			return 0.85 - 0.45 * Math.sin(((Math.max(-3.25, x) + 3.25) / 2.65) * Math.PI / 2);
		}
		return 0.4 + 0.2 * Math.sin(((x + 0.6) / 1.45) * Math.PI / 2);
	}

	public static double markerY() {
		// Smaller y is higher, as lifted uses, so the marker sits 0.3 above the ground.
		return ground(MARKER_X) - 0.3;
	}

	public static List<Point> trail() {
		return TRAIL;
	}

	private static List<Point> trailPoints() {
		ArrayList<Point> points = new ArrayList<>();
		// Produces x = -2.9, -2.48, … 0.46 (nine points) and stops before the close pair at 0.83
		// and 0.87.
		for (int i = 0; -2.9 + i * 0.42 < STEP_X - 0.05; i++) {
			points.add(lifted(-2.9 + i * 0.42));
		}
		// Two close points on either side of the step in the ground.
		points.add(lifted(0.83));
		points.add(lifted(0.87));
		// Resumes past the step: x = 1.27, 1.69, 2.11, 2.53, ending short of MARKER_X.
		for (int i = 1; STEP_X + i * 0.42 < 2.6; i++) {
			points.add(lifted(STEP_X + i * 0.42));
		}
		// Built once and immutable, so along and trail can share it.
		return List.copyOf(points);
	}

	private static Point lifted(double x) {
		return new Point(x, ground(x) - 0.12, 0);
	}

	/** A point part-way along the trail, so the fairy can be placed anywhere on it. */
	public static Point along(double fraction) {
		// Length is summed again on every call. Zero-length steps are skipped so goal / step never
		// divides by zero.
		double total = 0;
		for (int i = 1; i < TRAIL.size(); i++) {
			total += TRAIL.get(i - 1).distance(TRAIL.get(i));
		}
		double goal = TrailMath.clamp(fraction, 0, 1) * total;
		for (int i = 1; i < TRAIL.size(); i++) {
			double step = TRAIL.get(i - 1).distance(TRAIL.get(i));
			if (goal <= step && step > 0) {
				return TRAIL.get(i - 1).lerp(TRAIL.get(i), goal / step);
			}
			goal -= step;
		}
		// Reached only when rounding leaves goal a little past the final step.
		return Lists.last(TRAIL);
	}

	/**
	 * Every mark for the given moment; with {@code trailOnly}, just the trail.
	 */
	public static List<Mark> plan(Appearance appearance, Colours colours, double time, boolean trailOnly) {
		// Reduced motion freezes every time-driven value at t = 0.
		double t = appearance.reducedMotion() ? 0 : time;
		ArrayList<Mark> marks = new ArrayList<>();
		GuideChoice ticks = GuideChoice.of(appearance.navigation());
		ColorGradient gradient = new ColorGradient(colours.primary(), colours.secondary(), colours.rainbow(), appearance.animate(), -1, t);
		double trailDim = trailOnly || ticks.trail() ? 1 : DIMMED;
		trail(marks, appearance, gradient, t, trailDim);
		// With trailOnly, the cue, fairy, arrow, sparkle and off tags are all left out.
		if (trailOnly) {
			return List.copyOf(marks);
		}
		if (appearance.obstacle()) {
			// A small cue beside the trail marks the step in the ground.
			Point at = lifted(0.83);
			marks.add(new Mark(Kind.CUE, Part.TRAIL, 0.73, at.y() - 0.1, 0, 0, 0.12, gradient.at(0), 0.7 * trailDim, 0, false));
		}
		fairy(marks, appearance, gradient, t, ticks.fairy() ? 1 : DIMMED);
		double arrowDim = ticks.arrow() ? 1 : DIMMED;
		// With x first, angle 0 points toward smaller y and grows toward +x. Here atan2(2.7, -1.5)
		// ≈ 2.08 rad.
		double bearing = Math.atan2(MARKER_X, -(markerY() - ARROW_Y));
		marks.add(new Mark(Kind.ARROW, Part.ARROW, 0, ARROW_Y, 0, 0, appearance.hudScale(), gradient.at(0), arrowDim, bearing, appearance.vibrant()));
		marks.add(new Mark(Kind.LABEL, Part.ARROW, 0, ARROW_Y, 0, 0, appearance.hudScale(), 0xE4F8FF, arrowDim, 0, false));
		// The double modulo keeps negative times in [0, 80): t = -10 gives 70.
		double cycle = ((t % SPARKLE_EVERY) + SPARKLE_EVERY) % SPARKLE_EVERY;
		// The reduced-motion check is needed because t = 0 gives cycle 0, which would keep the
		// sparkle on permanently.
		if (appearance.arrival() && !appearance.reducedMotion() && cycle < SPARKLE_FOR) {
			double progress = cycle / SPARKLE_FOR;
			// Zero at both ends of the burst, full at its middle.
			double alpha = Math.sin(Math.PI * progress) * appearance.intensity();
			double y = markerY();
			int color = colours.rainbow() ? 0x4AF3DA : colours.primary();
			marks.add(new Mark(Kind.SPARKLE, Part.MARKER, MARKER_X, y, 0, 0, (0.15 + 0.65 * Math.sin(progress * Math.PI * 0.7)) * appearance.size(), color, alpha, 0, false));
			for (int i = 0; i < 4; i++) {
				double angle = i * Math.PI / 2;
				// The four strips shrink from 1.2 × size to nothing, closing on the marker.
				// Vertical reach is squashed to 0.35.
				double reach = (1 - progress) * 1.2 * appearance.size();
				marks.add(new Mark(Kind.STRIP, Part.MARKER,
						MARKER_X + Math.cos(angle) * reach, y + Math.sin(angle) * reach * 0.35,
						MARKER_X, y, 0.035 * appearance.size(), color, alpha * 0.7, 0, false));
			}
		}
		// Small tags mark the guides that are switched off.
		if (!ticks.trail()) marks.add(new Mark(Kind.OFF_TAG, Part.TRAIL, Lists.first(TRAIL).x(), Lists.first(TRAIL).y() - 0.35, 0, 0, 1, 0, 1, 0, false));
		if (!ticks.fairy()) {
			// The tag follows the fairy's current position.
			Point at = fairyAt(t);
			marks.add(new Mark(Kind.OFF_TAG, Part.FAIRY, at.x() + 0.25, at.y() - 0.30, 0, 0, 1, 0, 1, 0, false));
		}
		if (!ticks.arrow()) marks.add(new Mark(Kind.OFF_TAG, Part.ARROW, 0.75, ARROW_Y, 0, 0, 1, 0, 1, 0, false));
		return List.copyOf(marks);
	}

	private static void trail(List<Mark> out, Appearance appearance, ColorGradient gradient, double t, double dim) {
		double size = appearance.size() * (appearance.vibrant() ? 1.5 : 1);
		double power = appearance.intensity() * (appearance.vibrant() ? 1.4 : 1) * dim;
		Point previous = null;
		for (int i = 0; i < TRAIL.size(); i++) {
			Point at = TRAIL.get(i);
			// Gradient position comes from the point index, not from measured length.
			double distance = i * 2;
			int color = gradient.at(distance);
			// Every style gets a faint band joining the points, so the route reads as one path.
			if (previous != null) {
				// A band needs two points, so the first point contributes none.
				out.add(segment(Kind.BAND, previous, at, 0.06 * size, color, power * 0.4));
				if (appearance.style().equals("AURORA")) {
					for (int lane : new int[]{-1, 1}) {
						Point p = wave(previous, distance - 2, t, lane);
						for (int part = 1; part <= 3; part++) {
							double f = part / 3.0;
							// Each segment is split into three waved parts per lane. The lanes are
							// half a wave apart (lane × π/2).
							Point q = wave(previous.lerp(at, f), distance - 2 + 2 * f, t, lane);
							out.add(segment(Kind.SILK, p, q, 0.12 * size * (lane == 1 ? 1.6 : 0.55), color, power));
							p = q;
						}
					}
				}
			}
			double phase = t * 0.065 + i * 1.71;
			switch (appearance.style()) {
				case "PRISM" -> out.add(point(Kind.SLIVER, at.x(), at.y() - 0.18, 0.065 * size * 0.8, color, power, t * 0.012 + i));
				case "AURORA" -> out.add(point(Kind.GLOW, at.x(), at.y() + 0.25 * Math.sin(distance * 0.65 - t * 0.085), 0.07 * size, color, power, 0));
				case "FIREFLIES" -> {
					// A flow lifts the clusters into view and lets them settle, rather than
					// holding them permanently visible.
					double gather = 0.25 + 0.75 * (0.5 + 0.5 * Math.sin(t * 0.045 - (i / 3) * 1.7));
					out.add(point(Kind.GLOW, at.x() + 0.1 * Math.cos(phase), at.y() - 0.35 + 0.22 * Math.sin(phase * 1.37) * gather, 0.11 * size, color, power, 0));
				}
				case "METEOR" -> {
					// A short streak with a glowing head runs along each segment.
					if (previous != null) {
						// Groups of four share a start, staggered by 0.08 within the group. The
						// double modulo keeps f in [0, 1).
						double f = (((t * 0.07 - (i / 4) * 0.15 + (i % 4) * 0.08) % 1) + 1) % 1;
						Point p = previous.lerp(at, f);
						// The tail trails the head by 0.55 of the segment, clamped at its start.
						out.add(segment(Kind.STRIP, previous.lerp(at, Math.max(0, f - 0.55)), p, 0.09 * size, color, power));
						out.add(point(Kind.GLOW, p.x(), p.y(), 0.11 * size, color, power, 0));
					}
				}
				default -> {
					// Glyphs: a ring and a star on every third point, the star brightening as
					// the ring fades.
					if (i % 3 == 0) {
						// Ring alpha falls as star alpha rises, so the two trade places.
						double assembly = 0.5 + 0.5 * Math.sin(t * 0.045 - i * 0.4);
						out.add(point(Kind.RING, at.x(), at.y() - 0.6, 0.34 * size, color, power * (1 - assembly) * 0.65, -t * 0.012 + i));
						out.add(point(Kind.STAR, at.x(), at.y() - 0.6, 0.20 * size, color, power * assembly, 0));
					}
				}
			}
			previous = at;
		}
	}

	private static Point wave(Point at, double distance, double t, int lane) {
		return new Point(at.x(), at.y() + 0.25 * Math.sin(distance * 0.65 - t * 0.085 + lane * Math.PI / 2), 0);
	}

	private static Mark segment(Kind kind, Point from, Point to, double size, int color, double alpha) {
		return new Mark(kind, Part.TRAIL, from.x(), from.y(), to.x(), to.y(), size, color, alpha, 0, false);
	}

	private static Mark point(Kind kind, double x, double y, double size, int color, double alpha, double angle) {
		return new Mark(kind, Part.TRAIL, x, y, 0, 0, size, color, alpha, angle, false);
	}

	/** Where the fairy is at a moment: waiting, gliding along the trail, then waiting again. */
	public static Point fairyAt(double t) {
		double c = cycle(t);
		// Over a 240-unit cycle: wait at 0.3 until 70, glide to 0.8 until 130, wait there until
		// 220, then back at 0.3.
		boolean waiting = c < 70 || c >= 130;
		double fraction = c < 70 || c >= 220 ? 0.3 : c < 130 ? 0.3 + 0.5 * smooth((c - 70) / 60) : 0.8;
		Point at = along(fraction);
		// Full sway while waiting, 0.3 of it while gliding.
		double bob = waiting ? 1 : 0.3;
		return new Point(at.x() + 0.12 * bob * Math.sin(t * 0.045), at.y() - 0.55 + 0.07 * bob * Math.sin(t * 0.09), 0);
	}

	private static double cycle(double t) {
		return ((t % FAIRY_CYCLE) + FAIRY_CYCLE) % FAIRY_CYCLE;
	}

	private static double smooth(double x) {
		x = TrailMath.clamp(x, 0, 1);
		// Smoothstep: 0→0, 0.5→0.5, 1→1, with zero slope at both ends.
		return x * x * (3 - 2 * x);
	}

	private static void fairy(List<Mark> out, Appearance appearance, ColorGradient gradient, double t, double dim) {
		double c = cycle(t);
		// Fades out over 200–220 and in over 220–240, so the jump from 0.8 back to 0.3 at 220
		// happens unseen.
		double fade = c >= 200 && c < 220 ? 1 - (c - 200) / 20 : c >= 220 ? (c - 220) / 20 : 1;
		double size = appearance.size() * (appearance.vibrant() ? 1.4 : 1);
		double power = appearance.intensity() * fade * dim;
		boolean waiting = c < 70 || c >= 130;
		// Ten motes sampled 25 down to 2.5 units in the past, oldest first. Life runs from 0.375
		// up to 0.9375.
		for (int k = 10; k >= 1; k--) {
			Point p = fairyAt(t - k * 2.5);
			double life = 1 - k / 16.0;
			out.add(new Mark(Kind.MOTE, Part.FAIRY, p.x(), p.y(), 0, 0, 0.028 * size * life, gradient.at(k * 2), power * life * 0.8, 0, false));
		}
		Point at = fairyAt(t);
		double pulse = 1 + 0.08 * Math.sin(t * (waiting ? 0.08 : 0.22));
		out.add(new Mark(Kind.LIGHT, Part.FAIRY, at.x(), at.y(), 0, 0, size * pulse, gradient.at(2), power, 0, false));
	}
}
