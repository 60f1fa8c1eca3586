/*
 * Lays out a screen in five zones (header, tabs, body, aside and footer) and rebuilds all of them
 * on every init(). init() resets the per-build state and lets the subclass add widgets in build().
 * It then sizes the scroll columns, spreads the tabs over the final span, places the footer row
 * and gives every recorded widget a tab-order group. Widgets are recorded in the zones map as they
 * are added through tabs(), placed(), the footer methods or a column flow. That map drives tab
 * order, focus restoration after a rebuild, the backings report and the introspection getters.
 * Clicks, drags and wheel input go to the two scroll columns before the ordinary widget handling,
 * and a notice queued through the static announce() is shown by whichever frame initializes next.
 */
package dev.landetec.neoforge.client.ui;

import dev.landetec.common.LayoutAudit;
import dev.landetec.common.Lists;
import dev.landetec.common.TextFit;
import dev.landetec.common.TrailMath;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.ClientConfig;
import dev.landetec.neoforge.Compat;
import dev.landetec.platform.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Base frame for the mod's screens: a header, optional tabs, a body column with an
 * optional aside, and a footer row that carries a More/Fewer toggle unless
 * {@link #hasMoreOptions()} says otherwise. Subclasses supply content in
 * {@link #build()}; layout, fitting, scrolling and focus are handled here.
 */
public abstract class LodestarFrame extends LodestarScreen implements Backed {

    public static final int TEXT = 0xFFFFFFFF;
    public static final int MUTED = 0xFFB0B0B0;
    public static final int ERROR = 0xFFFF8080;
    public static final int WARN = 0xFFFFE070;

    /**
     * How long, in milliseconds, a notice replaces the header's second line after notice() is
     * called.
     */
    private static final long NOTICE_MILLIS = 4_000L;
    /**
     * Static, so it is shared by every frame: announce() writes it, and the next init() of any
     * frame shows it and clears it, which lets a message survive a switch to another screen.
     */
    private static Component pending;
    private static boolean pendingError;

    /** Where a widget lives. */
    public enum Zone {
        HEADER,
        TABS,
        BODY,
        ASIDE,
        FOOTER
    }

    /**
     * init() replaces this with one built from the screen's current width and height before
     * build() runs.
     */
    protected UiLayout layout = new UiLayout(320, 240);

    private final ScrollColumn body = new ScrollColumn();
    private final ScrollColumn aside = new ScrollColumn();
    private Flow bodyFlow;
    private Flow asideFlow;

    /**
     * Zero means a single column. A positive share asks for a split, but twoColumns() also needs a
     * wide layout, so a narrow screen stacks the aside on top of the body instead.
     */
    private double bodyShare;
    private int asideFixedHeight = 80;
    /**
     * Starts at the header bottom and is moved down by tabs(); configure() starts both columns 2
     * px below it.
     */
    private int tabsBottom;

    /**
     * A LinkedHashMap, so tab-order assignment and focus restoration walk widgets in the order
     * they were added, and the rectangle fallback in restoreFocus() ends on the last widget that
     * matches.
     */
    private final Map<AbstractWidget, Zone> zones = new LinkedHashMap<>();
    private final List<AbstractWidget> footerLeft = new ArrayList<>();
    private final List<AbstractWidget> footerRight = new ArrayList<>();
    private final List<AbstractWidget> tabRow = new ArrayList<>();
    private Component footerNote;
    private FitButton noteOwner;
    private Component notice;
    private int noticeColor;
    /**
     * A deadline on the Util.getMillis() clock. headerLines() stops showing the notice once the
     * deadline passes; nothing clears the field.
     */
    private long noticeUntil;
    /**
     * Set when a left press lands on either column's scrollbar. Until release, drags go to the
     * columns instead of the widgets.
     */
    private boolean scrollbarDrag;

    protected LodestarFrame(Component title) {
        super(title);
    }

    /** What this screen is for. */
    protected abstract Component purpose();

    /** Adds this screen's widgets. */
    protected abstract void build();

    /** An optional warning shown in place of the purpose. */
    protected Component warning() {
        return null;
    }

    /** The screen's own warning, or else the platform's settings warning. */
    private Component lastingWarning() {
        Component own = warning();
        return own != null ? own : Platform.settingsWarning();
    }

    protected boolean hasMoreOptions() {
        return true;
    }

    protected Component heading() {
        return title;
    }

    /** Fits the purpose line into the given room; screens may override. */
    protected String fitPurpose(String full, int room) {
        return TextFit.shorten(full, room, font::width);
    }

    /** Esc closes one level at a time: return true when something inner was closed. */
    protected boolean closeInnermost() {
        return false;
    }

    // ---- text and notices ------------------------------------------------

    public static Component text(String key, Object... args) {
        return Component.translatable("ui.lodestar_trail." + key, args);
    }

    /** Queues a notice for the next frame to initialize. */
    public static void announce(Component message, boolean error) {
        pending = message;
        pendingError = error;
    }

    protected void notice(Component message, boolean error) {
        notice = message;
        noticeColor = error ? ERROR : WARN;
        // Narrated at once as well; minecraft is null until the screen has been initialized, so
        // narration is skipped then.
        noticeUntil = Util.getMillis() + NOTICE_MILLIS;
        if (minecraft != null) minecraft.getNarrator().sayNow(message);
    }

    protected boolean showMore() {
        return ClientConfig.showMore();
    }

    // ---- building -------------------------------------------------------

    @Override
    protected final void init() {
        // Focus is captured before clearWidgets(), which resets it. The rebuilt widgets are new
        // objects, so restoreFocus() matches them by zone, label or rectangle.
        FocusKey remembered = rememberFocus();
        clearWidgets();
        zones.clear();
        footerLeft.clear();
        footerRight.clear();
        tabRow.clear();
        footerNote = null;
        noteOwner = null;
        // A fresh layout from the current size is what makes a resize reflow everything.
        layout = new UiLayout(width, height);
        tabsBottom = layout.headerBottom();
        bodyShare = 0;
        asideFixedHeight = 80;
        asideFlow = null;
        bodyFlow = null;
        body.disable();
        aside.disable();

        // The queued notice is consumed exactly once, by the first frame to initialize after
        // announce().
        if (pending != null) {
            notice(pending, pendingError);
            pending = null;
        }
        // Calls in build() must come in order. body() and aside() configure the columns lazily and
        // only once per init, so split() and tabs() must be called before the first body() or
        // aside() call, or the columns keep the old share and top.
        build();

        // The body is configured after build() so split() and tabs() can shape it; a
        // stacked aside sits above the body, which starts below it.
        body();
        if (asideFlow != null && !twoColumns()) bodyFlow.base(asideFlow.y());
        body.finish();
        aside.finish();
        spreadTabs();
        finishFooter();
        // Each widget gets zone ordinal × 10,000,000 + y × 1,000 + x, so zones sort first, then
        // rows, then columns. A BODY widget (ordinal 2) at content y 35, x 120 gets 20,035,120,
        // and a FOOTER button (ordinal 4) at y 5 still follows it with 40,005,000. Clamping y to
        // 9999 and x to 999 keeps each part inside its slot.
        for (Map.Entry<AbstractWidget, Zone> entry : zones.entrySet()) {
            AbstractWidget w = entry.getKey();
            // Column widgets use their y within the column content rather than their screen y, so
            // scrolling does not reorder them.
            int y = TrailMath.clamp(columnFor(w) == null ? w.getY() : columnFor(w).contentY(w), 0, 9999);
            w.setTabOrderGroup(entry.getValue().ordinal() * 10_000_000 + y * 1_000
                    + TrailMath.clamp(w.getX(), 0, 999));
        }
        restoreFocus(remembered);
    }

    /** Tabs sit between the header and the body, spread evenly. */
    protected void tabs(List<Component> names, List<Component> tips, int selected, IntConsumer choose) {
        int y = layout.headerBottom() + 2;
        // Tabs start 2 px below the header and are 18 px high on a compact layout, 20 px
        // otherwise.
        int h = layout.compact() ? 18 : 20;
        // Spread again by spreadTabs() once the final span is known.
        int each = UiLayout.share(layout.contentWidth(), names.size(), 4, 200);
        for (int i = 0; i < names.size(); i++) {
            int index = i;
            TabButton tab = new TabButton(names.get(i), tips.get(i), i == selected, () -> {
                // Pressing the tab that is already selected does nothing; choose only ever
                // receives a different index.
                if (index != selected) choose.accept(index);
            });
            // Tabs step by each + 4, so with left 10 and each 60 they sit at 10, 74, 138 and so
            // on, while the last tab is pinned to the right edge.
            int x = i == names.size() - 1 ? layout.right() - each : layout.left() + i * (each + 4);
            Compat.rect(tab, each, h, x, y);
            fixed(tab, Zone.TABS);
            tabRow.add(tab);
        }
        // Moves the column top below the tab row plus a 2 px gap; configure() reads this value,
        // which is why tabs() must precede body().
        tabsBottom = y + h + 2;
    }

    /**
     * The width tabs, the single column and the footer are spread over: the whole content
     * width for two columns, otherwise at most 320.
     */
    private int spanWidth() {
        return twoColumns() ? layout.contentWidth() : Math.min(layout.contentWidth(), UiLayout.SINGLE_COLUMN);
    }

    private int spanLeft() {
        // Centres the span, so a 400-wide screen with a 320 span has its left edge at 40.
        return (width - spanWidth()) / 2;
    }

    /**
     * Spread the tab row over the final span; the last tab is right-aligned rather than
     * trusting the arithmetic to land there.
     */
    private void spreadTabs() {
        if (tabRow.isEmpty()) return;
        int each = UiLayout.share(spanWidth(), tabRow.size(), 4, 200);
        int right = spanLeft() + spanWidth();
        for (int i = 0; i < tabRow.size(); i++) {
            AbstractWidget tab = tabRow.get(i);
            int x = i == tabRow.size() - 1 ? right - each : spanLeft() + i * (each + 4);
            Compat.rect(tab, each, tab.getHeight(), x, tab.getY());
        }
    }

    /** Put {@code bodyShare} of the wide content width in the body column. */
    protected void split(double bodyShare) {
        this.bodyShare = bodyShare;
    }

    /** Height reported by asideFill() when the aside is stacked in a single column. */
    protected void narrowAsideHeight(int height) {
        this.asideFixedHeight = height;
    }

    protected boolean twoColumns() {
        // Needs both a wide layout and a positive share; split() alone does not give two columns.
        return layout.wide() && bodyShare > 0;
    }

    protected Flow body() {
        if (bodyFlow == null) configure();
        return bodyFlow;
    }

    protected Flow aside() {
        if (bodyFlow == null) configure();
        // asideFlow exists only after split() with a positive share, in either mode, so split(0)
        // followed by aside() also throws.
        if (asideFlow == null) throw new IllegalStateException("Call split() before aside()");
        return asideFlow;
    }

    /** Height the aside's content may fill. */
    protected int asideFill() {
        // Side by side, the aside may fill its column height minus 12. Stacked, it reports the
        // fixed height from narrowAsideHeight(), which init() resets to 80.
        return twoColumns() ? aside.height() - 12 : asideFixedHeight;
    }

    private void configure() {
        int top = tabsBottom + 2;
        // Columns fill the space from 2 px below the tabs or header to 2 px above the footer.
        int bottom = layout.footerTop() - 2;
        if (twoColumns()) {
            body.configure(layout.left(), top, layout.leftWidth(bodyShare), bottom - top);
            aside.configure(layout.rightX(bodyShare), top, layout.rightWidth(bodyShare), bottom - top);
            bodyFlow = body.flow(0, body.contentWidth(), 4, w -> member(w, Zone.BODY));
            asideFlow = aside.flow(0, aside.contentWidth(), 4, w -> member(w, Zone.ASIDE));
        } else {
            body.configure(spanLeft(), top, spanWidth(), bottom - top);
            // Stacked, the aside content is a flow on the body column created before the body's
            // own flow. Its widgets are filed under BODY and scroll with the body, and init()
            // later moves the body flow to start where the aside content ends.
            if (bodyShare > 0) asideFlow = body.flow(0, body.contentWidth(), 4, w -> member(w, Zone.BODY));
            bodyFlow = body.flow(0, body.contentWidth(), 4, w -> member(w, Zone.BODY));
        }
    }

    /**
     * Widgets placed this way are not in any column, so columnFor() returns null, they never
     * scroll, and tab order uses their raw screen y.
     */
    protected <T extends AbstractWidget> T placed(T widget, Zone zone) {
        fixed(widget, zone);
        return widget;
    }

    /**
     * Column members are registered for input only, not as renderables, so super.render() skips
     * them. The column render calls that follow it in render() come after it.
     */
    private void member(AbstractWidget widget, Zone zone) {
        addWidget(widget);
        zones.put(widget, zone);
    }

    private void fixed(AbstractWidget widget, Zone zone) {
        addRenderableWidget(widget);
        zones.put(widget, zone);
    }

    protected void resetScroll() {
        body.resetScroll();
        aside.resetScroll();
    }

    protected FitButton button(Component label, Component tip, Runnable action) {
        return new FitButton(label, tip, action);
    }

    /** Footer placement: left actions, right actions, the More toggle is computed. */
    protected void footerLeft(AbstractWidget widget) {
        footerLeft.add(widget);
    }

    protected void footerRight(AbstractWidget widget) {
        footerRight.add(widget);
    }

    /**
     * Say something in the space beside the buttons -- and if the space is gone,
     * say it in the owner button's tooltip.
     */
    protected void footerNote(Component note, FitButton owner) {
        // Only one note per build; a later call replaces both the note and its owner.
        this.footerNote = note;
        this.noteOwner = owner;
    }

    /** A muted "more options" divider added to the flow. */
    protected Label moreDivider(Flow flow) {
        return flow.add(new Label(text("more_options"), MUTED, 1).divider(), 12);
    }

    private void finishFooter() {
        // The row order is left actions, then the More toggle, then right actions. leftCount
        // counts the toggle with the left group.
        ArrayList<AbstractWidget> row = new ArrayList<>(footerLeft);
        if (hasMoreOptions()) {
            row.add(new MoreToggle(showMore(), () -> {
                // Flips the stored preference and rebuilds at once. The new toggle has the other
                // label, so restoreFocus() falls back to its rectangle, which stays put because
                // MoreToggle measures both labels.
                ClientConfig.setShowMore(!ClientConfig.showMore());
                init();
            }));
        }
        int leftCount = row.size();
        row.addAll(footerRight);
        // With no buttons at all, the method returns here, so a footer note is dropped too.
        if (row.isEmpty()) return;
        int[] widths = new int[row.size()];
        // Starts from the 4 px gaps between buttons; for three buttons that is 8.
        int total = 4 * (row.size() - 1);
        for (int i = 0; i < row.size(); i++) {
            int preferred = row.get(i) instanceof FitButton b ? b.preferredWidth() : row.get(i).getWidth();
            // Each preferred width is held between 56 and 140.
            widths[i] = TrailMath.clamp(preferred, 56, 140);
            total += widths[i];
        }
        // If the clamped widths overflow the span, every button gets the same share. For example,
        // five 120-wide buttons need 616 px, which is more than a 320 span, so all five become
        // share(320, 5, 4, 140).
        if (total > spanWidth()) {
            int each = UiLayout.share(spanWidth(), row.size(), 4, 140);
            Arrays.fill(widths, each);
            total = each * row.size() + 4 * (row.size() - 1);
        }
        int y = layout.footerButtonY();
        int x = spanLeft();
        for (int i = 0; i < leftCount; i++) {
            Compat.rect(row.get(i), widths[i], 20, x, y);
            x += widths[i] + 4;
        }
        int gapStart = x;
        int right = spanLeft() + spanWidth();
        // The right group is laid from the right edge inward, so the last added right action is
        // flush right. right ends 4 px left of that group's left edge.
        for (int i = row.size() - 1; i >= leftCount; i--) {
            right -= widths[i];
            Compat.rect(row.get(i), widths[i], 20, right, y);
            right -= 4;
        }
        for (AbstractWidget widget : row) fixed(widget, Zone.FOOTER);
        if (footerNote != null) {
            // The free gap between the two groups minus 4 px of padding. With gapStart 150 and
            // right 250, room is 96 and the label starts at 152.
            int room = right - gapStart - 4;
            // Print the note in the gap only where it fits; otherwise it joins the owner's tooltip.
            if (layout.wide() && !layout.compact() && font.width(footerNote) <= room) {
                Label label = new Label(footerNote, MUTED, 1).centered().backed();
                Compat.rect(label, room, Label.LINE, gapStart + 2, y + 6);
                fixed(label, Zone.FOOTER);
            } else if (noteOwner != null) {
                // Shown in the owner's tooltip instead; with no owner the note is not shown
                // anywhere.
                noteOwner.tip(Tips.withLabel(noteOwner.tip(), footerNote));
            }
        }
    }

    // ---- input ----------------------------------------------------------

    @Override
    protected boolean dispatchClick(double x, double y, int button) {
        // A scrollbar press takes priority over any widget under it.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && (body.pressScrollbar(x, y) || aside.pressScrollbar(x, y))) {
            scrollbarDrag = true;
            return true;
        }
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget) {
                ScrollColumn column = columnFor(widget);
                // A column widget is clickable only inside its column's visible area, so
                // scrolled-out content under the header or footer cannot be hit.
                if (column != null && !column.contains(x, y)) continue;
            }
            if (child.mouseClicked(x, y, button)) {
                setFocused(child);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (scrollbarDrag) {
            // Both columns receive the drag; only a press recorded by pressScrollbar() started
            // this drag.
            body.drag(y);
            aside.drag(y);
            return true;
        }
        return super.mouseDragged(x, y, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        if (scrollbarDrag) {
            scrollbarDrag = false;
            body.release();
            aside.release();
            return true;
        }
        return super.mouseReleased(x, y, button);
    }

    @Override
    protected boolean scrolled(double x, double y, double amount) {
        // Wheel input goes to the body first and to the aside only if the body declines it. The
        // layout's row height is passed as the step.
        return body.scrolled(x, y, amount, layout.row()) || aside.scrolled(x, y, amount, layout.row());
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Esc first closes inner state such as an open popup; the screen's usual Esc handling runs
        // only when closeInnermost() reports nothing was closed.
        if (key == GLFW.GLFW_KEY_ESCAPE && closeInnermost()) return true;
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public void setFocused(GuiEventListener listener) {
        super.setFocused(listener);
        // Keyboard focus scrolls the column to the control. Mouse focus is left alone --
        // the user is already looking at it.
        if (listener instanceof AbstractWidget widget
                && minecraft != null && minecraft.getLastInputType().isKeyboard()) {
            ScrollColumn column = columnFor(widget);
            // Only widgets inside a column are revealed; header, tab and footer widgets are always
            // on screen.
            if (column != null) column.reveal(widget);
        }
    }

    // ---- focus across layout changes ------------------------------------

    private record FocusKey(Zone zone, String label, int x, int y, int width, int height) {}

    private FocusKey rememberFocus() {
        // Only widgets the frame recorded are remembered; focus on anything else is lost on
        // rebuild.
        if (getFocused() instanceof AbstractWidget w && zones.containsKey(w)) {
            return new FocusKey(zones.get(w), w.getMessage().getString(),
                    w.getX(), w.getY(), w.getWidth(), w.getHeight());
        }
        return null;
    }

    private void restoreFocus(FocusKey key) {
        if (key == null) return;
        AbstractWidget match = null;
        // Candidates must be in the same zone and be active and visible, so focus never lands on a
        // disabled or hidden control.
        List<AbstractWidget> sameZone = zones.entrySet().stream()
                .filter(e -> e.getValue() == key.zone && e.getKey().active && e.getKey().visible)
                .map(Map.Entry::getKey).toList();
        List<AbstractWidget> byLabel = sameZone.stream()
                .filter(w -> w.getMessage().getString().equals(key.label)).toList();
        // A unique label wins; otherwise fall back to the same rectangle in the same zone.
        if (byLabel.size() == 1) match = Lists.first(byLabel);
        else for (AbstractWidget w : sameZone) {
            if (w.getX() == key.x && w.getY() == key.y && w.getWidth() == key.width
                    && w.getHeight() == key.height) match = w;
        }
        // Calls the superclass directly, bypassing this class's setFocused(), so restoring focus
        // does not scroll a column.
        if (match != null) super.setFocused(match);
    }

    // ---- rendering ------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Drawing order is background, header text, separators, ordinary widgets, the two columns'
        // contents, and tooltip hit-testing last.
        menuBackground(g, mouseX, mouseY, partial);
        List<HeaderLine> header = headerLines();
        for (HeaderLine line : header) {
            g.drawCenteredString(font, line.shown, width / 2, line.y, line.color);
        }
        Compat.separators(g, width, layout.headerBottom() - 2, layout.footerTop());
        super.render(g, mouseX, mouseY, partial);
        body.render(g, mouseX, mouseY, partial);
        aside.render(g, mouseX, mouseY, partial);
        for (HeaderLine line : header) {
            if (line.tip != null
                    && mouseY >= line.y - 1 && mouseY < line.y + 9
                    && Math.abs(mouseX - width / 2) <= font.width(line.shown) / 2 + 2) {
                setTooltipForNextRenderPass(line.tip);
            }
        }
    }

    @Override
    public List<LayoutAudit.Backing> backings() {
        // Reports the full-screen menu tint plus one card for each visible button or backed label
        // in the tabs and footer zones; body and aside widgets are not reported.
        ArrayList<LayoutAudit.Backing> result = new ArrayList<>();
        result.add(new LayoutAudit.Backing(new LayoutAudit.Box("menu background", 0, 0, width, height),
                UiLayout.MENU_TINT));
        for (Map.Entry<AbstractWidget, Zone> entry : zones.entrySet()) {
            AbstractWidget w = entry.getKey();
            if (w.visible && (entry.getValue() == Zone.TABS || entry.getValue() == Zone.FOOTER)
                    && (w instanceof AbstractButton
                        || w instanceof Label l && l.isBacked())) {
                result.add(new LayoutAudit.Backing(new LayoutAudit.Box("card",
                        w.getX(), w.getY(), w.getWidth(), w.getHeight()), UiLayout.CARD));
            }
        }
        return result;
    }

    private record HeaderLine(String shown, String full, int y, int color, Component tip, int room) {}

    private List<HeaderLine> headerLines() {
        int room = layout.contentWidth();
        boolean noticeShown = notice != null && Util.getMillis() < noticeUntil;
        Component warning = lastingWarning();
        // Priority for the second line is a live notice, then a lasting warning, then the purpose.
        Component second = noticeShown ? notice
                : warning != null ? warning : purpose();
        int secondColor = noticeShown ? noticeColor : warning != null ? ERROR : MUTED;
        ArrayList<HeaderLine> lines = new ArrayList<>();
        Component heading = heading();
        boolean isPurpose = !noticeShown && warning == null;
        // A compact layout draws a single line at y 6. A normal layout draws the heading at y 7
        // and the second line at y 20.
        if (layout.compact()) {
            // One line only: the heading with the purpose as its tooltip, or the notice/warning.
            Component shown = isPurpose ? heading : second;
            String full = shown.getString();
            String fitted = TextFit.shorten(full, room, font::width);
            // When the heading is shown, its tooltip is the purpose it replaces. A notice or
            // warning gets a tooltip only when it was shortened.
            Component tip = isPurpose ? purpose()
                    : fitted.equals(full) ? null : shown;
            lines.add(new HeaderLine(fitted, full, 6, isPurpose ? TEXT : secondColor, tip, room));
        } else {
            String title = heading.getString();
            String fittedTitle = TextFit.shorten(title, room, font::width);
            lines.add(new HeaderLine(fittedTitle, title, 7, TEXT,
                    fittedTitle.equals(title) ? null : heading, room));
            String full = second.getString();
            // The purpose line is fitted by fitPurpose(), which screens may override.
            String fitted = isPurpose ? fitPurpose(full, room)
                    : TextFit.shorten(full, room, font::width);
            lines.add(new HeaderLine(fitted, full,
                    20, secondColor, fitted.equals(full) ? null : second, room));
        }
        return lines;
    }

    // ---- introspection --------------------------------------------------

    public UiLayout layoutNow() {
        return layout;
    }

    public Map<AbstractWidget, Zone> zones() {
        // A read-only view, not a copy, so it reflects the next rebuild.
        return Collections.unmodifiableMap(zones);
    }

    public ScrollColumn columnFor(AbstractWidget widget) {
        // The body is checked first; a widget owned by neither column gets null, which callers
        // treat as "not scrolled".
        return body.owns(widget) ? body : aside.owns(widget) ? aside : null;
    }

    public ScrollColumn bodyColumn() {
        return body;
    }

    public ScrollColumn asideColumn() {
        return aside;
    }

    public int tabsBottom() {
        return tabsBottom;
    }

    public List<Tips.FitText> headerFits() {
        return headerLines().stream()
                .map(l -> new Tips.FitText("header", l.shown, l.full,
                        font.width(l.shown), l.room, l.tip != null && l.tip.getString().contains(l.full)))
                .toList();
    }

    /** The heading, purpose and any lasting warning this frame shows. */
    public List<Component> headerComponents() {
        // Always lists the purpose, even while a warning or notice replaces it on screen; timed
        // notices are never included.
        ArrayList<Component> result = new ArrayList<>(List.of(heading(), purpose()));
        Component warning = lastingWarning();
        if (warning != null) result.add(warning);
        return result;
    }
}
