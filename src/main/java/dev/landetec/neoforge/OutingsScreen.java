/*
 * A three-tab screen for browsing recorded outings, saved journeys and known portal links, with a
 * detail pane for the selected row beside each list. Each build increments revision and records
 * the itinerary and library revision it displayed. Handlers wrapped by guard check these values
 * first, so a press on a stale page only rebuilds it. The outings tab pages through history with
 * an OutingBrowser that tick advances one step at a time, and Older and Newer share a bounded
 * stack of start pages. The journeys and portals tabs page library lists eight rows at a time and
 * confirm deletions on a separate screen.
 */
package dev.landetec.neoforge;

import dev.landetec.common.BreadcrumbJournal;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.ExplorationLibrary;
import dev.landetec.common.Lists;
import dev.landetec.common.NavigationLimits;
import dev.landetec.common.OutingBrowser;
import dev.landetec.common.Place;
import dev.landetec.common.Point;
import dev.landetec.common.PortalLink;
import dev.landetec.common.RoutePlan;
import dev.landetec.common.RouteShare;
import dev.landetec.common.TextFit;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.ListRow;
import dev.landetec.neoforge.client.ui.LodestarConfirm;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Pager;
import dev.landetec.neoforge.client.ui.Tips;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** One page for outings, journeys and found portals. */
final class OutingsScreen extends LodestarFrame {
  /**
   * Tab indices; purpose() and build() treat any value other than OUTINGS or JOURNEYS as the
   * portals tab.
   */
  static final int OUTINGS = 0;
  static final int JOURNEYS = 1;
  static final int PORTALS = 2;
  /// Rows per page on the journeys and portals tabs.
  static final int PER_PAGE = 8;
  /// Outings the browser loads per history page.
  static final int OUTING_ROWS = 6;
  /// Most pages remembered for the Newer button.
  private static final int BACK_PAGES = 64;
  /**
   * Screen restored by onClose.
   */
  private final Screen parent;
  private final TrailClient client;
  /**
   * Captured once; valid() compares it by identity with client.book(), so the screen stops working
   * once the client holds a different book or none.
   */
  private final DestinationBook book;
  /// Start pages left behind by Older, newest last.
  private final Deque<Long> back = new ArrayDeque<>();
  /**
   * Null until outings() creates it for the current start page; browse() nulls it so the next
   * build makes a fresh one.
   */
  private OutingBrowser browser;
  /// History page the browser starts from.
  private long start;
  /**
   * Matched against an entry's newest() value; -1 means no outing is chosen.
   */
  private long selectedOuting = -1L;
  /**
   * Library revision seen by the last build, compared in refresh().
   */
  private long seenLibrary = -1L;
  /**
   * Set when stepping or retracing throws IOException; it stops loading, disables Older and makes
   * historyBroken() true until browse() clears it.
   */
  private boolean failed;
  private int tab;
  /**
   * Zero-based page of the journeys or portals list; reset on tab change and clamped on each
   * build.
   */
  private int page;
  /// Build generation; handlers made for an older build do nothing.
  private int revision;
  /**
   * Kept by name; if several routes share a name, the last one in the list is the one selected.
   */
  private String selectedRoute;
  /**
   * Found again with indexOf, so PortalLink equality decides whether the selection survives a
   * library change.
   */
  private PortalLink selectedPortal;
  /// Itinerary this page shows; a change rebuilds the page.
  private List<Place> shownItinerary = List.of();

  OutingsScreen(Screen parent, TrailClient client) {
    // Opens on the Outings tab.
    this(parent, client, OUTINGS);
  }

  OutingsScreen(Screen parent, TrailClient client, int tab) {
    super(LodestarUi.text("outings"));
    this.parent = parent;
    this.client = client;
    this.book = client.book();
    this.tab = tab;
    /// A loaded history opens on its newest page.
    BreadcrumbJournal history = client.exploration().history();
    // pageCount() - 1 is the newest page index, so a history with 5 pages starts at page 4; with
    // no history start is -1.
    this.start = history == null ? -1 : history.pageCount() - 1L;
  }

  private boolean valid() {
    // The level check also invalidates the screen when no world is loaded.
    return book != null && book == client.book() && minecraft.level != null;
  }

  private boolean historyBroken() {
    // Combines the exploration's own failure state with IOExceptions this screen caught itself.
    return client.exploration().history() == null || client.exploration().historyFailed() || failed;
  }

  /// Rebuilds the page when the itinerary or the library changed since the last build;
  /// returns whether it did.
  private boolean refresh() {
    ExplorationLibrary library = client.exploration().library();
    // equals compares list contents, so a new but equal itinerary list does not trigger a rebuild.
    if (shownItinerary.equals(book.itinerary()) && seenLibrary == library.revision()) return false;
    init();
    return true;
  }

  /** Runs only while the build that made it is still current and the page is up to date. */
  private Runnable guard(Runnable run) {
    // Captured when the handler is made; every build increments revision, so handlers from earlier
    // builds fail the comparison.
    int built = revision;
    return () -> {
      // When refresh() has to rebuild, the press is dropped so the user sees the current page
      // before anything acts.
      if (!valid() || built != revision || refresh()) return;
      run.run();
    };
  }

  private FitButton action(String key, Runnable run) {
    // The tooltip key is the label key plus ".tip", so "latest" uses "latest.tip".
    return button(LodestarUi.text(key), LodestarUi.text(key + ".tip"), guard(run));
  }

  private void browse(long from) {
    // Selection and failure state are reset so the new page is loaded and shown from scratch.
    start = from;
    browser = null;
    selectedOuting = -1;
    failed = false;
    resetScroll();
    init();
  }

  @Override
  protected Component purpose() {
    return LodestarUi.text(switch (tab) {
      case OUTINGS -> "outings.purpose";
      case JOURNEYS -> "journeys.purpose";
      default -> "portal_hint";
    });
  }

  @Override
  protected Component warning() {
    /// The Outings tab warns about a broken history, the other tabs about an unsaved library.
    if (!valid()) return null;
    // A broken history takes precedence on Outings; the other tabs only check whether the library
    // can be written.
    if (tab == OUTINGS && historyBroken()) return LodestarUi.text("history_failed");
    return tab != OUTINGS && !client.exploration().libraryWritable()
        ? LodestarUi.text("library_unsaved") : null;
  }

  @Override
  protected void build() {
    // Incremented before the validity check, so even a build that paints nothing invalidates older
    // handlers.
    revision++;
    /// A screen that lost its book paints nothing.
    if (!valid()) return;
    tabs(List.of(LodestarUi.text("tab_outings"), LodestarUi.text("tab_journeys"),
            LodestarUi.text("tab_portals")),
        List.of(
            LodestarUi.text("tab_outings.tip"),
            LodestarUi.text("tab_journeys.tip"),
            LodestarUi.text("tab_portals.tip")),
        tab, t -> {
          tab = t;
          page = 0;
          selectedRoute = null;
          selectedPortal = null;
          resetScroll();
          init();
        });
    split(0.56);
    int row = layout.row();
    switch (tab) {
      case OUTINGS -> outings(body(), row);
      case JOURNEYS -> journeys(body(), row);
      default -> portals(body(), row);
    }
    footerRight(button(LodestarUi.text("done"), LodestarUi.text("done.tip"), this::onClose));
    // Recorded after the tab content is built, so refresh() compares against the state this build
    // displayed.
    seenLibrary = client.exploration().library().revision();
    shownItinerary = book.itinerary();
  }

  /* ---- outings: browse and retrace ---- */

  private void outings(Flow list, int row) {
    BreadcrumbJournal history = client.exploration().history();
    // A broken or missing history leaves the browser null, so the list stays empty and only the
    // status shows.
    if (history != null && !historyBroken() && browser == null) {
      browser = new OutingBrowser(history, start, OUTING_ROWS);
      selectedOuting = -1;
    }
    List<OutingBrowser.Entry> entries = browser == null ? List.of() : browser.entries();
    // Checked in order: failure, still loading, empty (worded by whether recording is on), then
    // paused with entries; recording with loaded entries shows no status.
    String status = historyBroken()
        ? "history_failed"
        : browser != null && !browser.done()
            ? "outings_loading"
            : entries.isEmpty()
                ? ClientConfig.RECORD_HISTORY.get() ? "outings_empty" : "outings_paused_empty"
                : !ClientConfig.RECORD_HISTORY.get() ? "outings_paused" : null;
    if (status != null)
      list.text(LodestarUi.text(status),
          status.equals("history_failed") ? ERROR : LodestarUi.MUTED, 2);

    // Rows are 36 high, matching OutingRow's height; the selected row is the one whose newest()
    // equals selectedOuting.
    for (var entry : entries)
      list.add(new OutingRow(entry, entry.newest() == selectedOuting,
          guard(() -> {
            selectedOuting = entry.newest();
            init();
          })), 36);
    /* Browsing controls: back to the newest page, one page newer, one page older. */
    FitButton latest = action("latest", () -> {
      // The newest page has nothing newer, so the Newer stack is emptied.
      back.clear();
      BreadcrumbJournal journal = client.exploration().history();
      browse(journal == null ? -1 : journal.pageCount() - 1L);
    });
    // Pops the start page most recently pushed by Older; disabled while the stack is empty.
    FitButton newer = action("newer", () -> browse(back.removeLast()))
        .enabled(!back.isEmpty());
    FitButton older = action("older", () -> {
      // At BACK_PAGES entries the oldest is dropped, so Newer can go back at most 64 pages.
      if (back.size() == BACK_PAGES) back.removeFirst();
      back.addLast(start);
      browse(browser.next());
    }).enabled(browser != null && browser.done() && browser.next() >= 0 && !failed);
    list.row(row, latest, newer, older);
    if (showMore()) {
      moreDivider(list);
      // Flips RECORD_HISTORY, saves the config spec, then rebuilds so the button label and status
      // text switch.
      list.add(action(ClientConfig.RECORD_HISTORY.get() ? "pause_history" : "resume_history", () -> {
            ClientConfig.RECORD_HISTORY.set(!ClientConfig.RECORD_HISTORY.get());
            ClientConfig.SPEC.save();
            init();
          }), row);
    }

    Flow pane = aside();
    // If the chosen outing is not among the loaded entries, the pane falls back to the prompt.
    OutingBrowser.Entry chosen = entries.stream()
        .filter(e -> e.newest() == selectedOuting)
        .findFirst()
        .orElse(null);
    if (chosen == null) {
      pane.text(LodestarUi.text(entries.isEmpty() ? "details_no_outings" : "choose_outing"),
          LodestarUi.MUTED, 3);
      return;
    }
    pane.text(LodestarUi.data(label(chosen)), LodestarUi.TEXT, 2);
    pane.text(LodestarUi.text("outing_distance", Math.round(chosen.distance())), LodestarUi.MUTED, 1);
    pane.add(action("retrace_selected", () -> {
          try {
            // On success the screen closes back to the game; an IOException marks the history
            // failed and rebuilds with the error showing.
            client.exploration().retrace(chosen.newest());
            minecraft.setScreen(null);
          } catch (IOException ex) {
            failed = true;
            notice(LodestarUi.text("history_failed"), true);
            init();
          }
        }), row);
  }

  /// The outing's date (or "today"), its start time, and where it began.
  private String label(OutingBrowser.Entry entry) {
    // Uses the system zone, the same zone LocalDate.now() uses for the "today" comparison.
    ZonedDateTime at = Instant.ofEpochMilli(entry.started()).atZone(ZoneId.systemDefault());
    String date = at.toLocalDate().equals(LocalDate.now())
        ? LodestarUi.text("today").getString()
        : DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(at);
    String time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(at);
    String origin = entry.fromHome()
        ? LodestarUi.text("walk_home").getString()
        : TrailClient.dimensionName(entry.dimension()).getString();
    return LodestarUi.text("outing_label", date, time, origin).getString();
  }

  /**
   * A 36-pixel-high button showing the route sketch on the left with the caption and distance to
   * its right.
   */
  private final class OutingRow extends Button implements Tips.Fits {
    private final OutingBrowser.Entry entry;
    private final boolean chosen;
    private final String caption;

    OutingRow(OutingBrowser.Entry entry, boolean chosen, Runnable press) {
      super(0, 0, 100, 36, LodestarUi.data(label(entry)), b -> press.run(),
          DEFAULT_NARRATION);
      this.entry = entry;
      this.chosen = chosen;
      this.caption = label(entry);
      Tips.set(this,
          Tips.withLabel(LodestarUi.data(caption + "\n" + entry.dimension()), LodestarUi.text("select_outing_hint")));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
      super.renderWidget(g, mx, my, partial);
      /// The selected row gets a two-pixel white outline.
      if (chosen) {
        g.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
        g.renderOutline(getX() + 1, getY() + 1, width - 2, height - 2, 0xFFFFFFFF);
      }
    }

    @Override
    public void renderString(GuiGraphics g, Font font, int color) {
      // The sketch fills a 40 by 26 box at offset (6, 5), left of the text column that starts 52
      // pixels in.
      OutingsScreen.sketch(g, entry.sketch(), getX() + 6, getY() + 5, 40, 26);
      /// Fitted label beside the sketch, distance below it.
      g.drawString(font, shown(font), getX() + 52, getY() + 7, color, true);
      g.drawString(font, LodestarUi.text("outing_distance", Math.round(entry.distance())),
          getX() + 52, getY() + 21, LodestarUi.MUTED, true);
    }

    private String shown(Font font) {
      // The 58 pixels are the 52-pixel text offset plus a 6-pixel right margin.
      return TextFit.shorten(caption, width - 58, font::width);
    }

    @Override
    public List<Tips.FitText> fits() {
      Font font = minecraft.font;
      String shown = shown(font);
      int limit = width - 58;
      return List.of(
          new Tips.FitText("outing " + caption, shown, caption, font.width(shown), limit,
              Tips.holds(this, caption)));
    }
  }

  /** A route's shape sketched into a small rectangle, its first point starred. */
  private static void sketch(GuiGraphics g, List<Point> points, int x, int y, int w, int h) {
    if (points.isEmpty()) return;
    double minX = Double.POSITIVE_INFINITY;
    // Starting min at positive infinity and max at negative infinity lets the first point set all
    // four bounds.
    double maxX = -minX;
    double minZ = minX;
    double maxZ = -minX;
    for (Point p : points) {
      minX = Math.min(minX, p.x());
      maxX = Math.max(maxX, p.x());
      minZ = Math.min(minZ, p.z());
      maxZ = Math.max(maxZ, p.z());
    }
    // One scale for both axes keeps the shape's proportions; spans under one block count as one,
    // which avoids dividing by zero. A route spanning 80 by 13 in a 40 by 26 box scales by
    // min(0.5, 2) = 0.5 and is drawn 40 by 6.5.
    double scale = Math.min(w / Math.max(1.0, maxX - minX), h / Math.max(1.0, maxZ - minZ));
    Point prev = null;
    // Consecutive points are joined by lines; a single point draws no line, only the star.
    for (Point p : points) {
      if (prev != null)
        LodestarUi.line(g, x + (prev.x() - minX) * scale, y + (prev.z() - minZ) * scale,
            x + (p.x() - minX) * scale, y + (p.z() - minZ) * scale, 1.3, 0xFFFFFFFF);
      prev = p;
    }
    LodestarUi.star(g, x + (Lists.first(points).x() - minX) * scale,
        y + (Lists.first(points).z() - minZ) * scale, 2.0, 0xFFFFFFFF, 0);
  }

  private boolean libraryFull() {
    return client.exploration().library().routes().size() >= NavigationLimits.SAVED_ROUTES;
  }

  /* ---- journeys: start, edit, share, delete ---- */

  private void journeys(Flow list, int row) {
    List<RoutePlan> routes = client.exploration().library().routes();
    // Keeps page in range for the current number of routes before rows are drawn.
    page = UiLayout.clampPage(page, routes.size(), PER_PAGE);
    int selected = -1;
    // A stale selected name finds no match and is cleared just below.
    for (int i = 0; i < routes.size(); i++)
      if (routes.get(i).name().equals(selectedRoute)) selected = i;
    if (selected < 0) selectedRoute = null;

    if (routes.isEmpty()) list.text(LodestarUi.text("journeys_empty"), LodestarUi.MUTED, 2);
    // Page p shows indices p*8 up to min(size, p*8+8) - 1; with 19 routes page 2 shows 16 to 18.
    for (int i = page * PER_PAGE; i < Math.min(routes.size(), (page + 1) * PER_PAGE); i++) {
      RoutePlan route = routes.get(i);
      ListRow routeRow = new ListRow(LodestarUi.data(route.name()),
          LodestarUi.text("stop_count", route.stops().size()),
          selected == i,
          Tips.withLabel(LodestarUi.data(route.name()), LodestarUi.text("select_journey_hint")),
          guard(() -> {
            selectedRoute = route.name();
            init();
          }));
      list.add(routeRow, row);
    }
    Pager.add(
        list, page, UiLayout.pages(routes.size(), PER_PAGE), row, p -> {
          page = p;
          init();
        });

    /// A full library takes no imported journey.
    FitButton importCode =
        action("import_code", () -> minecraft.setScreen(new ImportRouteScreen(this, client)));
    // Disabled rather than hidden, with a tip stating the limit.
    if (libraryFull()) importCode.enabled(false).tip(LodestarUi.text("journeys_full", NavigationLimits.SAVED_ROUTES));
    footerLeft(importCode);

    Flow pane = aside();
    if (selected < 0) {
      pane.text(LodestarUi.text(routes.isEmpty() ? "details_no_journeys" : "choose_journey"),
          LodestarUi.MUTED, 3);
      return;
    }
    RoutePlan route = routes.get(selected);
    pane.text(LodestarUi.data(route.name()), LodestarUi.TEXT, 2);
    if (route.loop()) pane.text(LodestarUi.text("journey_loops"), LodestarUi.MUTED, 1);
    // At most six stops are listed; a route with 9 stops shows six lines and then an "and_more"
    // line for 3.
    int shownStops = Math.min(route.stops().size(), 6);
    for (int i = 0; i < shownStops; i++)
      pane.text(
          LodestarUi.text("numbered",
              i + 1, LodestarUi.placeName(route.stops().get(i))), LodestarUi.MUTED, 1);
    if (route.stops().size() > shownStops)
      pane.text(LodestarUi.text("and_more", route.stops().size() - shownStops), LodestarUi.MUTED, 1);
    pane.add(action("start_route", () -> {
          // The client is told of the change before the screen closes to the game.
          book.startRoute(route);
          client.changed();
          minecraft.setScreen(null);
        }), row);
    pane.add(action("edit_route", () -> minecraft.setScreen(
            new RouteScreen(this, client, route, false))), row);
    pane.add(action("copy_code", () -> {
          // The encoded route text goes to the clipboard; the notice is shown as information, not
          // an error.
          minecraft.keyboardHandler.setClipboard(RouteShare.encode(route));
          notice(LodestarUi.text("code_copied"), false);
        }), row);
    // The confirm callback deletes only on yes and while the screen is still valid, saves the
    // library, then returns here or closes the UI if the book is gone.
    pane.add(action("delete_route", () -> minecraft.setScreen(new LodestarConfirm(yes -> {
              if (yes && valid()) {
                client.exploration().library().remove(route);
                client.exploration().saveLibrary();
                selectedRoute = null;
              }
              minecraft.setScreen(valid() ? this : null);
            }, LodestarUi.text("delete_route.confirm"),
                LodestarUi.data(route.name())))), row);
  }

  /* ---- portals: listed by name, exit coordinates in the panel, forgettable ---- */

  /// Entrance dimension and position, and the exit dimension.
  private String portalName(PortalLink link) {
    return LodestarUi.text("portal_label",
        TrailClient.dimensionName(link.entrance().dimension()),
        Math.round(link.entrance().point().x()),
        Math.round(link.entrance().point().z()),
        TrailClient.dimensionName(link.exit().dimension())).getString();
  }

  private void portals(Flow list, int row) {
    List<PortalLink> portals = client.exploration().library().portals();
    page = UiLayout.clampPage(page, portals.size(), PER_PAGE);
    // indexOf returns -1 when the remembered link is no longer in the library, and the selection
    // is dropped.
    int selected = selectedPortal == null ? -1 : portals.indexOf(selectedPortal);
    if (selected < 0) selectedPortal = null;

    if (portals.isEmpty()) list.text(LodestarUi.text("portals_empty"), LodestarUi.MUTED, 2);
    for (int i = page * PER_PAGE; i < Math.min(portals.size(), (page + 1) * PER_PAGE); i++) {
      PortalLink link = portals.get(i);
      String name = portalName(link);
      list.add(new ListRow(LodestarUi.data(name), null,
              selected == i, Tips.withLabel(LodestarUi.data(name), LodestarUi.text("select_portal_hint")),
              guard(() -> {
                selectedPortal = link;
                init();
              })),
          row);
    }
    Pager.add(
        list, page, UiLayout.pages(portals.size(), PER_PAGE), row, p -> {
          page = p;
          init();
        });

    Flow pane = aside();
    if (selected < 0) {
      pane.text(LodestarUi.text(portals.isEmpty() ? "details_no_portals" : "choose_portal"),
          LodestarUi.MUTED, 3);
      return;
    }
    PortalLink link = portals.get(selected);
    String name = portalName(link);
    pane.text(LodestarUi.data(name), LodestarUi.TEXT, 3);
    // Locale.ROOT keeps the number format the same in every language, and %.0f rounds half up, so
    // 12.5 shows as 13.
    pane.text(
        LodestarUi.data(String.format(Locale.ROOT, "%.0f, %.0f, %.0f", link.exit().point().x(),
            link.exit().point().y(), link.exit().point().z())), LodestarUi.MUTED,
        1);
    // Same confirm flow as deleting a journey: forget only on yes while valid, save, then return
    // or close.
    pane.add(action("forget_portal_button", () -> minecraft.setScreen(new LodestarConfirm(yes -> {
              if (yes && valid()) {
                client.exploration().library().forget(link);
                client.exploration().saveLibrary();
                selectedPortal = null;
              }
              minecraft.setScreen(valid() ? this : null);
            }, LodestarUi.text("forget_portal"),LodestarUi.data(
                name)))), row);
  }

  @Override
  public void tick() {
    if (!valid()) {
      // Closes the whole UI instead of returning to the parent, since the parent belongs to the
      // lost session.
      minecraft.setScreen(null);
      return;
    }
    // A tick that had to rebuild loads nothing; loading resumes on the next tick.
    if (refresh()) return;
    /// Load the outing history a step per tick.
    if (tab != OUTINGS || browser == null || browser.done() || failed) return;
    try {
      // Counted before the step so new entries can be detected.
      int count = browser.entries().size();
      browser.step();
      /// Rebuild when entries arrive or the walk ends.
      if (browser.done() || browser.entries().size() != count) init();
    } catch (IOException ex) {
      failed = true;
      notice(LodestarUi.text("history_failed"), true);
      init();
    }
  }

  /** Input is swallowed while the page is invalid or had to be rebuilt. */
  @Override
  public boolean mouseClicked(double x, double y, int button) {
    // Short-circuits: an invalid page swallows the click, a rebuild swallows it, and otherwise the
    // frame handles it.
    return !valid() || refresh() || super.mouseClicked(x, y, button);
  }

  @Override
  public boolean keyPressed(int key, int scan, int modifiers) {
    return !valid() || refresh() || super.keyPressed(key, scan, modifiers);
  }

  @Override
  public void onClose() {
    // Returns to the screen that opened this one rather than closing the UI.
    minecraft.setScreen(parent);
  }
}
