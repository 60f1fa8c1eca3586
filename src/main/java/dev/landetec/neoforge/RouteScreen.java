/*
 * Shows a route draft, either as route details or as an import preview, with an editable name,
 * reverse and loop controls, a paged list of stops, and buttons to copy a share code, save to the
 * exploration library, or start the route. Each edit replaces draft or name and calls init() to
 * rebuild the widgets. value() joins the edited name with the draft's stops and loop flag, and
 * every action reads it. valid() guards the actions, build() and tick(); once it fails, the screen
 * closes.
 */
package dev.landetec.neoforge;

import dev.landetec.common.DestinationBook;
import dev.landetec.common.ExplorationLibrary;
import dev.landetec.common.NavigationLimits;
import dev.landetec.common.Place;
import dev.landetec.common.Point;
import dev.landetec.common.RoutePlan;
import dev.landetec.common.RouteShare;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.client.ui.CheckCard;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.LodestarConfirm;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Pager;
import dev.landetec.neoforge.client.ui.Tips;

import java.util.Locale;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class RouteScreen extends LodestarFrame {
    /**
     * Stops shown per page; with 20 stops, pages 0 to 2 cover indices 0–7, 8–15 and 16–19.
     */
    static final int PER_PAGE = 8;
    private final Screen parent;
    private final TrailClient client;
    private final DestinationBook book;
    /**
     * Selects the title, the purpose text and the save button's key and tip.
     */
    private final boolean imported;
    private RoutePlan draft;
    /**
     * Kept apart from draft; the name field's responder updates it, and only value() combines it
     * with the draft.
     */
    private String name;
    private int page;

    RouteScreen(Screen parent, TrailClient client, RoutePlan route, boolean imported) {
        super(LodestarUi.text(imported ? "import_preview" : "route_details"));
        this.parent = parent;
        this.client = client;
        this.book = client.book();
        this.draft = route;
        this.name = route.name();
        this.imported = imported;
    }

    /**
     * The book is compared by identity with the one captured in the constructor, so the screen
     * counts as stale once the client holds a different book or no level is loaded.
     */
    private boolean valid() {
        return book == client.book() && minecraft.level != null;
    }

    private RoutePlan value() {
        return new RoutePlan(name, draft.stops(), draft.loop());
    }

    /**
     * Clicks do nothing while the screen is invalid. IllegalArgumentException or
     * IllegalStateException thrown by the action becomes a "route_invalid" error notice instead of
     * propagating.
     */
    private FitButton action(String key, Runnable run) {
        return button(LodestarUi.text(key), LodestarUi.text(key + ".tip"), () -> {
            if (valid()) try {
                run.run();
            } catch (IllegalArgumentException | IllegalStateException ex) {
                notice(LodestarUi.text("route_invalid"), true);
            }
        });
    }

    private void save() {
        RoutePlan value = value();
        ExplorationLibrary library = client.exploration().library();
        // Taken at click time with an exact, case-sensitive name match; it decides whether a
        // confirmation is shown first.
        boolean overwrite = library.routes().stream().anyMatch(r -> r.name().equals(value.name()));
        Runnable commit = () -> {
            if (valid()) {
                library.save(value);
                // The route is added to the in-memory library first, and the boolean from
                // saveLibrary picks both the message and the error flag.
                boolean saved = client.exploration().saveLibrary();
                notice(saved ? LodestarUi.text("route_saved", value.name())
                        : LodestarUi.text("route_save_failed"), !saved);
            }
        };
        // Either answer returns to this screen, but commit runs only on yes.
        if (overwrite) minecraft.setScreen(new LodestarConfirm(yes -> {
            if (yes) commit.run();
            minecraft.setScreen(this);
        }, LodestarUi.text("replace_route"), LodestarUi.data(value.name())));
        else {
            commit.run();
            // Rebuilds so the save button's full-library state reflects the new route count.
            init();
        }
    }

    @Override protected Component purpose() {
        return LodestarUi.text(imported ? "import_preview.purpose" : "route_details.purpose");
    }
    @Override protected Component warning() {
        // Shown only while valid and the library cannot be written.
        return valid() && !client.exploration().libraryWritable()
                ? LodestarUi.text("library_unsaved") : null;
    }

    @Override protected void build() {
        // Leaves the body empty when invalid; tick() then closes the screen.
        if (!valid()) return;
        Flow flow = body();
        int row = layout.row();
        flow.text(LodestarUi.text("route_name"), LodestarUi.MUTED, 1);
        EditBox field = new EditBox(font, 0, 0, 100, 20,
                LodestarUi.text("route_name"));
        field.setMaxLength(NavigationLimits.NAME_LENGTH);
        field.setValue(name);
        Tips.set(field, LodestarUi.text("route_name.tip"));
        flow.add(field, 20);
        FitButton reverse = action("reverse_route", () -> {
            draft = draft.reversed();
            page = 0;
            init();
        });
        CheckCard loop = new CheckCard(
                LodestarUi.text("loop"), null, null,
                draft.loop(), LodestarUi.text("loop.tip"),
                () -> {
                    if (valid()) {
                        draft = draft.withLoop(!draft.loop());
                        init();
                    }
                });
        flow.row(row, reverse, loop);
        // Kept in range after reversing or other changes; the loop then covers indices page*8 up
        // to min(size, (page+1)*8), so page 1 of 10 stops shows indices 8 and 9.
        page = UiLayout.clampPage(page, draft.stops().size(), PER_PAGE);
        for (int index = page * PER_PAGE;
             index < Math.min(draft.stops().size(), (page + 1) * PER_PAGE);
             index++) flow.add(new StopRow(index, draft.stops().get(index)), row);
        Pager.add(flow, page, UiLayout.pages(draft.stops().size(), PER_PAGE),
                row, p -> {
                    page = p;
                    init();
                });
        flow.add(action("copy_code", () -> {
            // Encodes value(), so the copied code carries the edited name and the current order
            // and loop flag.
            minecraft.keyboardHandler.setClipboard(RouteShare.encode(value()));
            notice(LodestarUi.text("code_copied"), false);
        }), row);
        footerLeft(button(LodestarUi.text("cancel"),
                LodestarUi.text("cancel_route.tip"), this::onClose));
        String saveKey = imported ? "accept_import" : "save_route";
        FitButton saveButton = action(saveKey, this::save);
        // The library holds 32 routes. Save stays enabled when the name matches an existing route,
        // because that replaces it instead of adding one. Checked again on every name edit.
        Runnable checkFull = () -> {
            // Full means at least SAVED_ROUTES routes are stored and none has the stripped name;
            // with 32 routes and the name "Home" matching one, save stays enabled.
            boolean full = client.exploration().library().routes().size()
                    >= NavigationLimits.SAVED_ROUTES && client.exploration().library().routes().stream()
                    .noneMatch(r -> r.name().equals(name.strip()));
            saveButton.enabled(!full).tip(full ? LodestarUi.text("journeys_full", NavigationLimits.SAVED_ROUTES)
                    : LodestarUi.text(saveKey + ".tip"));
        };
        // Sets the initial state before any edit; the responder below re-runs it after each
        // keystroke.
        checkFull.run();
        field.setResponder(v -> {
            name = v;
            checkFull.run();
        });
        footerRight(saveButton);
        footerRight(action("start_route", () -> {
            // Starts from value(), so unsaved edits take effect. setScreen(null) closes to the
            // game rather than to the parent.
            book.startRoute(value());
            client.changed();
            minecraft.setScreen(null);
        }));
    }

    /**
     * A button whose action does nothing. Its label is numbered from one, so index 0 shows as 1,
     * and its tooltip and narration give the full details.
     */
    private final class StopRow extends FitButton {
        private final String details;

        StopRow(int index, Place place) {
            super(LodestarUi.text("numbered", index + 1,
                    LodestarUi.placeName(place)), null, () -> {});
            Point p = place.destination().point();
            // Locale.ROOT keeps a dot as the decimal separator whatever the player's locale, so a
            // point at 12, 64 and -3.5 reads "12.0, 64.0, -3.5".
            details = LodestarUi.placeName(place) + "\n" + String.format(
                            Locale.ROOT, "%.1f, %.1f, %.1f", p.x(), p.y(), p.z())
                    + "\n" + place.destination().dimension();
            tip(LodestarUi.data(details));
        }

        @Override protected MutableComponent createNarrationMessage() {
            return LodestarUi.data(details).copy();
        }
    }

    @Override public void tick() {
        // Closes every screen, not just this one, once the book changes or the level is gone.
        if (!valid()) minecraft.setScreen(null);
    }

    @Override public void onClose() {
        minecraft.setScreen(parent);
    }
}
