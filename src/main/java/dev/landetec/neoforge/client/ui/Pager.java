/*
 * Draws a pagination footer into a Flow: a previous button, a centred "page of" label and a next
 * button, each sending the requested zero-based page index to the callback. The footer only
 * appears when there is more than one page.
 */
package dev.landetec.neoforge.client.ui;

import java.util.function.IntConsumer;

/** Pagination footer: a previous button, the page label and a next button. */
public final class Pager {
    private Pager() {
    }

    public static void add(Flow flow, int page, int pages, int height, IntConsumer go) {
        // With zero or one page nothing is placed and the flow does not advance.
        if (pages <= 1) return;
        FitButton previous = new FitButton(LodestarFrame.text("page_previous"), LodestarFrame.text("page_previous.tip"),
                () -> go.accept(page - 1)).enabled(page > 0);
        FitButton next = new FitButton(LodestarFrame.text("page_next"), LodestarFrame.text("page_next.tip"),
                () -> go.accept(page + 1)).enabled(page < pages - 1);
        Label label = new Label(LodestarFrame.text("page_of", page + 1, pages), LodestarFrame.MUTED, 1).centered();
        // Arrow buttons are at least 20 wide and square when the row is taller. With flow width
        // 200 and height 20, previous sits at 0, the label at 24 with width 152, and next at 180.
        int arrow = Math.max(20, height);
        flow.place(previous, 0, arrow, height);
        flow.place(label, arrow + 4, (height - Label.LINE) / 2 + 1,
                flow.width() - 2 * arrow - 8, Label.LINE);
        flow.place(next, flow.width() - arrow, arrow, height);
        // The 4 extra pixels leave a gap below the footer.
        flow.skip(height + 4);
    }
}
