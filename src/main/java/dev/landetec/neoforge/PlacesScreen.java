/*
 * Shows a three-tab screen over the client's destination book: saved places, recent places and the
 * journey queue, paged eight rows at a time with a detail pane for the selected row. Each build
 * records a snapshot of the book and exploration library. Input, ticks and rendering compare the
 * live state against that snapshot and rebuild on any difference. Every button action is wrapped
 * so it only fires against the layout it was built for. Mutations go through act, which updates
 * the snapshot before rebuilding so the selection the action chose survives.
 */
package dev.landetec.neoforge;

import dev.landetec.common.DestinationBook;
import dev.landetec.common.NavigationLimits;
import dev.landetec.common.ExplorationLibrary;
import dev.landetec.common.Place;
import dev.landetec.common.RoutePlan;
import dev.landetec.common.RouteShare;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.LodestarConfirm;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Pager;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lists saved and recent places and edits your journey. */
final class PlacesScreen extends LodestarFrame {
    /**
     * SAVED, RECENT and JOURNEY are the values stored in tab and picked by entries(); PER_PAGE is
     * the number of rows drawn per page.
     */
    static final int SAVED = 0, RECENT = 1, JOURNEY = 2, PER_PAGE = 8;
    private final Screen parent;
    private final TrailClient client;
    private final DestinationBook book;
    /**
     * selected indexes the whole entries() list, not the current page, and -1 means nothing is
     * selected; revision is bumped by every build and captured by guard to tell stale buttons
     * apart.
     */
    private int tab, page;
    private int selected = -1, revision;
    /**
     * State as of the last build, which refreshBook compares against the live book and library to
     * detect changes.
     */
    private List<Place> shown = List.of();
    private Place shownActive, shownReturn;
    private boolean shownRunning;
    private int shownFavorites;
    private long shownLibrary = -1;

    PlacesScreen(Screen parent, TrailClient client) { this(parent, client, SAVED); }

    PlacesScreen(Screen parent, TrailClient client, int initialTab) {
        super(LodestarUi.text("places")); this.parent = parent; this.client = client; this.book = client.book();
        tab = initialTab;
    }

    /** Rebuilds when the book or library changed since the last build. */
    private boolean refreshBook() {
        // Any mismatch in the entries, active place, return point, running flag, favourite count
        // or library revision triggers init and returns true. Callers treat true as "the layout
        // was replaced" and drop whatever they were about to do.
        List<Place> current = entries();
        if (shown.equals(current) && Objects.equals(shownActive, book.activePlace())
                && Objects.equals(shownReturn, book.returnPoint())
                && shownRunning == book.journeyRunning()
                && shownFavorites == book.favorites().size()
                && shownLibrary == client.exploration().library().revision()) return false;
        init();
        return true;
    }

    /**
     * Called before shown is overwritten, so shown still holds the previous build's list and the
     * old index can be mapped into the new one.
     */
    private void reconcileSelection(List<Place> current) {
        if (shown.equals(current)) return;
        Place previous = selected >= 0 && selected < shown.size() ? shown.get(selected) : null;
        // On the saved tab follow the place by its destination; elsewhere only
        // follow an entry that appears exactly once in both lists.
        if (tab == SAVED && previous != null) {
            selected = -1;
            for (int i = 0; i < current.size(); i++)
                if (current.get(i).destination().equals(previous.destination())) selected = i;
        } else selected = previous != null && Collections.frequency(shown, previous) == 1
                && Collections.frequency(current, previous) == 1
                        ? current.indexOf(previous) : -1;
    }

    /**
     * JOURNEY falls through to the default branch and lists the queued stops.
     */
    private List<Place> entries() {
        return switch (tab) {
            case SAVED -> book.favorites();
            case RECENT -> book.recentPlaces();
            default -> book.queue();
        };
    }

    private Place selected() {
        List<Place> all = entries(); return selected >= 0 && selected < all.size() ? all.get(selected) : null;
    }

    /**
     * The screen only counts as valid while it still holds the client's current book and a level
     * is loaded; otherwise every guarded action is inert and tick closes the screen.
     */
    private boolean valid() { return book != null && book == client.book() && minecraft.level != null; }

    /** Runs the action only while the screen is valid, unrebuilt and the book unchanged. */
    private Runnable guard(Runnable action) {
        // A button made during build number 5 captures 5. After any later build the revision is 6
        // or more, so a click on the old widget does nothing. If the book changed since the build,
        // the click only triggers a rebuild.
        int built = revision;
        return () -> { if (valid() && built == revision && !refreshBook()) action.run(); };
    }

    /** A guarded button with its tooltip taken from the key's ".tip" entry. */
    private FitButton action(String key, Runnable run) {
        return button(LodestarUi.text(key), LodestarUi.text(key + ".tip"),
                guard(run));
    }

    private void act(Runnable action) {
        try {
            // Storing the post-action list as shown makes reconcileSelection return early on the
            // next build. Without this, the index the action set, for example after a move, would
            // be remapped or cleared.
            action.run(); shown = entries();
        } catch (IllegalStateException ex) {
            notice(LodestarUi.text("limit_reached"), true);
        }
        // Runs on success and failure alike, so a refused action still redraws with the limit
        // notice.
        init();
    }

    private boolean savedAlready(Place place) {
        return book.favorites().stream().anyMatch(p -> p.destination().equals(place.destination()));
    }

    private boolean placesFull() { return book.favorites().size() >= DestinationBook.FAVORITE_LIMIT; }

    private boolean journeyFull() { return book.queue().size() >= DestinationBook.QUEUE_LIMIT; }

    private boolean libraryFull() {
        return client.exploration().library().routes().size() >= NavigationLimits.SAVED_ROUTES;
    }

    @Override protected Component purpose() { return LodestarUi.text("places.purpose"); }

    @Override protected Component warning() {
        return valid() && client.cannotSave() ? LodestarUi.text("cannot_save") : null;
    }

    @Override protected void build() {
        // The revision is incremented before the validity check, so even an aborted build
        // invalidates every earlier guard.
        revision++;
        if (!valid()) return;
        tabs(List.of(LodestarUi.text("tab_saved"), LodestarUi.text("tab_recent"),
                        LodestarUi.text("tab_journey")),
                List.of(LodestarUi.text("tab_saved.tip"), LodestarUi.text("tab_recent.tip"),
                        LodestarUi.text("tab_journey.tip")), tab, t -> {
            // Switching tabs starts at page 0 with no selection, because indexes from one list
            // mean nothing in another.
            tab = t; page = 0; selected = -1; resetScroll(); init();
        });
        split(0.56); List<Place> all = entries(); reconcileSelection(all);
        // The page is clamped to the list size. For example, with 9 entries and page 3, the result
        // is a page within the 2 pages that exist, and a selection past the end is cleared.
        page = UiLayout.clampPage(page, all.size(), PER_PAGE); if (selected >= all.size()) selected = -1;
        Flow list = body(); int row = layout.row(); boolean coordinates = showMore();
        if (tab == JOURNEY) journey(list, row);
        else if (all.isEmpty()) list.text(LodestarUi.text(tab == SAVED ? "empty_saved" : "empty_recent"), LodestarUi.MUTED, 2);
        // Draws only the current page's slice; with 20 entries on page 1, indexes 8 to 15 are
        // shown.
        for (int index = page * PER_PAGE; index < Math.min(all.size(), (page + 1) * PER_PAGE); index++) {
            final int chosen = index;
            // Journey rows get a 1-based stop number; saved and recent rows pass 0.
            list.add(new PlaceRow(all.get(index), tab == JOURNEY ? index + 1 : 0, selected == index, coordinates,
                    LodestarUi.text("row.tip"), guard(() -> { selected = chosen; init(); })), PlaceRow.height(row, coordinates));
        }
        Pager.add(list, page, UiLayout.pages(all.size(), PER_PAGE), row, p -> { page = p; init(); });
        details(row); footerRight(button(LodestarUi.text("done"),
                LodestarUi.text("done.tip"), this::onClose));
        // The snapshot is written last, after the layout reflects these exact values.
        shown = all; shownActive = book.activePlace(); shownReturn = book.returnPoint();
        shownRunning = book.journeyRunning(); shownFavorites = book.favorites().size();
        shownLibrary = client.exploration().library().revision();
    }

    private void journey(Flow list, int row) {
        list.text(LodestarUi.text("journey_explain"), LodestarUi.MUTED, 2);
        if (!book.journeyRunning() && book.queue().isEmpty()) { list.text(LodestarUi.text("journey_empty"), LodestarUi.MUTED, 2); return; }
        // While a journey runs, this button advances to the next stop; otherwise it starts the
        // queue. Either way the selection is cleared, since stop positions shift.
        FitButton start = action(book.journeyRunning() ? "skip_stop" : "start_journey",
                () -> act(() -> { if (book.journeyRunning()) book.advanceJourney(); else book.startJourney(); selected = -1; client.changed(); }));
        // Saving needs a non-empty itinerary and room below NavigationLimits.SAVED_ROUTES in the
        // library.
        FitButton save = action("save_journey", this::saveJourney)
                .enabled(!book.itinerary().isEmpty() && !libraryFull());
        if (libraryFull()) save.tip(LodestarUi.text("journeys_full", NavigationLimits.SAVED_ROUTES));
        list.row(row, start, save);
    }

    private void saveJourney() {
        ExplorationLibrary library = client.exploration().library();
        String base = LodestarUi.text("my_journey").getString(), name = base;
        // Picks the first unused name. If the base name and the variant numbered 2 are both taken,
        // the loop settles on the variant numbered 3.
        for (int n = 2; n < 1000; n++) {
            final String candidate = name;
            if (library.routes().stream().noneMatch(r -> r.name().equals(candidate))) break;
            name = LodestarUi.text("numbered_name", base, n).getString();
        }
        // A non-empty set of loop stops marks the saved route as a loop. Rejected plans surface as
        // route_invalid, and a failed write to storage as route_save_failed.
        try { library.save(new RoutePlan(name, book.itinerary(), !book.loopStops().isEmpty()));
            boolean saved = client.exploration().saveLibrary();
            notice(saved ? LodestarUi.text("journey_saved", name)
                    : LodestarUi.text("route_save_failed"), !saved);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            notice(LodestarUi.text("route_invalid"), true); }
        init();
    }

    private void details(int row) {
        Flow pane = aside(); Place place = selected();
        if (place == null) { pane.text(LodestarUi.text(entries().isEmpty() ? "details_empty" : "choose_place"), LodestarUi.MUTED, 3); return; }
        pane.text(LodestarUi.data(LodestarUi.placeName(place)), LodestarUi.TEXT, 2); pane.text(LodestarUi.data(LodestarUi.coordinates(place)), LodestarUi.MUTED, 1);
        pane.text(TrailClient.dimensionName(place.destination().dimension()), LodestarUi.MUTED, 1);
        pane.add(action("guide", () -> { client.guide(place); onClose(); }), row);
        if (tab == SAVED) pane.add(action("edit", () -> minecraft.setScreen(new PlaceEditorScreen(this, client, place))), row);
        else {
            FitButton save = action("save_as_place",
                    () -> minecraft.setScreen(new PlaceEditorScreen(this, client, place)));
            // Disabled only when the place list is full and no saved place shares this
            // destination.
            if (placesFull() && !savedAlready(place)) save.enabled(false)
                    .tip(LodestarUi.text("places_full", DestinationBook.FAVORITE_LIMIT));
            pane.add(save, row);
        }
        if (tab == JOURNEY) {
            // Reordering is disabled at either end of the journey.
            FitButton up = action("move_up", () -> act(() -> {
                book.moveStop(selected, -1); selected = Math.max(0, selected - 1); client.saved(); }))
                    .enabled(selected > 0);
            FitButton down = action("move_down", () -> act(() -> {
                // The selection follows the stop down but is clamped to the last queue index.
                book.moveStop(selected, 1); selected = Math.min(book.queue().size() - 1, selected + 1);
                client.saved(); })).enabled(selected < entries().size() - 1);
            pane.row(row, up, down);
            // After a removal the selection is cleared rather than shifted onto a neighbour.
            pane.add(action("remove", () -> act(() -> { book.removeStop(selected); selected = -1; client.saved(); })), row);
        } else {
            FitButton queue = action("queue", () -> act(() -> {
                book.enqueue(place); client.saved(); notice(LodestarUi.text("added_to_journey", LodestarUi.placeName(place)), false); }));
            if (journeyFull()) queue.enabled(false).tip(LodestarUi.text("journey_full", DestinationBook.QUEUE_LIMIT));
            pane.add(queue, row);
            if (tab == SAVED) pane.add(action("remove", () -> minecraft.setScreen(
                    new LodestarConfirm(yes -> { if (yes && valid()) {
                        // The confirmation can outlive the build that opened it, so the favourite
                        // is found again by destination rather than by the old index. If no match
                        // is found, nothing is removed.
                        List<Place> favourites = book.favorites();
                        for (int i = 0; i < favourites.size(); i++) if (favourites.get(i).destination().equals(place.destination())) {
                            final int index = i; act(() -> { book.removeFavorite(index); selected = -1; client.saved(); });
                            break; } }
                        // Returns here only if the book and level are still valid; otherwise no
                        // screen is shown.
                        minecraft.setScreen(valid() ? this : null); }, LodestarUi.text("remove_place"), LodestarUi.data(LodestarUi.placeName(place))))), row);
        }
        if (showMore()) {
            moreDivider(pane);
            pane.add(action("copy_place_code", () -> {
                // The share code wraps the single place as a one-stop, non-loop route named after
                // the place.
                minecraft.keyboardHandler.setClipboard(RouteShare.encode(new RoutePlan(
                        LodestarUi.placeName(place), List.of(place), false)));
                notice(LodestarUi.text("code_copied"), false); }), row);
        }
    }

    /** Closes once the book or the level is gone. */
    @Override public void tick() { if (!valid()) minecraft.setScreen(null); else refreshBook(); }

    @Override public boolean mouseClicked(double x, double y, int button) {
        // If the check rebuilt the layout, or the screen is invalid, the click is consumed without
        // reaching widgets that may no longer match what was drawn; key presses below follow the
        // same rule.
        return valid() && !refreshBook() ? super.mouseClicked(x, y, button) : true;
    }

    @Override public boolean keyPressed(int key, int scan, int modifiers) {
        return valid() && !refreshBook() ? super.keyPressed(key, scan, modifiers) : true;
    }

    @Override public void onClose() { minecraft.setScreen(parent); }

    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        if (!valid()) return;
        // Checks for changes before drawing, so a frame never shows a stale list.
        refreshBook(); super.render(g, x, y, partial);
    }
}
