/*
 * Draws a FitButton with a 10-pixel colour swatch at its left, bordered in black, showing grey
 * with a red slash when the colour is null. A white outline is added while open, and narration
 * names the colour through ColorWheel.colourName.
 */
package dev.landetec.neoforge.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * A button that wears its current colour, or a slash when there is none.
 */
public final class ColorChip extends FitButton {
	private Integer color;
	private final boolean open;

	public ColorChip(Component label, Integer color, boolean open, Component tip, Runnable press) {
		super(label, tip, press);
		this.color = color;
		this.open = open;
	}

	public boolean open() {
		return open;
	}

	public Integer color() {
		return color;
	}

	public void setColor(Integer value) {
		this.color = value;
	}

	@Override
	protected int iconSpace() {
		// These 16 pixels come out of FitButton's label room and shift the centred label right,
		// clearing the swatch drawn at x + 5.
		return 16;
	}

	@Override
	protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
		super.renderWidget(g, mouseX, mouseY, partial);
		int x = getX() + 5;
		// Centres the 10-pixel swatch vertically; a 20-high button puts it at getY() + 5.
		int y = getY() + (height - 10) / 2;
		if (color == null) {
			g.fill(x - 1, y - 1, x + 11, y + 11, 0xFF000000);
			g.fill(x, y, x + 10, y + 10, 0xFF606060);
			// A slash for no colour.
			for (int i = 0; i < 10; i++) g.fill(x + i, y + 9 - i, x + i + 1, y + 10 - i, 0xFFFF6060);
		} else {
			g.fill(x - 1, y - 1, x + 11, y + 11, 0xFF000000);
			// Alpha is forced opaque, so a plain RGB colour still shows.
			g.fill(x, y, x + 10, y + 10, 0xFF000000 | color);
		}
		if (open) g.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
	}

	@Override
	protected MutableComponent createNarrationMessage() {
		return wrapDefaultNarrationMessage(LodestarFrame.text("narrate_chip", getMessage(), ColorWheel.colourName(color)));
	}
}
