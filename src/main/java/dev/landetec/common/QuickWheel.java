package dev.landetec.common;

/** Geometry for the momentary radial route chooser. */
public final class QuickWheel {
	private QuickWheel() {
	}

	/** Up selects slot zero, then right one, down two and left three; -1 outside the ring. */
	public static int selection(double x, double y, double inner, double outer) {
		double distance = Math.hypot(x, y);
		if (!Double.isFinite(distance) || distance < inner || distance > outer)
			return -1;
		// On a diagonal, vertical wins. Negative y is up.
		return Math.abs(y) >= Math.abs(x) ? (y < 0 ? 0 : 2) : (x > 0 ? 1 : 3);
	}

	/**
	 * Returns the side button width and its inner offset from the centre; the
	 * buttons aim at 80% of the wheel radius and shrink to fit the screen.
	 */
	public static int[] sideButtons(int screenWidth, double radius, int centreWidth,
			int preferredWidth, int gap, int margin) {
		// Example: width 320, radius 100, centre button 40, preferred 60, gap 4, margin 8 gives
		// room 152 and innerMin 24. The width is 60 and the offset is max(24, 80 - 30) = 50.
		int centre = screenWidth / 2;
		int room = Math.min(centre, screenWidth - centre) - margin;
		int innerMin = (centreWidth + 1) / 2 + gap;
		int width = Math.min(preferredWidth, room - innerMin);
		int inner = Math.max(innerMin,
				(int) Math.round(radius * 0.8) - width / 2);
		// On a narrow screen the width is clamped to zero, never negative.
		return new int[] {Math.max(0, Math.min(width, room - inner)), inner};
	}
}
