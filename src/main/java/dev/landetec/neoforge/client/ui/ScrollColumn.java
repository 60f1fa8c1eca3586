/*
 * Keeps widgets in a clipped vertical band and scrolls them by pixel offset, drawing its own
 * scrollbar. Each rebuild calls configure, creates Flows through flow(), has widgets registered
 * with add(), then calls finish, which measures the content height, clamps the scroll and
 * positions every widget. Rendering, wheel events and scrollbar drags all go through scrollTo,
 * which clamps and repositions. The scroll value survives configure, so a rebuild keeps the
 * player's position where it still fits.
 */
package dev.landetec.neoforge.client.ui;

import dev.landetec.common.UiLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * A vertically scrolling column drawn in a band of the screen: widgets are
 * clipped to the band and a manual scrollbar is drawn on its right edge.
 */
public final class ScrollColumn {
    /**
     * x is absolute; y is relative to the flow's base, so the screen y is recomputed from base, y
     * and scroll on every reposition.
     */
    private record Member(AbstractWidget widget, Flow flow, int x, int y) {}

    private final List<Member> members = new ArrayList<>();
    private final List<Flow> flows = new ArrayList<>();
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Content height in pixels, computed by finish.
     */
    private int content;
    private double scroll;
    /**
     * -1 means no drag is in progress; otherwise it is the distance from the thumb's top to the
     * point where it was grabbed.
     */
    private double dragOffset = -1;
    private boolean enabled;

    /**
     * Drops all members and flows; the column is enabled only when both clamped sizes are
     * positive.
     */
    void configure(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = Math.max(0, width);
        this.height = Math.max(0, height);
        members.clear();
        flows.clear();
        enabled = this.width > 0 && this.height > 0;
        dragOffset = -1;
    }

    void disable() {
        members.clear();
        flows.clear();
        enabled = false;
    }

    public boolean enabled() { return enabled; }

    public int left() { return left; }

    public int top() { return top; }

    public int width() { return width; }

    public int height() { return height; }

    public int contentLeft() { return left + 6; }

    /**
     * Width 200 gives 182: 6 pixels of left inset and 12 reserved on the right.
     */
    public int contentWidth() { return Math.max(0, width - 12 - 6); }

    public int contentHeight() { return content; }

    public double scroll() { return scroll; }

    public void resetScroll() { scroll = 0; }

    Flow flow(int x, int width, int gap, Consumer<AbstractWidget> register) {
        Flow flow = new Flow(this, contentLeft() + x, width, gap, register);
        flows.add(flow);
        return flow;
    }

    void add(AbstractWidget widget, Flow flow, int x, int y) {
        members.add(new Member(widget, flow, x, y));
    }

    public boolean owns(GuiEventListener listener) {
        for (Member member : members) if (member.widget == listener) return true;
        return false;
    }

    public List<AbstractWidget> widgets() {
        return members.stream().map(Member::widget).toList();
    }

    /** Top of a widget in unscrolled content coordinates. */
    public int contentY(AbstractWidget widget) {
        for (Member member : members) {
            if (member.widget == widget) return member.flow.base() + member.y;
        }
        // Returns 0 for a widget that is not a member.
        return 0;
    }

    void finish() {
        content = 0;
        for (Member member : members) {
            // Lowest widget bottom in content coordinates.
            content = Math.max(content, member.flow.base() + member.y + member.widget.getHeight());
        }
        // Adds 12 pixels of padding, but only when there is content, so an empty column stays at 0
        // and never overflows.
        if (content > 0) content += 12;
        scroll = UiLayout.clampScroll(scroll, content, height);
        apply();
    }

    private void apply() {
        for (Member member : members) {
            member.widget.setPosition(member.x,
                    top + 6 + member.flow.base() + member.y - (int) Math.round(scroll));
        }
    }

    public void scrollTo(double value) {
        scroll = UiLayout.clampScroll(value, content, height);
        apply();
    }

    /** Scrolls the least that brings a widget fully into view. */
    public void reveal(AbstractWidget widget) {
        if (!owns(widget)) return;
        // The 6 added matches the top inset used in apply; 6 more pixels of margin are asked for
        // above and below the widget.
        int y = 6 + contentY(widget);
        scrollTo(UiLayout.reveal(scroll, Math.max(0, y - 6),
                y + widget.getHeight() + 6, height));
    }

    public boolean contains(double x, double y) {
        return enabled && x >= left && x < left + width && y >= top && y < top + height;
    }

    public boolean overflows() {
        return content > height;
    }

    void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!enabled) return;
        g.enableScissor(left, top, left + width, top + height);
        for (Member member : members) {
            AbstractWidget w = member.widget;
            // Widgets lying wholly outside the band are not rendered; partly visible ones are
            // drawn and clipped by the scissor.
            if (w.getY() + w.getHeight() > top && w.getY() < top + height) {
                w.render(g, mouseX, mouseY, partial);
            }
        }
        g.disableScissor();
        if (!overflows()) return;
        int x = left + width - UiLayout.SCROLLBAR;
        // The thumb array holds its offset from the band top and its length.
        int[] thumb = UiLayout.thumb(scroll, content, height);
        g.fill(x, top, x + UiLayout.SCROLLBAR, top + height, 0x60000000);
        // The thumb is highlighted while dragging or when the pointer is over the scrollbar track.
        boolean hot = dragOffset >= 0 || (mouseX >= x && mouseX < x + UiLayout.SCROLLBAR
                && mouseY >= top && mouseY < top + height);
        g.fill(x, top + thumb[0], x + UiLayout.SCROLLBAR, top + thumb[0] + thumb[1], hot ? 0xFFC0C0C0 : 0xFF808080);
        g.fill(x, top + thumb[0], x + UiLayout.SCROLLBAR - 1, top + thumb[0] + thumb[1] - 1,
                hot ? 0xFFFFFFFF : 0xFFC0C0C0);
    }

    boolean scrolled(double x, double y, double amount, int step) {
        if (contains(x, y) && overflows()) {
            // A positive wheel amount lowers the scroll and moves the content up by amount × step
            // pixels.
            scrollTo(scroll - amount * step);
            return true;
        }
        return false;
    }

    boolean pressScrollbar(double x, double y) {
        if (!enabled || !overflows() || x < left + width - UiLayout.SCROLLBAR || x >= left + width
                || y < top || y >= top + height) return false;
        int[] thumb = UiLayout.thumb(scroll, content, height);
        double inThumb = y - top - thumb[0];
        // A press on the thumb keeps the grab point; a press elsewhere on the track grabs the
        // thumb's middle, so the drag below centres the thumb on the pointer at once.
        dragOffset = inThumb >= 0 && inThumb < thumb[1] ? inThumb : thumb[1] / 2.0;
        drag(y);
        return true;
    }

    boolean dragging() { return dragOffset >= 0; }

    void drag(double y) {
        // The thumb's new top is the pointer's y minus the grab offset, converted back to a scroll
        // value.
        if (dragOffset >= 0) scrollTo(UiLayout.scrollForThumb((int) Math.round(y - top - dragOffset),
                content, height));
    }

    void release() { dragOffset = -1; }
}
