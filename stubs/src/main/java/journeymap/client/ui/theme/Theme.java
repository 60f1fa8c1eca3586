// Stand-in for JourneyMap's Theme: only what Lodestar uses (ColorSpec), plus the button icon colours.
package journeymap.client.ui.theme;

public class Theme {
    public final ColorSpec iconOn;
    public final ColorSpec iconHover;
    public final ColorSpec iconOff;

    public Theme(ColorSpec iconOn, ColorSpec iconHover, ColorSpec iconOff) {
        this.iconOn = iconOn;
        this.iconHover = iconHover;
        this.iconOff = iconOff;
    }

    public static class ColorSpec {
        public String color;
        public float alpha;

        public ColorSpec(String color, float alpha) {
            this.color = color;
            this.alpha = alpha;
        }
    }
}
