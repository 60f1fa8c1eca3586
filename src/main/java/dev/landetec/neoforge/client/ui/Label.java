package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;
import dev.landetec.common.UiLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A text widget wrapped to at most {@code maxLines} and ellipsized beyond. It is
 * inactive and never reports the mouse over it; it narrates its text as the title.
 */
public class Label extends AbstractWidget implements Tips.Fits {
    /** Height of one rendered line. */
    public static final int LINE = 10;

    private Component text;
    private final int color;
    private final int maxLines;
    private boolean centered;
    private boolean divider;
    private boolean backed;
    private Component tip;

    private List<String> lines = List.of();
    private int wrappedWidth = -1;
    // Keyed by text too, so a text change at an unchanged width still rewraps.
    private String wrappedFor = "";

    public Label(Component text, int color, int maxLines) {
        // The width stays 0 until layout sets it, and the height is one line.
        super(0, 0, 0, LINE, text);
        this.text = text;
        this.color = color;
        // Values below 1 are raised to 1, so at least one line always shows.
        this.maxLines = Math.max(1, maxLines);
        this.active = false;
    }

    /** Center each line instead of pinning it to the left edge. */
    public Label centered() {
        centered = true;
        return this;
    }

    /** Render as a header rule: divider lines beside a centered label at
     * {@code width - 24}, so the wrap budget leaves room for them. */
    public Label divider() {
        divider = true;
        centered = true;
        return this;
    }

    /** Draw each line on a dark backing plate. */
    public Label backed() {
        backed = true;
        return this;
    }

    public boolean isBacked() {
        return backed;
    }

    /**
     * Attach a tooltip; a line that was shortened shows the full text with it.
     */
    public Label tip(Component tip) {
        this.tip = tip;
        // Resetting the cache forces a rewrap, which reapplies the tooltip with the new tip.
        wrappedWidth = -1;
        return this;
    }

    public void setText(Component text) {
        this.text = text;
        setMessage(text);
        wrappedWidth = -1; // rewrap lazily against the new string on next measure/render
    }

    public Component text() {
        return text;
    }

    /**
     * The pixel height this label wants at {@code width}.
     */
    public int measure(int width) {
        rewrap(width);
        // Empty text still claims one line, and three lines take 30 px.
        return Math.max(1, lines.size()) * LINE;
    }

    private void rewrap(int width) {
        String full = text.getString();
        if (width == wrappedWidth && full.equals(wrappedFor)) return;
        // Divider rows center the label in width-24, so they measure against that room.
        Font font = Minecraft.getInstance().font;
        // Width 200 leaves 176 px for a divider label.
        int room = divider ? width - 24 : width;
        // The text counts as shortened when the joined lines differ from the
        // whitespace-normalized original.
        lines = maxLines == 1
            ? List.of(TextFit.shorten(full, room, font::width))
            : TextFit.wrap(full, room, maxLines, font::width);
        // Runs of whitespace are collapsed first, so "a  b" wrapped to "a b" does not count as
        // shortened.
        boolean shortened = !String.join(" ", lines)
            .equals(full.strip().replaceAll("\\s+", " "));
        Tips.set(this, shortened ? Tips.withLabel(text, tip) : tip);
        wrappedWidth = width;
        wrappedFor = full;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        rewrap(width);
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Each line is drawn 1 px below its slot top.
            int y = getY() + i * LINE + 1;
            int lineWidth = font.width(line);
            int x = centered ? getX() + (width - lineWidth) / 2 : getX();
            if (backed) {
                // The plate extends 3 px past the text on each side.
                g.fill(x - 3, y - 2, x + lineWidth + 3, y + LINE - 1, UiLayout.CARD);
            }
            // the header rule: lines from each edge to the label.
            if (divider) {
                int mid = getY() + i * LINE + LINE / 2;
                // The rules stop 4 px short of the text on both sides.
                g.fill(getX(), mid, x - 4, mid + 1, 0x60FFFFFF);
                g.fill(x + lineWidth + 4, mid, getX() + width, mid + 1, 0x60FFFFFF);
            }
            g.drawString(font, line, x, y, color, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, text);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Always false, so the label never takes hover or clicks.
        return false;
    }

    @Override
    public List<Tips.FitText> fits() {
        rewrap(width);
        Font font = Minecraft.getInstance().font;
        String full = text.getString();
        ArrayList<Tips.FitText> out = new ArrayList<>();
        for (String line : lines) {
            // Only an ellipsis added by fitting counts as a cut. Text that already ends in one
            // does not.
            boolean cut = line.endsWith(TextFit.ELLIPSIS) && !full.endsWith(TextFit.ELLIPSIS);
            out.add(new Tips.FitText("label " + full, line, cut ? full : line,
                font.width(line), divider ? width - 24 : width, Tips.holds(this, full)));
        }
        return out;
    }
}
