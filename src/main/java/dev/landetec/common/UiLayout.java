package dev.landetec.common;

/** Loader-independent client-UI arithmetic.  Everything here is total and pure, with sentinel returns rather than
 * throws: geometry is recomputed every frame and resizing passes through degenerate sizes on the way. */
public record UiLayout(int width, int height) {
    // Shared spacing and surface vocabulary.
    public static final int MARGIN = 8;
    public static final int GAP = 4;
    public static final int MAX_CONTENT = 640;
    public static final int WIDE_FROM = 400;
    public static final int TALL_FROM = 300;
    public static final int SCROLLBAR = 6;
    public static final int PAD = 6;
    public static final int SINGLE_COLUMN = 320;

    public static final int MENU_TINT = 0xC0101010;
    public static final int BACKDROP = 0xB0000000;
    public static final int PANEL = 0xE0101010;
    public static final int CARD = 0xFF181818;
    public static final int CARD_HOT = 0xFF2A2A2A;
    public static final double MAX_SHOW_THROUGH = 0.05;

    public boolean wide() {
        return width >= WIDE_FROM;
    }

    public boolean compact() {
        return height < TALL_FROM;
    }

    /** One row's height, with breathing room only where the window can spare it. */
    public int row() {
        return compact() ? 20 : 24;
    }

    /** The usable content width, capped so a maximized display does not stretch the interface.
     * Clamped at zero rather than allowed to go negative. */
    public int contentWidth() {
        // For example, width 300 gives 284, width 1920 caps at 640, and width 10 gives 0.
        return Math.max(0, Math.min(MAX_CONTENT, width - 2 * MARGIN));
    }

    public int left() {
        // Centers the content. A zero content width puts left at width / 2.
        return (width - contentWidth()) / 2;
    }

    public int right() {
        return left() + contentWidth();
    }

    public int headerBottom() {
        return compact() ? 20 : 34;
    }

    public int footerTop() {
        return height - (compact() ? 24 : 28);
    }

    public int footerButtonY() {
        return footerTop() + (compact() ? 2 : 4);
    }

    /** The primary pane's width for a two-pane screen; the whole content width when the window is not wide. */
    public int leftWidth(double share) {
        // The MARGIN taken off is the gutter between the panes. For example, contentWidth 640 with
        // share 0.5 gives 316 on the left, and rightWidth is also 316.
        return wide() ? (int) ((contentWidth() - MARGIN) * share) : contentWidth();
    }

    /** The secondary pane's left edge. */
    public int rightX(double share) {
        return left() + leftWidth(share) + MARGIN;
    }

    public int rightWidth(double share) {
        return contentWidth() - leftWidth(share) - MARGIN;
    }

    /** Equal shares of {@code room} across {@code count} controls, {@code preferred}-wide at most, at least one pixel. */
    public static int share(int room, int count, int gap, int preferred) {
        if (count <= 0) return 0;
        // For example, room 100, count 3 and gap 4 give (100 - 8) / 3 = 30. Negative room still
        // yields 1.
        return Math.max(1, Math.min(preferred, (room - gap * (count - 1)) / count));
    }

    /** How many {@code minCell}-wide cells fit across, never fewer than one and never more than {@code max}. */
    public static int perRow(int room, int minCell, int gap, int max) {
        // n cells take n·minCell + (n-1)·gap, so adding one gap to room makes the division exact.
        // For example, room 300, minCell 60 and gap 4 give 304 / 64 = 4.
        return TrailMath.clamp((room + gap) / Math.max(1, minCell + gap), 1, Math.max(1, max));
    }

    /** Where arrow-key navigation lands.  Moves that would leave the grid, fall off its short last row, or step off
     * a vertical edge stay put.  A negative {@code index} means no cell is focused yet, and any key lands on the first. */
    public static int gridMove(int index, int count, int columns, int dx, int dy) {
        if (count <= 0) return -1;
        if (index < 0) return 0;
        // columns must be positive; zero throws ArithmeticException here.
        int column = index % columns;
        int next = index;
        if (dx != 0 && column + dx >= 0 && column + dx < columns && index + dx < count) next = index + dx;
        // The vertical move is tested against the original index and replaces a horizontal one
        // when both are given and valid.
        if (dy != 0 && index + dy * columns >= 0 && index + dy * columns < count) next = index + dy * columns;
        return next;
    }

    /** The fraction of the backdrop that survives stacked translucent fills. */
    public static double showThrough(int... fills) {
        double left = 1.0;
        // The unsigned shift reads alpha 0xC0 as 192 rather than as a negative byte. MENU_TINT
        // alone leaves 1 - 192/255 ≈ 0.247.
        for (int fill : fills) left *= 1.0 - (fill >>> 24) / 255.0;
        return left;
    }

    public static int pages(int count, int perPage) {
        // Ceiling division that never returns fewer than one page. For example, 11 items at 5 per
        // page give 3 pages, and 0 items give 1.
        return Math.max(1, (count + perPage - 1) / Math.max(1, perPage));
    }

    public static int clampPage(int page, int count, int perPage) {
        return TrailMath.clamp(page, 0, pages(count, perPage) - 1);
    }

    /** Scroll belongs inside the content it scrolls — a wheel over an empty margin must not drift the pane unbounded. */
    public static double clampScroll(double scroll, int content, int viewport) {
        // When the content is shorter than the viewport, the only allowed scroll is 0.
        return TrailMath.clamp(scroll, 0, Math.max(0, content - viewport));
    }

    /** Where to scroll so rows {@code top}..{@code bottom} are visible: scroll the minimum that shows them. */
    public static double reveal(double scroll, int top, int bottom, int viewport) {
        if (top < scroll) return top;
        // When the range is taller than the viewport, its top wins.
        if (bottom > scroll + viewport) return Math.min(top, bottom - viewport);
        return scroll;
    }

    /** A pane's scrollbar thumb as {offset, length}, pixels.  The length is floored so the hit target is grabbable,
     * and the offset spans the same range {@link #clampScroll} allows, which makes {@link #scrollForThumb} its
     * inverse. */
    public static int[] thumb(double scroll, int content, int viewport) {
        // With nothing to scroll, the thumb fills the whole track.
        if (content <= viewport || viewport <= 0) return new int[]{0, viewport};
        // The long product avoids int overflow. For example, viewport 100 and content 400 give 25.
        // The 12-pixel floor keeps the thumb grabbable.
        int length = Math.max(12, (int) ((long) viewport * viewport / content));
        int offset = (int) Math.round((viewport - length) * scroll / (content - viewport));
        return new int[]{offset, length};
    }

    /** The scroll offset a thumb at {@code offset} maps to, clamped. */
    public static double scrollForThumb(int offset, int content, int viewport) {
        // Only the length is used, and it does not depend on scroll.
        int[] thumb = thumb(0, content, viewport);
        // Also covers viewports shorter than the 12-pixel floor, where the divisor below would be
        // zero or negative.
        if (content <= viewport || viewport <= thumb[1]) return 0;
        return clampScroll((double) offset * (content - viewport) / (viewport - thumb[1]), content, viewport);
    }
}
