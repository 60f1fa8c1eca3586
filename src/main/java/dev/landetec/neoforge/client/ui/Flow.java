package dev.landetec.neoforge.client.ui;

import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.Compat;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A vertical flow over a {@link ScrollColumn}: each placed widget is added to the
 * column and passed to the register callback.
 *
 * <p>The cursor ({@link #y}) is the next free row; a whole widget claims its
 * height and advances past its gap. {@code skip} steps over a slot already owned
 * by a widget registered by hand.</p>
 */
public final class Flow {
    private final ScrollColumn column;
    private final int x;
    private final int width;
    private final int gap;
    private final Consumer<AbstractWidget> register;
    private int y;
    private int base;

    /** One column's flow: where it starts and how each placed widget is registered. */
    Flow(ScrollColumn column, int x, int width, int gap, Consumer<AbstractWidget> register) {
        this.column = column;
        this.x = x;
        this.width = width;
        this.gap = gap;
        this.register = register;
    }

    public int x() {
        return x;
    }

    public int width() {
        return width;
    }

    public int y() {
        return y;
    }

    /** The flow's base offset. */
    int base() {
        return base;
    }

    /** Set the flow's base offset. */
    void base(int v) {
        base = v;
    }

    /** Add {@code w} as the next full-width row and advance past it; returns it. */
    public <T extends AbstractWidget> T add(T w, int height) {
        // Place at dx 0 across the full flow width, then move the cursor past the row and its gap.
        place(w, 0, width, height);
        y += height + gap;
        return w;
    }

    /** Place {@code w} at a column-relative {@code dx} and width on the current row. */
    public <T extends AbstractWidget> T place(T w, int dx, int width, int height) {
        return place(w, dx, 0, width, height);
    }

    /**
     * Place {@code w} at a column-relative {@code (dx, dy)} with its own width and
     * height, the cursor untouched.
     */
    public <T extends AbstractWidget> T place(T w, int dx, int dy, int width, int height) {
        // dx and dy are relative to the flow, so they are offset by its x and its current cursor.
        Compat.rect(w, width, height, x + dx, y + dy);
        column.add(w, this, x + dx, y + dy);
        register.accept(w);
        return w;
    }

    /** Lay widgets side by side on the current row: the last takes the remainder, and advance past it. */
    public void row(int height, AbstractWidget... widgets) {
        // Cells are separated by 4 px gutters.
        int each = UiLayout.share(width, widgets.length, 4, width);
        for (int i = 0; i < widgets.length; i++) {
            // The last widget is pinned to the right edge, so any rounding slack falls before it.
            // If each is 30 at width 100, the offsets are 0, 34 and 70.
            int dx = i == widgets.length - 1 ? width - each : i * (each + 4);
            place(widgets[i], dx, each, height);
        }
        y += height + gap;
    }

    /** Lay cells {@code perRow} across and advance past the grid. */
    public void grid(int perRow, int cellHeight, List<? extends AbstractWidget> cells) {
        int w = UiLayout.share(width, perRow, 4, width);
        for (int i = 0; i < cells.size(); i++) {
            // A new grid row starts every perRow cells. perRow must be at least 1 when cells is
            // non-empty. Inner rows are spaced by 4 px, and only the final row adds the flow gap.
            if (i > 0 && i % perRow == 0) y += cellHeight + 4;
            place(cells.get(i), i % perRow * (w + 4), w, cellHeight);
        }
        // An empty list leaves the cursor unchanged.
        if (!cells.isEmpty()) y += cellHeight + gap;
    }

    /** Add a text widget wrapped to this flow's width and sized to its lines. */
    public Label text(Component text, int color, int maxLines) {
        Label label = new Label(text, color, maxLines);
        // The row height is the label's wrapped height at this flow's width.
        return add(label, label.measure(width));
    }

    /** Advance the cursor over a row already owned by a widget registered by hand. */
    public void skip(int h) {
        // No gap is added here; the caller includes it in h if needed.
        y += h;
    }

}
