/*
 * Keeps per-world exploration state on the client: a library of learned portal links saved to a
 * JSON store, a breadcrumb history written through a recorder, and an optional follower that
 * retraces a recorded route. connect opens the store and history for a world identity. tick feeds
 * the player's position to the portal tracker, recorder and follower. target, recordedRoute and
 * fairyTarget turn a requested destination into what guidance aims at. flush always runs before
 * reset, so pending history and unsaved library changes reach the old store before its references
 * are dropped.
 */
package dev.landetec.neoforge;

import com.mojang.logging.LogUtils;

import dev.landetec.common.BreadcrumbFollower;
import dev.landetec.common.BreadcrumbJournal;
import dev.landetec.common.Destination;
import dev.landetec.common.ExplorationLibrary;
import dev.landetec.common.ExplorationStore;
import dev.landetec.common.FairyMotion;
import dev.landetec.common.HistoryRecorder;
import dev.landetec.common.Lists;
import dev.landetec.common.Place;
import dev.landetec.common.Point;
import dev.landetec.common.PortalLink;
import dev.landetec.common.PortalTracker;
import dev.landetec.common.RouteSampler;
import dev.landetec.common.TrailConfig;
import dev.landetec.vlib.common.VPlatform;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.phys.AABB;

/**
 * Coordinates the client exploration library, recorded retracing, and portal
 * substitution.
 */
final class ExplorationClient {
    private final TrailClient client;
    private ExplorationLibrary library = new ExplorationLibrary();
    private ExplorationStore store;
    private BreadcrumbJournal history;
    private HistoryRecorder recorder;
    private BreadcrumbFollower follower;
    private ClientLevel level;
    private Destination cachedRequest;
    private PortalTracker tracker = new PortalTracker();
    private BlockPos lastProbe;
    private String cachedDimension;
    private PortalLink portal;
    private long ticks;
    /**
     * Together with cachedRequest and cachedDimension, this keys the portal lookup cached by
     * target; reset puts it back to -1.
     */
    private long cachedRevision = -1;
    private boolean historyFailed;
    private boolean warned;
    /**
     * Set whenever a save is attempted and cleared only by a successful one, so a failed or
     * refused save stays pending for flush and for the periodic retry in tick.
     */
    private boolean libraryDirty;
    /**
     * Becomes true only after a successful load; saveLibrary refuses to write without it, so a
     * library that failed to load is never overwritten by the empty one left in its place.
     */
    private boolean libraryLoaded;
    private Point guideAnchor;
    private List<Point> guidePreview = List.of();
    private Point previewAnchor;
    private TrailConfig previewConfig;
    private List<RouteSampler.Sample> preview = List.of();

    ExplorationClient(TrailClient client) {
        this.client = client;
    }

    ExplorationLibrary library() {
        return library;
    }

    BreadcrumbJournal history() {
        return history;
    }

    boolean retracing() {
        return follower != null;
    }

    boolean historyFailed() {
        return historyFailed;
    }

    /**
     * False only when a store is open but its load failed; with no world connected there is
     * nothing to protect.
     */
    boolean libraryWritable() {
        return store == null || libraryLoaded;
    }

    PortalLink portal() {
        return portal;
    }

    /**
     * The two loads fail independently: a library failure keeps an empty library that cannot be
     * saved, and a history failure leaves recorder null and sets historyFailed, which disables
     * recording and retrace.
     */
    void connect(String identity) {
        flush();
        reset();
        Path root = ExplorationStore.worldDirectory(
            VPlatform.configDir().resolve("lodestar-trail/exploration"), identity);
        store = new ExplorationStore(root.resolve("library.json"));
        history = new BreadcrumbJournal(root.resolve("history"));
        try {
            library = store.load();
            libraryLoaded = true;
        } catch (IOException ex) {
            failure(ex);
        }
        try {
            history.load();
            recorder = new HistoryRecorder(history);
        } catch (IOException ex) {
            historyFailed = true;
            failure(ex);
        }
    }

    private void reset() {
        library = new ExplorationLibrary();
        store = null;
        history = null;
        recorder = null;
        follower = null;
        level = null;
        cachedRequest = null;
        tracker = new PortalTracker();
        lastProbe = null;
        portal = null;
        cachedDimension = null;
        cachedRevision = -1;
        ticks = 0;
        libraryLoaded = false;
        libraryDirty = false;
        warned = false;
        historyFailed = false;
        previewAnchor = null;
        guideAnchor = null;
        guidePreview = List.of();
        preview = List.of();
    }

    void disconnect() {
        flush();
        reset();
    }

    void flush() {
        if (recorder != null) {
            try {
                recorder.flush();
            } catch (IOException ex) {
                failure(ex);
            }
        }
        if (libraryDirty) saveLibrary();
    }

    boolean saveLibrary() {
        // Marked dirty before the checks, so a change made while the store is unavailable is still
        // retried later.
        libraryDirty = true;
        if (store == null || !libraryLoaded) return false;
        try {
            store.save(library);
            libraryDirty = false;
            return true;
        } catch (IOException ex) {
            failure(ex);
            return false;
        }
    }

    /**
     * Every failure is logged, but the chat warning appears once per connection, because only
     * reset clears warned.
     */
    private void failure(Exception ex) {
        LogUtils.getLogger().error("Lodestar exploration data could not be read or saved; existing files preserved", ex);
        if (!warned) TrailClient.message("message.lodestar_trail.exploration_io");
        warned = true;
    }

    void cancelGuidance() {
        follower = null;
        portal = null;
        cachedRequest = null;
        previewAnchor = null;
        guideAnchor = null;
        guidePreview = List.of();
        preview = List.of();
    }

    /**
     * The recorder is flushed first so the follower reads the latest samples from the journal.
     * follower is assigned last, so if building the follower throws, the book and the current
     * guidance are left unchanged.
     */
    void retrace(long page) throws IOException {
        // After connect, history being present without historyFailed means the load succeeded and
        // recorder was created, so the flush below has a recorder.
        if (history == null || historyFailed) throw new IOException("History is unavailable");
        recorder.flush();
        var next = new BreadcrumbFollower(history, page);
        client.book().set(Place.named(next.target(), LodestarUi.text("retracing").getString()));
        client.book().enable();
        client.changed();
        follower = next;
    }

    void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        ticks++;
        String dimension = mc.level.dimension().location().toString();
        Point feet = TrailClient.point(mc.player.position());
        boolean nowAlive = mc.player.isAlive();
        // Compares references, so any new level object, such as after a dimension change, drops
        // the cached portal request and forces a fresh portal probe.
        if (level != mc.level) {
            level = mc.level;
            cachedRequest = null;
            lastProbe = null;
        }
        Destination location = new Destination(dimension, feet);
        // The tracker sees every tick's position and alive state; the library is saved and the
        // player told only when learn returns true.
        PortalLink learned = tracker.update(location, nowAlive);
        if (learned != null && library.learn(learned)) {
            saveLibrary();
            TrailClient.message("message.lodestar_trail.portal_learned");
        }

        BlockPos playerBlock = mc.player.blockPosition();
        // Probes when the player's block changes, or every fifth tick anyway. The box is inflated
        // by 0.15 and its floor reaches one block lower, e.g. minY 64.0 scans from block 63, so
        // the block under the feet counts. The first portal block found in a loaded chunk reports
        // contact and ends the scan.
        if (nowAlive && (!playerBlock.equals(lastProbe) || ticks % 5 == 0)) {
            lastProbe = playerBlock;
            AABB bounds = mc.player.getBoundingBox().inflate(0.15);
            for (BlockPos pos : BlockPos.betweenClosed(
                (int) Math.floor(bounds.minX), (int) Math.floor(bounds.minY) - 1, (int) Math.floor(bounds.minZ),
                (int) Math.floor(bounds.maxX), (int) Math.floor(bounds.maxY), (int) Math.floor(bounds.maxZ))) {
                if (ClientGround.isLoaded(mc.level, pos.getX(), pos.getZ()) && mc.level.getBlockState(pos).is(BlockTags.PORTALS)) {
                    tracker.contact(new Destination(dimension, feet));
                    break;
                }
            }
        }

        // The recorder is ticked even when not recording, with recording false. Its last argument
        // is true when the book has a home in this dimension within 8 blocks of the feet.
        boolean recording = nowAlive && ClientConfig.RECORD_HISTORY.get();
        if (recorder != null) {
            try {
                recorder.tick(location, recording, ticks, System.currentTimeMillis(),
                    client.book().home() != null && client.book().home().destination().inDimension(dimension)
                        && client.book().home().destination().point().distance(feet) <= 8.0);
            } catch (IOException ex) {
                failure(ex);
            }
        }
        // Retries an unsaved library every 200 ticks.
        if (libraryDirty && ticks % 200 == 0) saveLibrary();
        // Disabling the book only pauses the follower, so retracing can resume when the book is
        // enabled again.
        if (follower != null && !client.book().enabled()) follower.pause();
        if (follower != null && client.book().enabled()) {
            try {
                // A true result nulls both preview anchors, so recordedRoute and fairyPath rebuild
                // their cached paths on the next call.
                if (follower.update(dimension, feet)) {
                    previewAnchor = null;
                    guideAnchor = null;
                }
                if (follower.complete()) {
                    client.book().clear();
                    client.changed();
                    TrailClient.message("message.lodestar_trail.retrace_done");
                }
            } catch (IOException ex) {
                cancelGuidance();
                client.book().clear();
                client.changed();
                failure(ex);
            }
        }
    }

    /** Resolves the guidance target, substituting a known portal entrance when the library offers one. */
    Destination target(Destination requested, String dimension, Point feet) {
        // While retracing, the follower's target replaces whatever was requested.
        if (follower != null) requested = follower.target();
        if (requested == null) {
            portal = null;
            return null;
        }
        // The portal choice is recomputed only when the request, dimension or library revision
        // changes; moving around the same dimension reuses it, so feet only matter at recompute
        // time.
        if (!requested.equals(cachedRequest) || !dimension.equals(cachedDimension)
            || cachedRevision != library.revision()) {
            portal = library.firstPortal(new Destination(dimension, feet), requested);
            cachedRequest = requested;
            cachedDimension = dimension;
            cachedRevision = library.revision();
        }
        return portal == null ? requested : portal.entrance();
    }

    /** True while retracing a recorded route and no portal substitutes for the target. */
    boolean recordedPath() {
        return follower != null && portal == null;
    }

    /**
     * Cached by feet and config. The follower supplies up to sampleCap points within the smaller
     * of maxDistance and renderDistance, and RouteSampler turns them into samples.
     */
    List<RouteSampler.Sample> recordedRoute(Point feet, TrailConfig config) {
        if (!recordedPath()) return List.of();
        if (feet.equals(previewAnchor) && config.equals(previewConfig)) return preview;
        var points = follower.preview(feet, config.sampleCap(),
            Math.min(config.maxDistance(), config.renderDistance()));
        previewAnchor = feet;
        previewConfig = config;
        preview = RouteSampler.polyline(points, config);
        return preview;
    }

    /**
     * A separate cache keyed on feet only: up to 256 points within 14 blocks, which turnAhead and
     * fairyTarget share.
     */
    private List<Point> fairyPath(Point feet) {
        if (!feet.equals(guideAnchor)) {
            guideAnchor = feet;
            guidePreview = follower.preview(feet, 256, 14.0);
        }
        return guidePreview;
    }

    double turnAhead(Point feet) {
        return recordedPath() ? FairyMotion.turnAhead(fairyPath(feet), 7.0) : 0.0;
    }

    /**
     * Walks the recorded path adding segment lengths and returns the point 7 blocks along it;
     * segments of 3 and 5 give travelled 3, then 3 + 5 >= 7, so the point is 0.8 of the way along
     * the second. Zero-length segments are skipped to avoid dividing by zero. A path shorter than
     * 7 yields its last point, and an empty one yields fallback.
     */
    Destination fairyTarget(Destination fallback, Point feet) {
        if (!recordedPath()) return fallback;
        List<Point> path = fairyPath(feet);
        double travelled = 0.0;
        for (int i = 1; i < path.size(); i++) {
            Point a = path.get(i - 1);
            Point b = path.get(i);
            double step = a.distance(b);
            if (step > 0 && travelled + step >= 7.0) {
                return new Destination(fallback.dimension(), a.lerp(b, (7.0 - travelled) / step));
            }
            travelled += step;
        }
        return path.isEmpty() ? fallback : new Destination(fallback.dimension(), Lists.last(path));
    }
}
