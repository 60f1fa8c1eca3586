/*
 * Shows a radial quick-guide wheel that stays open while the quick-guide key is held. Its four
 * actions are set or guide home, retrace, save here, and pause or resume. Pointer movement or
 * arrow keys choose a segment. Each tick polls the key, and the first tick that sees it up closes
 * the wheel and runs the chosen action. Clicks on the buttons do nothing, so release is the only
 * trigger. Caption and button geometry is gathered as backings, which render fills behind the
 * widgets.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.platform.InputConstants;

import dev.landetec.common.BreadcrumbJournal;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.LayoutAudit;
import dev.landetec.common.QuickWheel;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.client.ui.Backed;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.LodestarScreen;
import dev.landetec.vlib.client.VClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/** Lifting the held quick-guide key activates the selected segment. */
final class QuickGuideScreen extends LodestarScreen implements Backed {
    /**
     * Spacing and edge margin passed to QuickWheel.sideButtons when sizing the left and right
     * buttons.
     */
    private static final int GAP = 4, MARGIN = 4;
    private final TrailClient client;
    private final DestinationBook book;
    private final BooleanSupplier held, focused;

    /**
     * A line of text with its colour and the padded card box it is drawn on.
     */
    record Caption(Component text, int color, LayoutAudit.Box box) {}
    /**
     * Slots by segment: 0 top, 1 right, 2 bottom, 3 left, matching the arrow keys and release's
     * switch.
     */
    private final FitButton[] actions = new FitButton[4];
    private static final ItemStack[] ICONS = {new ItemStack(Items.RED_BED),
            new ItemStack(Items.LEATHER_BOOTS), new ItemStack(Items.MAP),
            new ItemStack(Items.LANTERN)};
    /**
     * -1 means no segment is chosen, so release runs nothing.
     */
    private int selected = -1;
    private double radius;
    /**
     * Set by onClose so tick and release cannot fire a second time after closing.
     */
    private boolean finished;

    /** Polls the bound quick-guide key directly. */
    QuickGuideScreen(TrailClient client) { this(client, QuickGuideScreen::held); }

    QuickGuideScreen(TrailClient client, BooleanSupplier held) {
        // The key and focus checks are injectable, so the wheel can be driven without a real
        // window.
        this(client, held, () -> Minecraft.getInstance().isWindowActive());
    }

    QuickGuideScreen(TrailClient client, BooleanSupplier held, BooleanSupplier focused) {
        super(LodestarUi.text("quick_guide")); this.client = client; this.book = client.book();
        this.held = held; this.focused = focused;
    }

    /** Whether the quick-guide key and its modifier are currently down. */
    static boolean held() {
        Minecraft mc = Minecraft.getInstance();
        var key = VClient.boundKey(TrailClient.QUICK.get());
        // A negative key value means the key is unbound, which counts as not held, as does an
        // inactive modifier.
        if (key.getValue() < 0 || !VClient.modifierActive(TrailClient.QUICK.get())) return false;
        return key.getType() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(mc.getWindow().getWindow(), key.getValue()) == GLFW.GLFW_PRESS
                : InputConstants.isKeyDown(mc.getWindow().getWindow(), key.getValue());
    }

    @Override protected void init() {
        clearWidgets();
        // On a 480 by 270 screen, 270 times 0.42 is 113.4, so the radius is capped at 100.
        radius = Math.min(100.0, Math.min(width, height) * 0.42);
        selected = -1;
        int cx = width / 2, cy = height / 2;
        // The top and bottom buttons aim for 130 pixels; a 480-wide screen gives (480 - 72) / 2 =
        // 204, so 130 is used.
        int preferred = Math.min(130, (width - 72) / 2);
        int[] side = QuickWheel.sideButtons(width, radius,
                cardWidth(cancel()), preferred, GAP, MARGIN);
        // With radius 100 and a centre at y 135, the top button sits at 135 - 70 - 10 = 55 and the
        // bottom at 195. The side buttons are centred on the middle row, offset side[1] from the
        // centre.
        for (int i = 0; i < 4; i++) {
            int buttonWidth = i % 2 == 0 ? preferred : side[0];
            int x = switch (i) {
                case 0, 2 -> cx - buttonWidth / 2;
                case 1 -> cx + side[1];
                default -> cx - side[1] - side[0];
            }, y = switch (i) { case 0 -> (int) (cy - radius * 0.7) - 10;
                case 2 -> (int) (cy + radius * 0.7) - 10; default -> cy - 10; };
            // The press handler is empty on purpose; actions run only from release.
            actions[i] = addRenderableWidget(new FitButton(LodestarUi.text(label(i)),
                    LodestarUi.text(label(i) + ".wheel_tip"), () -> {}).icon(ICONS[i]));
            Compat.rect(actions[i], buttonWidth, 20, x, y);
        }
    }

    private String label(int action) { return switch (action) {
        // Labels depend on whether a home is set and whether guidance is enabled; render re-reads
        // them every frame.
        case 0 -> book.home() == null ? "set_home" : "guide_home";
        case 1 -> "retrace_short"; case 2 -> "save_here";
        default -> book.enabled() ? "pause_guide" : "resume_guide"; }; }

    /** Gameplay continues around the wheel. */
    @Override public boolean isPauseScreen() { return false; }

    /** Prefers whichever button is under the pointer, otherwise the ring segment. */
    @Override public void mouseMoved(double x, double y) {
        for (int i = 0; i < actions.length; i++)
            if (actions[i].isMouseOver(x, y)) { selected = i; return; }
        // When no button is under the pointer, the segment comes from the pointer's offset from
        // the centre, with inner radius one quarter of the ring.
        selected = QuickWheel.selection(x - width / 2.0, y - height / 2.0, radius * 0.25, radius); }

    @Override public boolean keyPressed(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // Arrow keys pick a segment.
        if (key == GLFW.GLFW_KEY_UP) selected = 0; if (key == GLFW.GLFW_KEY_RIGHT) selected = 1;
        if (key == GLFW.GLFW_KEY_DOWN) selected = 2; if (key == GLFW.GLFW_KEY_LEFT) selected = 3; return true; }
    /**
     * Clicks are swallowed so the button widgets never fire.
     */
    @Override public boolean mouseClicked(double x, double y, int button) { return true; }
    /**
     * finished is set before the screen changes, so a tick or release during or after closing
     * returns at once.
     */
    @Override public void onClose() { finished = true; minecraft.setScreen(null); }

    /** Closes if the book changes, the player is gone or dead, or the window
     *  loses focus; otherwise activates on the first observed release. */
    @Override public void tick() {
        if (finished) return;
        // Any of these conditions closes the wheel without running an action.
        if (book == null || book != client.book() || minecraft.player == null
                || !minecraft.player.isAlive() || !focused.getAsBoolean()) { onClose(); return; }
        if (!held.getAsBoolean()) release();
    }

    /** Closes the wheel and runs the selected action. */
    void release() {
        // The selection is read before onClose, and the book and level are checked again
        // afterwards, because closing may run other code.
        if (finished) return; int action = selected; onClose();
        if (book != client.book() || minecraft.level == null) return;
        switch (action) {
            case 0 -> { if (book.home() != null) client.guide(book.home());
                else { client.markHome(client.here());
                    minecraft.player.displayClientMessage(LodestarUi.text("home_saved"), true); } }
            case 1 -> {
                try {
                    BreadcrumbJournal history =
                            client.exploration().history();
                    // Retraces the last page of the breadcrumb history; with no history, the
                    // outings screen opens with no parent instead.
                    if (history != null && history.pageCount() > 0)
                        client.exploration().retrace(history.pageCount() - 1);
                    else minecraft.setScreen(new OutingsScreen(null, client));
                } catch (IOException ex) {
                    TrailClient.message("message.lodestar_trail.exploration_io"); }
            }
            case 2 -> client.saveHere(null);
            // Toggling only happens when a place is active, which matches render disabling the
            // left button otherwise.
            case 3 -> { if (book.active() != null) client.toggle(); }
            default -> { }
        }
    }

    private Component cancel() { return LodestarUi.text("cancel"); }

    /** Measured from the string it will be drawn with, so the backdrop and the
     *  text cannot disagree about how wide the card is. */
    private int cardWidth(Component text) { return font.width(text) + 6; }

    private Caption caption(Component text, int color, int cx, int y) {
        // Text is drawn 3 pixels in from the box's left edge, so adding 6 leaves equal padding on
        // both sides.
        int w = cardWidth(text);
        // The box starts 2 pixels above the text's y and is 11 tall, framing one line of text.
        return new Caption(text, color, new LayoutAudit.Box(text.getString(),
                cx - w / 2, y - 2, w, 11));
    }

    /** Title, the centre cancel hint, and a hint when the pause segment has no place to guide to. */
    List<Caption> captions() {
        int cx = width / 2, cy = height / 2;
        List<Caption> result = new ArrayList<>();
        // The title sits 15 pixels above the ring but never closer than 8 to the top.
        result.add(caption(title, LodestarUi.TEXT, cx, Math.max(8, cy - (int) radius - 15)));
        result.add(caption(cancel(), LodestarUi.MUTED, cx, cy - 4));
        // The hint appears only while the left segment is chosen with no active place, just below
        // the ring and kept at least 12 pixels above the bottom edge.
        if (selected == 3 && book.active() == null) result.add(caption(
                LodestarUi.text("choose_place_first"), LodestarUi.MUTED, cx,
                Math.min(height - 12, cy + (int) radius + 3)));
        return result;
    }

    List<FitButton> actions() { return List.of(actions); }

    @Override public List<LayoutAudit.Backing> backings() {
        List<LayoutAudit.Backing> result = new ArrayList<>();
        // A full-screen backdrop comes first, then one card per built button and one per caption,
        // so later fills paint over earlier ones.
        result.add(new LayoutAudit.Backing(new LayoutAudit.Box("backdrop", 0, 0, width, height), UiLayout.BACKDROP));
        for (FitButton b : actions) if (b != null) result.add(new LayoutAudit.Backing(
                new LayoutAudit.Box("button card", b.getX(), b.getY(), b.getWidth(), b.getHeight()), UiLayout.CARD));
        for (Caption c : captions()) result.add(new LayoutAudit.Backing(c.box(), UiLayout.CARD));
        return result;
    }

    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        // Text, tips, focus and enabled state are refreshed every frame, so changes to the book
        // show without re-running init.
        for (int i = 0; i < actions.length; i++) { actions[i].setMessage(LodestarUi.text(label(i)));
            actions[i].tip(LodestarUi.text(label(i) + ".wheel_tip"));
            actions[i].setFocused(i == selected); actions[i].active = i != 3 || book.active() != null; }
        // Backdrop and cards behind the widgets and captions.
        for (LayoutAudit.Backing b : backings()) { var a = b.area(); g.fill(a.x(), a.y(), a.right(), a.bottom(), b.color()); }
        // Widgets are drawn over the filled cards, and captions are drawn last without a shadow so
        // they sit on their own cards.
        super.render(g, mx, my, partial);
        for (Caption c : captions()) g.drawString(font, c.text(), c.box().x() + 3, c.box().y() + 2, c.color(), false);
    }
}
