/*
 * Runs the client side of destination guidance. On login, the store is loaded and a book is chosen
 * for the current world and player. Each tick drains key clicks, samples ambient light, detects
 * arrival and advances journeys, fades opacity and resamples the trail route. Rendering code then
 * reads the displayed route, opacity, contrast and interruption point. Shared state such as route,
 * routeAge, lastAnchor and previousHeights ties ticking to rendering. login must run before tick
 * does anything, because tick returns early while book is null. logout saves pending changes
 * before clearing everything.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import dev.landetec.common.Destination;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.DestinationStore;
import dev.landetec.common.GuideContrast;
import dev.landetec.common.Lists;
import dev.landetec.common.Place;
import dev.landetec.common.Point;
import dev.landetec.common.RouteSampler;
import dev.landetec.common.TrailConfig;
import dev.landetec.common.TrailMath;
import dev.landetec.platform.Platform;
import dev.landetec.vlib.client.VClient;
import dev.landetec.vlib.common.VPlatform;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public final class TrailClient {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Builds an unbound mapping in the mod's key category; only QUICK gets a default key, N, in
     * registerKeys.
     */
    private static KeyMapping key(String name) { return new KeyMapping("key.lodestar_trail." + name,
            InputConstants.UNKNOWN.getValue(), "key.categories.lodestar_trail"); }
    /**
     * Null until registerKeys runs, so input and tick assume registration has already happened.
     */
    static VClient.Key TOGGLE, QUICK, PICKER, MARK_LOOK, MARK_RETURN, GO_BACK;
    static void registerKeys() {
        QUICK = VClient.keyMapping(() -> new KeyMapping("key.lodestar_trail.quick", GLFW.GLFW_KEY_N, "key.categories.lodestar_trail"));
        TOGGLE = VClient.keyMapping(() -> key("toggle"));
        PICKER = VClient.keyMapping(() -> key("picker"));
        MARK_LOOK = VClient.keyMapping(() -> key("mark_look"));
        MARK_RETURN = VClient.keyMapping(() -> key("mark_return"));
        GO_BACK = VClient.keyMapping(() -> key("go_back"));
    }

    /**
     * All books for all worlds and players share this single JSON file; login picks one book out
     * of it.
     */
    private final DestinationStore store = new DestinationStore(
            VPlatform.configDir().resolve("lodestar-trail/destinations.json"));
    /**
     * Null whenever no session is active; most entry points check it before acting.
     */
    private DestinationBook book;
    private final ExplorationClient exploration = new ExplorationClient(this);
    private Destination guidanceTarget;
    private ClientLevel previousLevel;
    private List<RouteSampler.Sample> route = List.of();
    private final GuideContrast contrast = new GuideContrast();
    private int lightAge;
    private double ambient = 0.5;
    private final DestinationBeacon beacon = new DestinationBeacon(this);
    private final FairyGuide fairy = new FairyGuide();
    private final TrailClearance clearance = new TrailClearance();
    /**
     * The projected* fields cache the last projection in displayedRoute, keyed by source list,
     * eye, blend, recorded mode, eye height and config.
     */
    private List<RouteSampler.Sample> projectedSource;
    private List<RouteSampler.Sample> projectedRoute;
    private Point projectedEye;
    private double projectedBlend;
    private double projectedEyeHeight; private boolean projectedRecorded;
    private TrailConfig projectedConfig;
    /**
     * Maps sample index to the height shown for the previous route, so heights can glide when a
     * route is resampled nearby.
     */
    private Map<Integer, Double> previousHeights = Map.of();
    private Point lastAnchor;
    private TrailConfig config = TrailConfig.defaults();
    private Destination lastDestination;
    private String notifiedDimension;
    /**
     * Starting at 10 forces a resample on the next tick, because the pre-increment makes it 11,
     * which is at least 10. It also gives a height blend of at least 1.
     */
    private int routeAge = 10;
    private double opacity;
    private double previousOpacity;
    private boolean dirty;
    private boolean loadFailed;
    private boolean warnedSave;
    private boolean openPicker;
    private boolean openHome;
    private boolean quickHeld;
    /**
     * 60 is the idle value. It counts up from 0 after an arrival, and arrivalProgress divides by
     * 50, so the animation completes before the counter caps.
     */
    private int arrivalAge = 60;
    /**
     * Set to 50 on arrival, so another arrival cannot fire for 50 ticks.
     */
    private int arrivalCooldown;
    private Place arrivedPlace;
    private boolean arrivalFairy;

    public void login(SocketAddress remote, UUID player) {
        reset();
        // A failed load sets loadFailed, which makes save() return immediately, so the unreadable
        // file is never overwritten.
        try { store.load(); } catch (IOException e) {
            loadFailed = true;
            LOGGER.error("Could not load Lodestar destinations; preserving the original file", e);
        }
        Minecraft mc = Minecraft.getInstance(); String world;
        // The identity is built from the singleplayer world path, else the lowercased server
        // address, else the raw remote address. Lowercasing makes one server reached with
        // different letter case share a book.
        if (mc.getSingleplayerServer() != null)
            world = "local:" + mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        else if (mc.getCurrentServer() != null) world = "server:" + mc.getCurrentServer().ip.toLowerCase(Locale.ROOT);
        else world = "connection:" + remote;
        String identity = world + "|player:" + player; book = store.book(identity); exploration.connect(identity);
        // recoverArrival reporting true means the book changed, so it is persisted, but only when
        // the load succeeded.
        if (!loadFailed && book.recoverArrival()) saved();
        if (loadFailed) message("message.lodestar_trail.load_failed");
        Component settingsNotice = Platform.takeSettingsNotice();
        if (settingsNotice != null && mc.player != null) mc.player.displayClientMessage(settingsNotice, false);
    }

    public void logout() {
        // Leaving while retracing clears the book's guidance and marks it dirty so the clear is
        // saved below.
        if (exploration.retracing() && book != null) { book.clear(); dirty = true; }
        exploration.disconnect();
        if (book != null && dirty) save();
        reset();
    }

    private void reset() {
        // Restores every field to its idle value, including routeAge 10 and arrivalAge 60, so the
        // next session starts with a forced resample and no arrival animation.
        contrast.reset(); beacon.clear(); lightAge = 0; clearance.clear(); projectedRoute = null; projectedSource = null; projectedEye = null; fairy.clear(); book = null; guidanceTarget = null; previousLevel = null;
        route = List.of(); previousHeights = Map.of(); lastAnchor = null; lastDestination = null;
        notifiedDimension = null; previousOpacity = 0; opacity = 0; routeAge = 10; warnedSave = false;
        loadFailed = false; dirty = false; arrivalAge = 60; arrivalCooldown = 0; arrivedPlace = null;
        quickHeld = false; openHome = false; openPicker = false;
    }

    /** While F3 is held, quick-guide presses belong to debug chords and are swallowed. */
    public void input() {
        Minecraft mc = Minecraft.getInstance();
        // While F3 is down, queued quick-key clicks are drained
        // without effect, and an existing held state is kept so that releasing F3 cannot count as
        // a new press.
        boolean f3Down = InputConstants.isKeyDown(mc.getWindow().getWindow(), GLFW.GLFW_KEY_F3);
        if (f3Down) {
            quickHeld = quickHeld || QuickGuideScreen.held();
            while (QUICK.get().consumeClick()) { }
        } else quickInput(QuickGuideScreen.held(), mc.isWindowActive());
    }

    /** Combines the raw held state with queued clicks of the quick key and opens the quick guide on a new press. */
    void quickInput(boolean held, boolean windowActive) {
        Minecraft mc = Minecraft.getInstance();
        boolean clicked = false;
        while (QUICK.get().consumeClick()) clicked = true;
        // A new press needs the key not already held and either held now or clicked. A click on a
        // mouse-bound key always counts: quickHeld true, held false, clicked true gives false for
        // a keyboard key but true for a mouse button.
        boolean newPress = !quickHeld && (held || clicked) ||
                (clicked && VClient.boundKey(QUICK.get()).getType() == InputConstants.Type.MOUSE);
        // Counting any open screen as held means releasing the key after a screen closes cannot
        // register as a fresh press.
        quickHeld = held || mc.screen != null;
        // A queued click skips the modifier check; a raw press still needs the modifier to be active.
        if ((newPress || clicked) && (clicked || VClient.modifierActive(QUICK.get())) && book != null &&
                mc.player != null && mc.player.isAlive() && mc.screen == null && windowActive) {
            // Reaching here with newPress false means clicked was true but the key was already held.
            if (!newPress) {
                // Not a new press: swallow the click from every mapping sharing the quick key.
                for (KeyMapping mapping : mc.options.keyMappings) {
                    // Every mapping on the same physical key is drained and released, so the key's
                    // other action does not fire either.
                    if (VClient.boundKey(mapping).equals(VClient.boundKey(QUICK.get()))) {
                        while (mapping.consumeClick()) { }
                        mapping.setDown(false);
                    }
                }
                return;
            }
            // Releasing all mappings stops movement or attack keys from staying down while the
            // screen holds input.
            KeyMapping.releaseAll();
            // Stop any item still in use before the screen takes over input.
            if (mc.player.isUsingItem() && mc.gameMode != null) mc.gameMode.releaseUsingItem(mc.player);
            mc.setScreen(new QuickGuideScreen(this));
        }
    }

    /**
     * Clicks are drained before the early return, so presses made while paused or without a book
     * are discarded rather than queued.
     */
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        while (TOGGLE.get().consumeClick()) if (book != null) toggle();
        while (PICKER.get().consumeClick()) if (book != null) openHome = true;
        while (MARK_LOOK.get().consumeClick()) if (book != null && mc.screen == null) markLook();
        while (MARK_RETURN.get().consumeClick()) if (book != null && mc.screen == null) markReturn();
        while (GO_BACK.get().consumeClick()) if (book != null && mc.screen == null) returnToMark();
        if (mc.player == null || mc.level == null || book == null || mc.isPaused()) return;
        // Opening screens is deferred to here via flags, so requests from keys or other screens
        // take effect on the next unpaused tick.
        if (openPicker) { openPicker = false; mc.setScreen(new PlacesScreen(null, this)); }
        if (openHome)   { openHome = false;   mc.setScreen(new HomeScreen(null, this)); }
        // arrivalAge stops at 60 and arrivalCooldown stops at 0.
        if (arrivalAge < 60) arrivalAge++; if (arrivalCooldown > 0) arrivalCooldown--;
        TrailConfig nextConfig = ClientConfig.snapshot();
        // A changed config snapshot forces a resample by restoring routeAge to 10.
        if (!config.equals(nextConfig)) { config = nextConfig; routeAge = 10; }
        // Switching level clears arrival state, the fairy and the route, and resets opacity to
        // zero so the trail fades in again.
        if (previousLevel != mc.level) { arrivedPlace = null; arrivalAge = 60;
            fairy.clear(); previousLevel = mc.level;
            route = List.of(); lastAnchor = null; previousOpacity = opacity = 0; routeAge = 10; notifiedDimension = null;
        }
        /* Every few ticks, estimate ambient brightness from the local light level and the luminance of the
         * block below the player; the guide contrast adapts to it. */
        if (++lightAge >= 5) { lightAge = 0; BlockPos pos = mc.player.blockPosition();
            if (ClientGround.isLoaded(mc.level, pos.getX(), pos.getZ())) { BlockPos below = pos.below();
                int color = mc.level.getBlockState(below).getMapColor(mc.level, below).col;
                // Rec. 709 luma of the map colour, from 0 to 1. Light 15 on a black block gives
                // ambient 1·0.55=0.55, and on white gives 1.0. Unloaded columns keep the previous
                // ambient.
                double surface = (((color >> 16) & 255) * 0.2126 + ((color >> 8) & 255) * 0.7152 +
                        (color & 255) * 0.0722) / 255;
                ambient = mc.level.getMaxLocalRawBrightness(pos) / 15.0 * (0.55 + 0.45 * surface); } }
        contrast.tick(ambient); exploration.tick();
        // exploration.target may replace the book's active destination, for instance while
        // retracing or heading to a portal.
        Destination destination = exploration.target(book.active(),
                mc.level.dimension().location().toString(), point(mc.player.position()));
        // Auxiliary guidance, meaning retracing or a portal target, never counts as arriving at
        // the book's place.
        guidanceTarget = destination; beacon.tick(destination); boolean auxiliary = exploration.retracing() ||
                exploration.portal() != null; previousOpacity = opacity;
        if (destination == null) { clearVisuals(); return; }
        String dimension = mc.level.dimension().location().toString();
        // The other-dimension message is shown once per destination dimension; notifiedDimension
        // is cleared as soon as the player is in the right one.
        if (!destination.inDimension(dimension)) { clearVisuals();
            if (!destination.dimension().equals(notifiedDimension)) {
                message("message.lodestar_trail.other_dimension", dimensionName(destination.dimension()));
                notifiedDimension = destination.dimension(); }
            return; }
        // oldLatch is captured before updateArrival so a latch change can be detected and saved at
        // the line that follows it.
        notifiedDimension = null; boolean oldLatch = book.arrivalLatched();
        // A running journey counts as reached while its latch stays set; otherwise updateArrival
        // decides using the configured radius.
        boolean reached = !auxiliary && ((book.journeyRunning() && book.arrivalLatched()) ||
                book.updateArrival(dimension, point(mc.player.position()), config.arrivalRadius()));
        // On arrival, the place and fairy setting are recorded and the animation restarts. In a
        // journey, the next leg starts with an immediate resample and cleared visuals.
        if (book.enabled() && arrivalCooldown == 0 && reached) { arrivedPlace = book.activePlace();
            arrivalFairy = ClientConfig.NAVIGATION.get().fairy();
            arrivalAge = 0; arrivalCooldown = 50;
            if (ClientConfig.ARRIVAL_CHIME.get()) mc.player.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.30f, 1.2f);
            if (book.journeyRunning()) { book.advanceJourney(); routeAge = 10; clearVisuals(); saved(); return; } }
        if (oldLatch != book.arrivalLatched()) saved();
        // arrivalRadius() is 0 while retracing, so only an exact hit hides the trail then.
        if (TrailMath.arrived(point(mc.player.position()), destination.point(), arrivalRadius())) {
            clearVisuals(); return; }
        opacity = TrailMath.approach(opacity, book.enabled(), config.fadeTicks());
        // Once opacity has faded to zero, the route is dropped and nothing further is computed
        // this tick.
        if (opacity <= 0) { route = List.of(); fairy.clear(); return; }
        if (ClientConfig.NAVIGATION.get().fairy() && config.particles() && config.particleCap() > 0)
            fairy.tick(mc.level, point(mc.player.getEyePosition()),
                    exploration.fairyTarget(destination, point(mc.player.position())), config,
                    exploration.turnAhead(point(mc.player.position())));
        else fairy.clear(); if (!ClientConfig.NAVIGATION.get().trail()) { route = List.of();
            lastAnchor = null; previousHeights = Map.of(); return; }
        Point anchor = point(mc.player.getEyePosition());
        // A recorded path is rebuilt every tick and replaces sampling. Height blending is cleared
        // because recorded points are shown as they are.
        if (exploration.recordedPath()) { route = exploration.recordedRoute(point(mc.player.position()), config);
            previousHeights = Map.of(); lastAnchor = anchor; lastDestination = destination; routeAge = 0; return; }
        // Resamples every 10 ticks, when the eye moves more than 2 blocks, or when the destination
        // changes.
        if (++routeAge >= 10 || lastAnchor == null ||
                anchor.distance(lastAnchor) > 2 || !destination.equals(lastDestination)) {
            Map<Integer, Double> heights = new HashMap<>();
            // Old heights are kept only for small moves under 8 blocks to the same destination;
            // the blend is captured at partial 0.
            if (lastAnchor != null && anchor.distance(lastAnchor) < 8 && destination.equals(lastDestination))
                for (RouteSampler.Sample sample : route) heights.put(sample.index(), displayedHeight(sample, 0));
            previousHeights = heights;
            route = RouteSampler.sample(anchor, destination.point(), config, new ClientGround(mc.level));
            routeAge = 0; lastAnchor = anchor; lastDestination = destination; }
    }

    private void clearVisuals() { beacon.clear(); fairy.clear(); route = List.of(); previousHeights = Map.of();
        previousOpacity = opacity = 0; lastAnchor = null; }
    public DestinationBook book() { return book; }
    boolean cannotSave() { return loadFailed || warnedSave; }
    ExplorationClient exploration() { return exploration; }
    Destination guidanceTarget() { return guidanceTarget; }
    double arrivalRadius() { return exploration.retracing() ? 0 : config.arrivalRadius(); }
    /**
     * Ends at the last recorded sample when a recorded route exists, otherwise at the guidance
     * target.
     */
    Point visualEndpoint() { return exploration.recordedPath() && !route.isEmpty() ?
            Lists.last(route).point() : guidanceTarget.point(); }
    public TrailConfig config() { return config; }
    public List<RouteSampler.Sample> route() { return route; }
    double contrastGlow(float partial) { return contrast.glow(partial); }
    double contrastOutline(float partial) { return contrast.outline(partial); }
    DestinationBeacon beacon() { return beacon; }
    FairyGuide fairy() { return fairy; }

    /** Builds and caches the projected display path, then resolves it against the world. */
    List<RouteSampler.Sample> displayedRoute(Point eye, float partialTick) {
        boolean recorded = exploration.recordedPath();
        double eyeHeight = recorded ? Minecraft.getInstance().player.getEyeHeight() : 0;
        // Blend is (routeAge+partial)/2 clamped to 0..1. At routeAge 0 and partial 0.5 it is 0.25,
        // and from routeAge 2 it stays at 1.
        double blend = recorded ? 0 : TrailMath.clamp((routeAge + partialTick) / 2.0);
        // projectedSource is compared by identity; every resample assigns a new list, so a new
        // route always misses the cache.
        if (projectedSource != route || !eye.equals(projectedEye) || blend != projectedBlend ||
                recorded != projectedRecorded || eyeHeight != projectedEyeHeight ||
                !config.equals(projectedConfig)) {
            List<RouteSampler.Sample> projected = new ArrayList<>(route.size());
            for (RouteSampler.Sample sample : route)
                projected.add(new RouteSampler.Sample(sample.index(),
                        displayedPoint(sample, eye, partialTick), sample.distance()));
            projectedRecorded = recorded; projectedEyeHeight = eyeHeight; projectedConfig = config;
            projectedSource = route; projectedEye = eye; projectedBlend = blend; projectedRoute = List.copyOf(projected);
        }
        // Clearance is resolved on every call, even when the projection came from the cache.
        return clearance.resolve(Minecraft.getInstance().level, projectedRoute, config,
                ClientConfig.STYLE.get(), ClientConfig.VIBRANT.get(), exploration.recordedPath());
    }

    Point displayedPoint(RouteSampler.Sample sample, Point eye, float partialTick) {
        // The first recorded sample follows the live eye, lowered to feet level plus heightOffset;
        // the remaining samples keep their recorded points.
        if (exploration.recordedPath()) return sample.index() == 0 ? new Point(eye.x(),
                eye.y() - Minecraft.getInstance().player.getEyeHeight() + config.heightOffset(), eye.z()) :
                sample.point();
        // With groundSnap, the projected height is replaced by the blended sample height.
        Point at = sample.project(eye, guidanceTarget.point(), config.groundSnap());
        return config.groundSnap() ? new Point(at.x(), displayedHeight(sample, partialTick), at.z()) : at;
    }

    private double displayedHeight(RouteSampler.Sample sample, float partialTick) {
        double to = sample.point().y();
        double from = previousHeights.getOrDefault(sample.index(), to);
        // Changes over one block snap immediately. Going from 64 to 64.6 at blend 0.5 gives 64.3,
        // but going from 64 to 66 gives 66 directly.
        if (Math.abs(to - from) > 1) return to;
        double blend = TrailMath.clamp((routeAge + partialTick) / 2.0);
        return from + (to - from) * blend;
    }

    /**
     * Linear interpolation between the last two ticks' opacity for smooth fading within a frame.
     */
    public double opacity(float partialTick) {
        return previousOpacity + (opacity - previousOpacity) * partialTick; }
    /**
     * Any book change cancels exploration guidance, resets arrival state, clears visuals and saves
     * at once.
     */
    public void changed() { exploration.cancelGuidance(); guidanceTarget = null; arrivedPlace = null; arrivalAge = 60; arrivalCooldown = 0;
        dirty = true; routeAge = 10; clearVisuals(); notifiedDimension = null; save(); }
    /**
     * Disabling also ends any running arrival animation.
     */
    public void toggle() { book.toggle(); dirty = true; routeAge = 10; save();
        if (!book.enabled()) { arrivedPlace = null; arrivalAge = 60; }
        message(book.enabled() ? "message.lodestar_trail.enabled" : "message.lodestar_trail.disabled"); }
    void saved() { dirty = true; save(); }
    void requestPicker() { openPicker = true; }
    public void openMenu(Screen parent) { if (book != null)
        Minecraft.getInstance().setScreen(new HomeScreen(parent, this)); }

    Place here() {
        Minecraft mc = Minecraft.getInstance();
        return new Place(new Destination(mc.level.dimension().location().toString(),
                point(mc.player.position())), LodestarUi.text("new_place").getString(), "minecraft:map", null);
    }
    /**
     * Keeps the chosen place's destination and colour, but forces the home name and bed icon.
     */
    void markHome(Place place) { if (book == null) return; book.markHome(new Place(place.destination(),
            LodestarUi.text("home_name").getString(), "minecraft:red_bed", place.color())); saved(); }
    void saveHere(Screen parent) { if (book != null) minecraft().setScreen(new PlaceEditorScreen(parent, this, here())); }

    private static Minecraft minecraft() { return Minecraft.getInstance(); }

    /**
     * Setting a place enables guidance, and changed() then resets state and saves.
     */
    public void guide(Place place) { book.set(place); book.enable(); changed(); }

    void markReturn() {
        Minecraft mc = Minecraft.getInstance();
        if (book == null || mc.player == null || mc.level == null) return;
        book.markReturn(new Place(new Destination(mc.level.dimension().location().toString(),
                point(mc.player.position())), Component.translatable("ui.lodestar_trail.return_point").getString(),
                "minecraft:campfire", null));
        saved(); message("message.lodestar_trail.return_saved");
    }

    void returnToMark() { if (book == null || book.returnPoint() == null) {
        message("message.lodestar_trail.no_return"); return; } guide(book.returnPoint()); }

    void markLook() {
        Minecraft mc = Minecraft.getInstance();
        if (book == null || mc.player == null || mc.level == null) return;
        Vec3 start = mc.player.getEyePosition(), direction = mc.player.getViewVector(1); double reach = 0;
        // Steps along the view in 0.5-block increments up to 128 blocks, stopping at the first
        // unloaded column, so the ray cast below never reaches into unloaded chunks.
        for (double d = .5; d <= 128; d += .5) { Vec3 p = start.add(direction.scale(d));
            if (!ClientGround.isLoaded(mc.level, (int)Math.floor(p.x), (int)Math.floor(p.z))) break; reach = d; }
        BlockHitResult hit = mc.level.clip(new ClipContext(start, start.add(direction.scale(reach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        if (hit.getType() != HitResult.Type.BLOCK) { message("message.lodestar_trail.no_look_target"); return; }
        // Shifting the hit 0.15 along the face normal places the destination just outside the
        // block that was hit.
        Vec3 at = hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(.15));
        guide(Place.named(new Destination(mc.level.dimension().location().toString(), point(at)),
                mc.level.getBlockState(hit.getBlockPos()).getBlock().getName().getString()));
        message("message.lodestar_trail.marked_look");
    }

    Place arrivedPlace() { return arrivedPlace; }
    double arrivalProgress(float partialTick) { return ((double) arrivalAge + partialTick) / 50.0; }
    boolean arrivalFairy() { return arrivalFairy; }
    /**
     * Reserves one particle slot for the arrival effect only while its animation runs within 50
     * ticks and every effect and particle setting allows it.
     */
    int arrivalParticleReservation() { return arrivedPlace == null || !arrivalFairy || arrivalAge >= 50 ||
            ClientConfig.REDUCED_MOTION.get() || !ClientConfig.ARRIVAL_EFFECT.get() ||
            !config.particles() || config.particleCap() <= 0 ? 0 : 1; }
    /**
     * A gap in sample indices means clearance removed samples, so the sample just before the first
     * gap is reported.
     */
    Point interruption(List<RouteSampler.Sample> displayed, Point eye) {
        if (displayed.isEmpty() || book == null || guidanceTarget == null || lastAnchor == null) return null;
        for (int i = 1; i < displayed.size(); i++) if (displayed.get(i - 1).index() + 1 !=
                displayed.get(i).index()) return displayed.get(i - 1).point();
        if (exploration.recordedPath()) return !route.isEmpty() &&
                Lists.last(displayed).index() < Lists.last(route).index() ? Lists.last(displayed).point() :
                null;
        // The expected last index comes from the shortest of target distance, maxDistance and
        // renderDistance. A limit of 30 with spacing 2 expects index 15, capped at sampleCap-1;
        // stopping earlier reports the last point.
        double limit = Math.min(lastAnchor.distance(guidanceTarget.point()),
                Math.min(config.maxDistance(), config.renderDistance()));
        int expected = Math.min(config.sampleCap() - 1, Math.max(1, (int)Math.ceil(limit / config.spacing())));
        return Lists.last(displayed).index() < expected ? Lists.last(displayed).point() : null;
    }

    /**
     * A failed save leaves dirty set so logout retries. The chat warning is shown once until a
     * save succeeds.
     */
    private void save() { if (loadFailed) return;
        try { store.save(); dirty = false; warnedSave = false; }
        catch (IOException e) { LOGGER.error("Could not save Lodestar destinations", e);
            if (!warnedSave) message("message.lodestar_trail.save_failed"); warnedSave = true; } }

    public static Point point(Vec3 value) { return new Point(value.x, value.y, value.z); }
    public static void message(String key, Object... arguments) {
        Minecraft mc = Minecraft.getInstance(); if (mc.player != null)
            mc.player.displayClientMessage(Component.translatable(key, arguments), false); }
    /**
     * The three vanilla dimensions get translated names; any other id is shown literally.
     */
    public static Component dimensionName(String dimension) { return switch (dimension) {
        case "minecraft:overworld" -> Component.translatable("dimension.lodestar_trail.overworld");
        case "minecraft:the_nether" -> Component.translatable("dimension.lodestar_trail.nether");
        case "minecraft:the_end" -> Component.translatable("dimension.lodestar_trail.end");
        default -> Component.literal(dimension); }; }
}
