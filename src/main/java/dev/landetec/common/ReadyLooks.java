/*
 * Named appearance presets, each fixing a style, palette, navigation mode, size and intensity.
 * appearance builds a full Appearance with the default custom colours and fixed toggles. applyTo
 * overlays only style, palette, size and intensity onto an existing draft, and shownBy reports
 * whether a draft already carries those four values. navigation copies an appearance, changing
 * just its navigation.
 */
package dev.landetec.common;

/** One-click appearance presets. */
public enum ReadyLooks {
	MOONLIT("AURORA", "GLACIER", "TRAIL", 0.85, 0.85),
	FIREFLY("FIREFLIES", "EMBER", "FAIRY", 1.0, 0.90),
	STARLIGHT("GLYPHS", "NEBULA", "TRAIL", 0.85, 0.85),
	QUIET_COMPASS("PRISM", "AURORA", "ARROW", 0.80, 0.75);

	private final String style;
	private final String palette;
	private final String navigation;
	private final double size;
	private final double intensity;

	ReadyLooks(String style, String palette, String navigation,
			double size, double intensity) {
		this.style = style;
		this.palette = palette;
		this.navigation = navigation;
		this.size = size;
		this.intensity = intensity;
	}

	public Appearance appearance(boolean reduced) {
		return new Appearance(style, palette, navigation, CustomColors.PRIMARY,
				CustomColors.SECONDARY, false, false, size, intensity, 0.85,
				true, false, true, reduced);
	}

	public Appearance applyTo(Appearance draft) {
		return new Appearance(style, palette, draft.navigation(),
				draft.primary(), draft.secondary(), draft.vibrant(), draft.animate(),
				size, intensity, draft.hudScale(), draft.arrival(), draft.chime(),
				draft.obstacle(), draft.reducedMotion());
	}

	/**
	 * Doubles match within 0.005, so a draft size of 0.853 still counts as 0.85; navigation is
	 * ignored, matching applyTo, which keeps the draft's navigation.
	 */
	public boolean shownBy(Appearance draft) {
		return style.equals(draft.style()) && palette.equals(draft.palette())
				&& Math.abs(size - draft.size()) < 0.005
				&& Math.abs(intensity - draft.intensity()) < 0.005;
	}

	/** Copy of the appearance with only the navigation changed. */
	public static Appearance navigation(Appearance a, String navigation) {
		return new Appearance(a.style(), a.palette(), navigation, a.primary(),
				a.secondary(), a.vibrant(), a.animate(), a.size(), a.intensity(),
				a.hudScale(), a.arrival(), a.chime(), a.obstacle(), a.reducedMotion());
	}
}
