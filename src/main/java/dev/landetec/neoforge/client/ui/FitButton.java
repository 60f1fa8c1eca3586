package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A button whose width is the field's, not its label's.
 *
 * The label is shortened with an ellipsis rather than scrolled, and a cut
 * label is shown in full in the tooltip.
 */
public class FitButton extends Button implements Tips.Fits {
	private Component tip;
	private ItemStack icon = ItemStack.EMPTY;
	/**
	 * -1 matches no width, so the first refit always runs.
	 */
	private int fittedWidth = -1;
	private String fittedFor = "";
	private String shown = "";

	public FitButton(Component label, Component tip, Runnable action) {
		// 80 by 20 holds only until the field sets the width.
		super(0, 0, 80, 20, label, button -> action.run(), DEFAULT_NARRATION);
		this.tip = tip;
		refit();
	}

	public FitButton icon(ItemStack stack) {
		this.icon = stack == null ? ItemStack.EMPTY : stack;
		// An icon changes the room, so the label must be refitted.
		this.fittedWidth = -1;
		refit();
		return this;
	}

	public FitButton tip(Component value) {
		// An unchanged tip returns early without refitting.
		if (Objects.equals(tip, value)) return this;
		tip = value;
		// The tip is not part of the refit key, so the width is reset to force the tooltip to be
		// rebuilt.
		fittedWidth = -1;
		refit();
		return this;
	}

	public FitButton enabled(boolean value) {
		active = value;
		return this;
	}

	/** The tooltip given to this button. */
	public Component tip() {
		return tip;
	}

	/** Width the icon takes out of the label's room. */
	protected int iconSpace() {
		return icon.isEmpty() ? 0 : 18;
	}

	protected int room() {
		// 4 pixels of padding each side, and never below zero.
		return Math.max(0, width - 8 - iconSpace());
	}

	/** The width this button wants when its field will let it. */
	public int preferredWidth() {
		// The full label plus 12 padding and any icon space.
		return Minecraft.getInstance().font.width(getMessage()) + 12 + iconSpace();
	}

	/**
	 * Rebuild the shortened label only when it can have changed.
	 */
	private void refit() {
		String full = getMessage().getString();
		// Keyed on width and label text; either changing forces a new shortening.
		if (fittedWidth == width && fittedFor.equals(full)) return;
		Font font = Minecraft.getInstance().font;
		shown = TextFit.shorten(full, room(), font::width);
		// A shortened label puts the full one at the head of the tooltip.
		Tips.set(this, shown.equals(full) ? tip : Tips.withLabel(getMessage(), tip));
		fittedWidth = width;
		fittedFor = full;
	}

	@Override
	public void setMessage(Component message) {
		super.setMessage(message);
		refit();
	}

	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		refit();
	}

	@Override
	protected void renderScrollingString(GuiGraphics g, Font font, int margin, int color) {
		// Refit again before painting in case the width changed without going through setWidth.
		refit();
		if (!icon.isEmpty()) g.renderItem(icon, getX() + 4, getY() + (height - 16) / 2);
		int textLeft = getX() + iconSpace();
		int textWidth = width - iconSpace();
		// The label is centred in the space right of the icon.
		g.drawCenteredString(font, shown, textLeft + textWidth / 2, getY() + (height - 8) / 2, color);
	}

	@Override
	public List<Tips.FitText> fits() {
		refit();
		String full = getMessage().getString();
		return List.of(new Tips.FitText("button " + full, shown, full,
				Minecraft.getInstance().font.width(shown), room(), Tips.holds(this, full)));
	}
}
