/*
 * Lets the player type or paste a route share code and, on preview, decodes it and replaces itself
 * with a RouteScreen that returns to the same parent. The typed text lives in a field so a rebuild
 * restores it. The screen is only usable while the client's destination book is the same object it
 * captured at construction and a level is loaded. Otherwise build adds no widgets and tick closes
 * all screens.
 */
package dev.landetec.neoforge;

import dev.landetec.common.DestinationBook;
import dev.landetec.common.RouteShare;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Tips;

import java.io.IOException;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Screen for entering a route share code and opening its preview. */
final class ImportRouteScreen extends LodestarFrame {
    private final Screen parent;
    private final TrailClient client;
    private final DestinationBook book;
    private EditBox code;
    /**
     * Survives rebuilds: build makes a new EditBox each time and seeds it from here, and preview
     * decodes this rather than reading the widget.
     */
    private String value = "";

    ImportRouteScreen(Screen parent, TrailClient client) {
        super(LodestarUi.text("import_code"));
        this.parent = parent;
        this.client = client;
        this.book = client.book();
    }

    private boolean valid() {
        // Reference comparison, so any other object now returned by client.book() invalidates the
        // screen even if its contents match.
        return book == client.book() && minecraft.level != null;
    }

    @Override protected Component purpose() { return LodestarUi.text("import_hint"); }
    @Override protected boolean hasMoreOptions() { return false; }

    @Override protected void build() {
        if (!valid()) return;
        Flow flow = body();
        int row = layout.row();
        flow.text(LodestarUi.text("route_code"), LodestarUi.MUTED, 1);
        code = new EditBox(font, 0, 0, 100, 20, LodestarUi.text("route_code"));
        code.setMaxLength(RouteShare.MAX_CODE_LENGTH);
        code.setValue(value);
        code.setResponder(v -> value = v);
        Tips.set(code, LodestarUi.text("route_code.tip"));
        flow.add(code, 20);
        flow.add(button(LodestarUi.text("paste_code"), LodestarUi.text("paste_code.tip"), () -> {
            String text = minecraft.keyboardHandler.getClipboard();
            // EditBox would cut an over-long value to the maximum length, so longer clipboard text
            // is rejected with a notice instead of becoming a silently truncated code.
            if (text.length() > RouteShare.MAX_CODE_LENGTH) {
                notice(LodestarUi.text("code_invalid"), true);
            } else code.setValue(text);
        }), row);
        footerRight(button(LodestarUi.text("cancel"), LodestarUi.text("cancel_import.tip"), this::onClose));
        footerRight(button(LodestarUi.text("preview_import"), LodestarUi.text("preview_import.tip"), () -> {
            // Checked again because the button can fire after the book changed but before the next
            // tick closes the screen.
            if (!valid()) return;
            try {
                // A code that fails to decode throws IOException, which leaves this screen open
                // with an error notice.
                minecraft.setScreen(new RouteScreen(parent, client, RouteShare.decode(value), true));
            } catch (IOException ex) {
                notice(LodestarUi.text("code_invalid"), true);
            }
        }));
        setInitialFocus(code);
    }

    @Override public void tick() {
        // Closes to no screen rather than to the parent, since the parent belongs to the same
        // stale state.
        if (!valid()) minecraft.setScreen(null);
    }

    @Override public void onClose() { minecraft.setScreen(parent); }
}
