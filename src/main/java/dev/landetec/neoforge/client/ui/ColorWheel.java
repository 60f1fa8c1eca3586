package dev.landetec.neoforge.client.ui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.ColorMath;
import dev.landetec.common.TrailColor;
import dev.landetec.common.TrailMath;
import dev.landetec.neoforge.Compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * A hue and saturation disc with a value slider, a row of common colours and
 * a row of recent ones.
 */
public final class ColorWheel extends AbstractWidget {
	/** The common colours, red through violet, then white. */
	public static final int[] SUGGESTED = {0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55, 0x4AF3DA, 0x5599FF, 0xB784FF, 0xFFFFFF};
	/** The name over each of {@link #SUGGESTED}, by index. */
	private static final String[] SUGGESTED_NAMES = {"red", "orange", "yellow", "green", "teal", "blue", "violet", "white"};
	/**
	 * Swatch height; the width can be narrower, see swatchWidth.
	 */
	private static final int SWATCH = 12;

	private final boolean optional;
	/**
	 * Copied, so later changes to the caller's list do not reach the row.
	 */
	private final List<String> recent;
	private final Change change;
	private final Runnable close;

	private ColorMath.Hsv hsv;
	private boolean none;
	/** 0 idle, 1 dragging the disc, 2 dragging the value slider. */
	private int dragging;

	/** The disc, cached as quads in the disc's own frame. */
	private float[] discX = new float[0];
	/**
	 * Parallel to discX, four entries per quad.
	 */
	private float[] discY = new float[0];
	private int[] discColor = new int[0];
	/**
	 * -1 matches no real size or value, so the first paint builds everything.
	 */
	private int cachedSize = -1;
	private double cachedValue = -1;

	public ColorWheel(Integer rgb, ColorMath.Hsv remembered, boolean optional, List<String> recent,
					  Component tip, Change change, Runnable close) {
		super(0, 0, 120, 100, LodestarFrame.text("color_wheel"));
		this.optional = optional;
		this.recent = List.copyOf(recent);
		this.change = change;
		this.close = close;
		this.none = rgb == null;
		this.hsv = rgb == null && remembered != null
				? remembered : ColorMath.resume(remembered, rgb == null ? 0xFFFFFF : rgb);
		Tips.set(this, tip);
	}

	/** The name of a swatch colour, or the hex when it has none. */
	public static Component colourName(Integer rgb) {
		if (rgb == null) return LodestarFrame.text("no_colour");
		for (int i = 0; i < SUGGESTED.length; i++)
			if (SUGGESTED[i] == (rgb & 0xFFFFFF)) return LodestarFrame.text("color_" + SUGGESTED_NAMES[i]);
		return Component.literal(ColorMath.hex(rgb));
	}

	/** The height for a width: the disc, a gap and two rows of swatches. */
	public static int heightFor(int width) {
		int disc = disc(width);
		// At width 120: a 72 disc, then 6 + 24 + 3, so 105.
		return disc + 6 + SWATCH * 2 + 3;
	}

	private static int disc(int width) {
		// 20 is left for the slider; width 80 gives a 60 disc, and the size is kept within 40 to
		// 72.
		return TrailMath.clamp(width - 20, 40, 72);
	}

	/** The applied picture: {@code null} means that no colour is wanted. */
	public Integer color() {
		// The hue is kept while none is set, so picking again resumes from it.
		return none ? null : ColorMath.rgb(hsv);
	}

	/** The live wheel position. */
	public ColorMath.Hsv hsv() {
		return hsv;
	}

	/** Show this value. This does not report it back -- only a pick does. */
	public void setColor(Integer rgb) {
		this.none = rgb == null;
		// A null leaves hsv alone so the wheel position is not lost.
		if (rgb != null) this.hsv = ColorMath.resume(hsv, rgb);
	}

	private int discSize() {
		return disc(width);
	}

	private int sliderX() {
		return getX() + discSize() + 6;
	}

	private int swatchY(int row) {
		return getY() + discSize() + 6 + row * (SWATCH + 3);
	}

	/** How wide each swatch is; narrower when the wheel is narrow. */
	private int swatchWidth() {
		// Eight swatches and seven 2-pixel gaps; width 80 gives (80 - 14) / 8 = 8.
		return Math.min(SWATCH, (width - 7 * 2) / 8);
	}

	public interface Change {
		void changed(Integer rgb);
	}

	private record Swatch(int x, int y, Integer rgb, Component name) {}

	private List<Swatch> swatches() {
		ArrayList<Swatch> list = new ArrayList<>();
		for (int i = 0; i < SUGGESTED.length; i++)
			list.add(new Swatch(getX() + i * (swatchWidth() + 2), swatchY(0),
					SUGGESTED[i], LodestarFrame.text("color_" + SUGGESTED_NAMES[i])));
		// The second row: "no colour" when it is allowed, then recent colours.
		int column = 0;
		// "No colour" takes the first column; recent colours fill the rest up to eight, and any
		// more are dropped.
		if (optional) list.add(new Swatch(getX() + column++ * (swatchWidth() + 2), swatchY(1),
				null, LodestarFrame.text("no_colour")));
		for (String hex : recent)
			if (column < 8) list.add(new Swatch(getX() + column++ * (swatchWidth() + 2), swatchY(1),
					TrailColor.parse(hex), LodestarFrame.text("recent_colour", hex)));
		return list;
	}

	/** The swatch under a point, or {@code null}. */
	private Swatch swatchAt(double x, double y) {
		int w = swatchWidth();
		for (Swatch swatch : swatches())
			if (x >= swatch.x && x < swatch.x + w && y >= swatch.y && y < swatch.y + SWATCH) return swatch;
		return null;
	}

	private void fire() {
		change.changed(color());
	}

	/** Pick hue and saturation from a point on the disc. */
	private void pickDisc(double mouseX, double mouseY) {
		double mid = discSize() / 2.0;
		// The point is taken relative to the disc centre, with the radius as full saturation.
		this.hsv = ColorMath.fromWheel(mouseX - (getX() + mid), mouseY - (getY() + mid), mid, hsv.value());
		this.none = false;
		fire();
	}

	private void pickBrightness(double mouseY) {
		this.hsv = new ColorMath.Hsv(hsv.hue(), hsv.saturation(),
				ColorMath.brightnessAt(mouseY, getY(), discSize()));
		this.none = false;
		fire();
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!active || !visible || button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !isMouseOver(mouseX, mouseY)) return false;
		double mid = discSize() / 2.0;
		// 2 pixels of slack past the rim so edge clicks still land on the disc.
		if (Math.hypot(mouseX - getX() - mid, mouseY - getY() - mid) <= mid + 2) {
			dragging = 1;
			pickDisc(mouseX, mouseY);
			return true;
		}
		// The hit area is 2 pixels wider each side than the 8-pixel bar.
		if (mouseX >= sliderX() - 2 && mouseX < sliderX() + 10
				&& mouseY >= getY() && mouseY < getY() + discSize()) {
			dragging = 2;
			pickBrightness(mouseY);
			return true;
		}
		Swatch swatch = swatchAt(mouseX, mouseY);
		if (swatch != null) {
			if (swatch.rgb == null) none = true;
			else { this.hsv = ColorMath.hsv(swatch.rgb, hsv); none = false; }
			fire();
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// A drag started on the disc keeps picking even outside the widget.
		if (dragging == 1) {
			pickDisc(mouseX, mouseY);
			return true;
		}
		if (dragging == 2) {
			// Clamped, so dragging past either end pins the value at that end.
			pickBrightness(TrailMath.clamp(mouseY, getY(), getY() + discSize()));
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// A release is consumed only when it ends a drag.
		boolean wasDragging = dragging != 0;
		dragging = 0;
		return wasDragging;
	}

	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		ColorMath.Hsv next = switch (key) {
			// 1/72 of a turn is 5 degrees per press.
			case GLFW.GLFW_KEY_LEFT -> ColorMath.nudge(hsv, -1 / 72.0, 0, 0);
			case GLFW.GLFW_KEY_RIGHT -> ColorMath.nudge(hsv, 1 / 72.0, 0, 0);
			case GLFW.GLFW_KEY_UP -> ColorMath.nudge(hsv, 0, 0.05, 0);
			case GLFW.GLFW_KEY_DOWN -> ColorMath.nudge(hsv, 0, -0.05, 0);
			case GLFW.GLFW_KEY_PAGE_UP -> ColorMath.nudge(hsv, 0, 0, 0.05);
			case GLFW.GLFW_KEY_PAGE_DOWN -> ColorMath.nudge(hsv, 0, 0, -0.05);
			default -> null;
		};
		if (next != null) {
			this.hsv = next;
			this.none = false;
			fire();
			return true;
		}
		// Enter closes without firing a change.
		if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
			close.run();
			return true;
		}
		return false;
	}

	@Override
	protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
		int size = discSize();
		double mid = size / 2.0;
		double centreX = getX() + mid;
		double centreY = getY() + mid;

		// The disc, cached until its size or value changes.
		cacheDisc(size);
		VertexConsumer out = g.bufferSource().getBuffer(RenderType.gui());
		Matrix4f matrix = g.pose().last().pose();
		for (int i = 0; i < discX.length; i++)
			Compat.vertex(out, matrix, (float) centreX + discX[i], (float) centreY + discY[i], 0, discColor[i]);
		// The quads go straight into the buffer, so they are drawn before the fills over them.
		g.flush();

		// The value slider.
		int bright = 0xFF000000 | ColorMath.rgb(new ColorMath.Hsv(hsv.hue(), hsv.saturation(), 1));
		g.fill(sliderX() - 1, getY() - 1, sliderX() + 9, getY() + size + 1, 0xFF000000);
		g.fillGradient(sliderX(), getY(), sliderX() + 8, getY() + size, bright, 0xFF000000);
		// Value 1 puts the handle at the top; a 72 disc at value 0.5 puts it at y + 36.
		int handle = getY() + (int) Math.round((1 - hsv.value()) * size);
		g.fill(sliderX() - 2, handle - 1, sliderX() + 10, handle + 1, 0xFFFFFFFF);

		if (!none) {
			double[] at = ColorMath.wheelPoint(hsv, mid);
			int px = (int) Math.round(centreX + at[0]);
			int py = (int) Math.round(centreY + at[1]);
			g.renderOutline(px - 3, py - 3, 7, 7, 0xFF000000);
			g.renderOutline(px - 2, py - 2, 5, 5, 0xFFFFFFFF);
		}

		// The swatches, and the name of whichever one is under the pointer.
		var hovered = isHovered() ? swatchAt(mouseX, mouseY) : null;
		for (Swatch swatch : swatches()) {
			int w = swatchWidth();
			g.fill(swatch.x - 1, swatch.y - 1, swatch.x + w + 1, swatch.y + SWATCH + 1,
					swatch == hovered ? 0xFFFFFFFF : 0xFF000000);
			if (swatch.rgb == null) {
				g.fill(swatch.x, swatch.y, swatch.x + w, swatch.y + SWATCH, 0xFF606060);
				for (int i = 0; i < Math.min(w, SWATCH); i++)
					g.fill(swatch.x + i, swatch.y + SWATCH - 1 - i, swatch.x + i + 1, swatch.y + SWATCH - i, 0xFFFF6060);
			} else g.fill(swatch.x, swatch.y, swatch.x + w, swatch.y + SWATCH, 0xFF000000 | swatch.rgb);
			// Only an exact RGB match marks a colour swatch as current.
			boolean current = swatch.rgb == null ? none : !none && swatch.rgb == ColorMath.rgb(hsv);
			if (current) g.renderOutline(swatch.x - 1, swatch.y - 1, w + 2, SWATCH + 2, 0xFFFFFFFF);
		}
		if (isFocused()) g.renderOutline(getX() - 2, getY() - 2, width + 4, height + 4, 0xFFA0A0A0);
		if (hovered != null) {
			Component name = hovered.rgb == null ? hovered.name
					: LodestarFrame.text("colour_named", hovered.name, ColorMath.hex(hovered.rgb));
			Screen screen = Minecraft.getInstance().screen;
			if (screen != null) screen.setTooltipForNextRenderPass(
					Tooltip.create(name).toCharSequence(Minecraft.getInstance()),
					DefaultTooltipPositioner.INSTANCE, true);
		}
	}

	/** Quads over the disc, in its own frame, coloured by angle and distance. */
	private void cacheDisc(int size) {
		// The cache is keyed on size and value only; the hue and saturation marker is drawn
		// separately.
		if (size == cachedSize) {
			// Only the value changes the fill, and the vertices do not move.
			if (hsv.value() == cachedValue) return;
		} else {
			// Vertices, rebuilt when the size changes.
			int rings = 6, segments = 48;
			// 6 rings by 48 segments by 4 corners is 1152 vertices.
			int count = rings * segments * 4;
			discX = new float[count];
			discY = new float[count];
			// New vertices need new colours, so the value check must fail.
			cachedValue = -1;
			double mid = size / 2.0;
			int i = 0;
			for (int ring = 0; ring < rings; ring++)
				for (int segment = 0; segment < segments; segment++) {
					double r0 = mid * ring / rings, r1 = mid * (ring + 1) / rings;
					double a0 = 2 * Math.PI * segment / segments, a1 = 2 * Math.PI * (segment + 1) / segments;
					double[] rs = {r0, r1, r1, r0};
					double[] as = {a0, a0, a1, a1};
					// Wind every quad the same way, whichever way its corners come out.
					double ax = Math.cos(a0) * r1 - Math.cos(a0) * r0, ay = -Math.sin(a0) * r1 + Math.sin(a0) * r0;
					double bx = Math.cos(a1) * r1 - Math.cos(a0) * r0, by = -Math.sin(a1) * r1 + Math.sin(a0) * r0;
					// A positive cross product means the corners run the other way, so they are
					// taken in reverse.
					boolean reverse = (ax * by - ay * bx) > 0;
					for (int k = 0; k < 4; k++) {
						int c = reverse ? 3 - k : k;
						discX[i] = (float) (Math.cos(as[c]) * rs[c]);
						// Screen y runs down, so y is negated to keep angles counting
						// anticlockwise.
						discY[i] = (float) (-Math.sin(as[c]) * rs[c]);
						i++;
					}
				}
			cachedSize = size;
		}

		// Colours, rebuilt when the value changes.
		if (discColor.length != discX.length) discColor = new int[discX.length];
		double mid = size / 2.0;
		for (int i = 0; i < discX.length; i++) {
			double r = Math.hypot(discX[i], discY[i]);
			double angle = Math.atan2(-discY[i], discX[i]);
			discColor[i] = 0xFF000000 | ColorMath.rgb(
					new ColorMath.Hsv(angle / (2 * Math.PI), r / mid, hsv.value()));
		}
		cachedValue = hsv.value();
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		output.add(NarratedElementType.TITLE, LodestarFrame.text("narrate_wheel",
				none ? LodestarFrame.text("no_colour") : colourName(ColorMath.rgb(hsv))));
		output.add(NarratedElementType.USAGE, LodestarFrame.text("narrate_wheel_usage"));
	}
}
