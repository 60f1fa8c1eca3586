/*
 * Shows the trail guide either as a first-run welcome with three cards or as the home panel of
 * guiding actions. Each build() bumps a revision number, and action() wraps every button so clicks
 * from an older build, or with no valid book or level, do nothing. After building, the screen
 * records a snapshot of the book and retracing state; tick() rebuilds when that snapshot no longer
 * matches, and closes the screen once it is invalid. Leaving the welcome mode through a card, the
 * start button or closing records that the intro was seen.
 */
package dev.landetec.neoforge;

import dev.landetec.common.BreadcrumbJournal;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.Place;
import dev.landetec.common.TextFit;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.LodestarConfirm;
import dev.landetec.neoforge.client.ui.LodestarFrame;

import java.io.IOException;
import java.util.Objects;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Welcome and home screen for the trail guide. Actions delegate to the client and the
 * destination book; this screen handles presentation only.
 */
final class HomeScreen extends LodestarFrame {
    private final Screen parent;
    private final TrailClient client;
    private final DestinationBook book;
    private boolean welcome;
    private int revision;
    private Place shownHome, shownReturn;
    private boolean shownEnabled, shownTarget, shownRetracing, shownFull;

    HomeScreen(Screen parent, TrailClient client) {
        // By default the welcome mode opens until the intro has been seen.
        this(parent, client, !ClientConfig.INTRO_SEEN.get());
    }

    HomeScreen(Screen parent, TrailClient client, boolean welcome) {
        super(LodestarUi.text("home_title"));
        this.parent = parent; this.client = client; this.book = client.book(); this.welcome = welcome;
    }

    /**
     * The book captured at construction must still be the client's current book, and a level must
     * be loaded.
     */
    private boolean valid() { return book != null && client.book() == book && minecraft.level != null; }
    private void seen() { ClientConfig.INTRO_SEEN.set(true); ClientConfig.SPEC.save(); }

    private boolean full() { return book.favorites().size() >= DestinationBook.FAVORITE_LIMIT; }

    private FitButton action(String key, Runnable todo) {
        // Records the revision of the build that made the button, so a click after a rebuild is
        // ignored.
        int built = revision;
        return button(LodestarUi.text(key), LodestarUi.text(key + ".tip"), () -> {
            if (valid() && built == revision) todo.run();
        });
    }

    @Override
    protected Component heading() { return LodestarUi.text(welcome ? "welcome" : "home_title"); }
    @Override
    protected boolean hasMoreOptions() { return !welcome; }

    @Override
    protected Component warning() {
        // Returns null when there is nothing to warn about.
        return valid() && client.cannotSave() ? LodestarUi.text("cannot_save") : null;
    }

    @Override
    protected Component purpose() {
        if (welcome) return LodestarUi.text("welcome_hint");
        if (!valid()) return LodestarUi.text("status_none");
        // Retracing takes precedence over any active place, and a paused book is reported before
        // any guiding text.
        if (client.exploration().retracing()) return LodestarUi.text("status_retracing");
        Place active = book.activePlace();
        if (active == null) return LodestarUi.text("status_none");
        if (!book.enabled()) return LodestarUi.text("status_paused");
        return LodestarUi.text("status_guiding", LodestarUi.placeName(active)).append(statusSuffix(active));
    }

    private Component statusSuffix(Place active) {
        if (minecraft.player == null || minecraft.level == null) return Component.empty();
        if (!active.destination().inDimension(
                minecraft.level.dimension().location().toString()))
            return LodestarUi.text("status_in", TrailClient.dimensionName(active.destination().dimension()));
        // Straight-line distance from the player, rounded to whole blocks; for example 12.4 shows
        // as 12.
        long blocks = Math.round(TrailClient.point(minecraft.player.position())
                .distance(active.destination().point()));
        return LodestarUi.text("status_blocks", blocks);
    }

    @Override
    protected String fitPurpose(String full, int width) {
        // These are the same conditions under which purpose() shows the guiding line. Only then is
        // the place name fitted first and the suffix trimmed to the width.
        Place active = valid() && !welcome && book.enabled() && !client.exploration().retracing()
                ? book.activePlace() : null;
        return active == null ? super.fitPurpose(full, width) :
                TextFit.nameFirst(LodestarUi.text("status_guiding", LodestarUi.placeName(active)).getString(),
                        statusSuffix(active).getString(), width, font::width);
    }

    @Override
    protected void build() {
        // The revision is bumped before the validity check, so buttons from an earlier build go
        // dead even if nothing new is built.
        revision++;
        if (!valid()) return;
        Flow f = body();
        int row = layout.row();
        if (layout.compact() && !welcome) f.add(new StatusLine(this::purpose, this::fitPurpose), 10);
        if (welcome) welcome(f); else home(f, row);
        // The snapshot is taken after building, so tick() compares against what is actually on
        // screen.
        shownHome = book.home(); shownReturn = book.returnPoint(); shownEnabled = book.enabled();
        shownTarget = book.active() != null; shownRetracing = client.exploration().retracing();
        shownFull = full();
    }

    private void welcome(Flow f) {
        int row = layout.row();
        for (String[] card : new String[][] {
                {"welcome_save", "save_here"}, {"welcome_back", "outings"},
                {"welcome_look", "your_guide"}}) {
            f.text(LodestarUi.text(card[0]), LodestarUi.TEXT, 1);
            f.text(LodestarUi.text(card[0] + ".description"), LodestarUi.MUTED, 2);
            // Each card marks the intro as seen before acting.
            FitButton b = action(card[1], () -> {
                seen();
                switch (card[1]) {
                    case "save_here" -> client.saveHere(this);
                    case "outings" -> minecraft.setScreen(new OutingsScreen(this, client));
                    default -> minecraft.setScreen(new YourGuideScreen(this));
                }
            });
            // Saving is disabled with a reason once the favourites are at their limit.
            if (card[1].equals("save_here") && full())
                b.enabled(false).tip(LodestarUi.text("places_full", DestinationBook.FAVORITE_LIMIT));
            f.add(b, row); f.skip(4);
        }
        footerRight(action("get_started", () -> {
            // Leaving welcome mode and calling init() rebuilds the screen as the home panel.
            seen(); welcome = false; init();
        }));
    }

    private void home(Flow f, int row) {
        int hero = row + 4;
        // The same button sets a home when none exists, or guides home and closes the screen.
        f.add(action(book.home() == null ? "set_home" : "guide_home", () -> {
            if (book.home() == null) {
                client.markHome(client.here()); notice(LodestarUi.text("home_saved"), false); init();
            } else {
                client.guide(book.home()); minecraft.setScreen(null);
            }
        }).icon(new ItemStack(Items.RED_BED)), hero);
        f.add(action("retrace_short", this::retrace).icon(new ItemStack(Items.LEATHER_BOOTS)), hero);
        FitButton save = action("save_here", () -> client.saveHere(this)).icon(new ItemStack(Items.MAP));
        if (full()) save.enabled(false).tip(LodestarUi.text("places_full", DestinationBook.FAVORITE_LIMIT));
        f.add(save, hero);
        f.row(row,
                action("places_short", () -> minecraft.setScreen(new PlacesScreen(this, client))),
                action("outings", () -> minecraft.setScreen(new OutingsScreen(this, client))),
                action("your_guide", () -> minecraft.setScreen(new YourGuideScreen(this))));
        // Pause and stop appear only while a target is set or a retrace is running.
        if (book.active() != null || client.exploration().retracing()) {
            FitButton pause = action(book.enabled() ? "pause_guide" : "resume_guide", () -> {
                client.toggle(); init();
            });
            FitButton stop = action("stop_guiding", () -> {
                book.clear(); client.changed(); notice(LodestarUi.text("stopped"), false); init();
            });
            f.row(row, pause, stop);
        }
        if (showMore()) {
            moreDivider(f);
            if (book.home() != null)
                f.add(action("change_home", () -> {
                    // The position is captured at click time, so the confirmation replaces the
                    // home with where the player stood then.
                    Place replacement = client.here();
                    minecraft.setScreen(new LodestarConfirm(ok -> {
                        if (ok && valid()) client.markHome(replacement);
                        // The confirmation re-checks validity, then returns here or closes if the
                        // book or level has gone.
                        minecraft.setScreen(valid() ? this : null);
                    }, LodestarUi.text("change_home"), LodestarUi.text("replace_home")));
                }), row);
            f.add(action("mark_return", () -> { client.markReturn(); init(); }), row);
            f.add(action("go_back", () -> { client.returnToMark(); minecraft.setScreen(null); })
                    .enabled(book.returnPoint() != null), row);
            f.add(action("show_welcome", () -> {
                welcome = true; resetScroll(); init();
            }), row);
        }
        footerRight(action("done", this::onClose));
    }

    private void retrace() {
        try {
            BreadcrumbJournal journal = client.exploration().history();
            // A missing journal, a failed history load, no pages or a read error all fall back to
            // the outings list. Otherwise the last page is retraced and the screen closes.
            if (journal == null || client.exploration().historyFailed() || journal.pageCount() <= 0)
                minecraft.setScreen(new OutingsScreen(this, client));
            else {
                client.exploration().retrace(journal.pageCount() - 1);
                minecraft.setScreen(null);
            }
        } catch (IOException e) {
            minecraft.setScreen(new OutingsScreen(this, client));
        }
    }

    @Override
    public void tick() {
        if (!valid()) { minecraft.setScreen(null); return; }
        // Any change made outside this screen, such as filling the favourites, triggers a rebuild
        // so buttons and status match.
        if (!Objects.equals(shownHome, book.home())
                || !Objects.equals(shownReturn, book.returnPoint())
                || shownEnabled != book.enabled() || shownTarget != (book.active() != null)
                || shownRetracing != client.exploration().retracing() || shownFull != full())
            init();
    }

    @Override
    public void onClose() {
        // Closing from the welcome mode counts as having seen the intro.
        if (welcome) seen();
        minecraft.setScreen(parent);
    }
}
