package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.Compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A labelled checkbox card: the checkbox square on the left, the icon and the
 * option's name and summary beside it. The whole card is the hit target.
 *
 * Summaries are two lines at most, cut with an ellipsis; a cut title or
 * summary is shown in full in the tooltip.
 */
public class CheckCard extends AbstractButton implements Tips.Fits {
	private static final int ICON = 16;
	/** Summary lines under the title. */
	private static final int LINES = 2;

	private final Component title;
	private final Component description;
	private final ItemStack icon;
	private final boolean checked;
	private final Runnable press;
	/**
	 * The caller's tooltip; a cut title or summary is put ahead of it.
	 */
	private Component tip;
	/** The width the text below was wrapped for. */
	private int wrappedWidth = -1;
	/** The title, shortened to fit. */
	private String shownTitle = "";
	/**
	 * Empty when there is no description, and the title is then centred alone.
	 */
	private List<String> lines = List.of();

	/**
	 * 100 by 20 holds only until layout; text is wrapped at paint time for whatever width is set
	 * by then.
	 */
	public CheckCard(Component title, Component description, ItemStack icon, boolean checked, Component tip, Runnable press) {
		super(0, 0, 100, 20, title);
		this.title = title;
		this.description = description;
		// A null icon becomes EMPTY, so later code only ever checks isEmpty.
		this.icon = icon == null ? ItemStack.EMPTY : icon;
		this.checked = checked;
		this.press = press;
		this.tip = tip;
		Tips.set(this, tip);
	}

	/** Whether this option is ticked. */
	public boolean checked() {
		return checked;
	}

	public CheckCard tip(Component value) {
		tip = value;
		// Resetting the width forces the next rewrap, which rebuilds the shown tooltip around the
		// new tip.
		wrappedWidth = -1;
		Tips.set(this, value);
		return this;
	}

	/** A fixed height however long the summary, so columns line up. */
	public static int height(Component description, int row) {
		// 32 fits the title and two summary lines: the title at 3, the lines at 13 and 22, ending
		// near 31.
		return description == null ? row : 32;
	}

	private int textLeft() {
		// 4 margin, 17 checkbox and 4 gap make 25; an icon adds 16 and 4, so text starts at 45.
		return 25 + (icon.isEmpty() ? 0 : ICON + 4);
	}

	/** Rewrap only when the width actually changed. */
	private void rewrap() {
		// Title and description never change, so only a new width (or a reset by tip) needs a
		// rewrap.
		if (wrappedWidth == width) return;
		Font font = Minecraft.getInstance().font;
		// For example, 200 wide with an icon leaves 200 - 45 - 4 = 151.
		int room = width - textLeft() - 4;
		shownTitle = TextFit.shorten(title.getString(), room, font::width);
		lines = description == null ? List.of()
				: TextFit.wrap(description.getString(), room, LINES, font::width);
		// Any summary line ending in an ellipsis counts as cut.
		boolean cut = !shownTitle.equals(title.getString())
				|| lines.stream().anyMatch(line -> line.endsWith(TextFit.ELLIPSIS));
		// The tooltip reads title, then description, then the given tip.
		Tips.set(this, cut
				? Tips.withLabel(title, description == null ? tip : Tips.withLabel(description, tip))
				: tip);
		wrappedWidth = width;
	}

	@Override
	public void onPress() {
		press.run();
	}

	@Override
	protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
		rewrap();
		Font font = Minecraft.getInstance().font;
		boolean hot = isHoveredOrFocused();
		g.fill(getX(), getY(), getX() + width, getY() + height, hot ? UiLayout.CARD_HOT : UiLayout.CARD);
		g.renderOutline(getX(), getY(), width, height, checked ? 0xFFFFFFFF : hot ? 0xFFA0A0A0 : 0xFF505050);

		// The checkbox, vertically centred on the card.
		Compat.checkbox(g, checked, hot, getX() + 4, getY() + (height - 17) / 2, 17);

		if (!icon.isEmpty()) {
			g.renderItem(icon, getX() + 25, getY() + (height - ICON) / 2);
		}

		int x = getX() + textLeft();
		int color = active ? 0xFFFFFFFF : 0xFFA0A0A0;
		if (lines.isEmpty()) {
			g.drawString(font, shownTitle, x, getY() + (height - 8) / 2, color, false);
		} else {
			g.drawString(font, shownTitle, x, getY() + 3, color, false);
			for (int i = 0; i < lines.size(); i++) {
				// Summary lines sit 10 below the title and step by 9.
				g.drawString(font, lines.get(i), x, getY() + 3 + 10 + i * 9, LodestarFrame.MUTED, false);
			}
		}
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		output.add(NarratedElementType.TITLE, LodestarFrame.text("narrate_card", title,
				description == null ? Component.empty() : description,
				LodestarFrame.text(checked ? "narrate_ticked" : "narrate_unticked")));
		if (isFocused()) {
			output.add(NarratedElementType.USAGE, Component.translatable("narration.checkbox.usage.focused"));
		} else if (isHovered()) {
			output.add(NarratedElementType.USAGE, Component.translatable("narration.checkbox.usage.hovered"));
		}
	}

	@Override
	public List<Tips.FitText> fits() {
		// Rewrap first so the shown text matches the current width.
		rewrap();
		Font font = Minecraft.getInstance().font;
		int room = width - textLeft() - 4;
		ArrayList<Tips.FitText> result = new ArrayList<>();
		String full = title.getString();
		result.add(new Tips.FitText("card " + full, shownTitle, full,
				font.width(shownTitle), room, Tips.holds(this, full)));
		String text = description == null ? "" : description.getString();
		for (String line : lines) {
			// A trailing ellipsis counts as a cut only when the description does not end with one
			// itself.
			boolean cut = line.endsWith(TextFit.ELLIPSIS) && !text.endsWith(TextFit.ELLIPSIS);
			result.add(new Tips.FitText("card " + full, line, cut ? text : line,
					font.width(line), room, Tips.holds(this, text)));
		}
		return result;
	}
}
