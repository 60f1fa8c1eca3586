/*
 * Declares the client-side NeoForge config spec for the trail and gives static access to it. The
 * static initializer registers every value on one ModConfigSpec.Builder and builds SPEC from it,
 * so the spec and all value handles exist once the class is loaded. Other classes in this package
 * read the package-private handles directly. The private trail-tuning values are read only through
 * snapshot, which copies them into a TrailConfig. The two setters store a value and then save
 * SPEC, so the change is written to the config file at once.
 */
package dev.landetec.neoforge;

import dev.landetec.common.RecentColors;
import dev.landetec.common.TrailColor;
import dev.landetec.common.TrailConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    public static final ModConfigSpec SPEC;
    /**
     * These private handles are read only in snapshot, so shared code sees them as plain values
     * inside a TrailConfig.
     */
    private static final ModConfigSpec.DoubleValue SPACING;
    private static final ModConfigSpec.DoubleValue HEIGHT;
    private static final ModConfigSpec.DoubleValue MAX_DISTANCE;
    private static final ModConfigSpec.DoubleValue RENDER_DISTANCE;
    private static final ModConfigSpec.DoubleValue ARRIVAL;
    private static final ModConfigSpec.DoubleValue PARTICLE_SIZE;
    private static final ModConfigSpec.DoubleValue RIBBON_WIDTH;
    private static final ModConfigSpec.IntValue FADE;
    private static final ModConfigSpec.IntValue SAMPLES;
    private static final ModConfigSpec.IntValue SEARCH;
    private static final ModConfigSpec.IntValue PARTICLES_CAP;
    private static final ModConfigSpec.BooleanValue SNAP;
    private static final ModConfigSpec.BooleanValue PARTICLES;
    private static final ModConfigSpec.BooleanValue RIBBON;
    /**
     * Package-private handles are read live with get(), so each caller sees the current config
     * value rather than a copy.
     */
    static final ModConfigSpec.EnumValue<TrailStyle> STYLE;
    static final ModConfigSpec.BooleanValue VIBRANT;
    static final ModConfigSpec.EnumValue<NavigationMode> NAVIGATION;
    static final ModConfigSpec.DoubleValue HUD_SCALE;
    static final ModConfigSpec.IntValue HUD_TOP;
    static final ModConfigSpec.EnumValue<ColorPalette> PALETTE;
    static final ModConfigSpec.ConfigValue<String> PRIMARY_COLOR;
    static final ModConfigSpec.ConfigValue<String> SECONDARY_COLOR;
    static final ModConfigSpec.BooleanValue ANIMATE_COLORS;
    static final ModConfigSpec.DoubleValue EFFECT_SCALE;
    static final ModConfigSpec.DoubleValue INTENSITY;
    static final ModConfigSpec.BooleanValue INTRO_SEEN;
    static final ModConfigSpec.BooleanValue SHOW_MORE;
    static final ModConfigSpec.ConfigValue<List<? extends String>> RECENT_COLORS;
    static final ModConfigSpec.BooleanValue ARRIVAL_EFFECT;
    static final ModConfigSpec.BooleanValue ARRIVAL_CHIME;
    static final ModConfigSpec.BooleanValue OBSTACLE_CUE;
    static final ModConfigSpec.BooleanValue REDUCED_MOTION;
    static final ModConfigSpec.BooleanValue RECORD_HISTORY;

    static {
        // Values appear in the file in the order they are defined here. SPEC is built last, so
        // every value must be defined before b.build().
        var b = new ModConfigSpec.Builder();
        // Defaults to false, so on a fresh config the introduction counts as not yet dismissed.
        INTRO_SEEN = b.comment("Whether the optional first-use introduction has been dismissed.").define("introSeen", false);
        SHOW_MORE = b.comment("Whether Lodestar's menus show their detailed options.")
                .translation("config.lodestar_trail.show_more").define("showMoreOptions", false);
        // An empty list is allowed and is the default. Each element must be a String that passes
        // TrailColor.validHex, and the supplier gives "#FFFFFF" as the value for a newly added
        // element.
        RECENT_COLORS = b.comment("Colours recently picked in Lodestar's colour wheel, newest first.")
                .translation("config.lodestar_trail.recent_colors")
                .defineListAllowEmpty("recentColors", List.of(), () -> "#FFFFFF",
                        value -> value instanceof String text && TrailColor.validHex(text));
        REDUCED_MOTION = b.translation("config.lodestar_trail.reduced_motion").define("reducedMotion", false);
        RECORD_HISTORY = b.comment("Automatically remember travelled paths locally. Existing history is retained when paused.")
                .translation("config.lodestar_trail.record_history").define("recordHistory", true);
        // defineInRange fixes both bounds and the default; for example, effectScale accepts 0.5 to
        // 1.5 and starts at 1.0, and values outside a range fail the spec's validation.
        EFFECT_SCALE = b.translation("config.lodestar_trail.effect_scale").defineInRange("effectScale", 1.0, 0.5, 1.5);
        INTENSITY = b.translation("config.lodestar_trail.intensity").defineInRange("intensity", 1.0, 0.25, 1.5);
        ARRIVAL_EFFECT = b.translation("config.lodestar_trail.arrival_effect").define("arrivalEffect", true);
        ARRIVAL_CHIME = b.translation("config.lodestar_trail.arrival_chime").define("arrivalChime", false);
        OBSTACLE_CUE = b.translation("config.lodestar_trail.obstacle_cue").define("obstacleCue", true);
        NAVIGATION = b.comment("Choose a world trail, HUD arrow, fairy light guide, or combinations.")
                .translation("config.lodestar_trail.navigation")
                .defineEnum("navigationMode", NavigationMode.TRAIL);
        STYLE = b.comment("Prism: faceted markers. Aurora: woven light bands. Fireflies: swirling motes. Meteor: darting streaks. Glyphs: rotating rings and markers.")
                .translation("config.lodestar_trail.style").defineEnum("style", TrailStyle.PRISM);
        VIBRANT = b.comment("Brighter cores and larger glow for any style. Off preserves the understated appearance.")
                .translation("config.lodestar_trail.vibrant").define("vibrant", false);
        PALETTE = b.comment("A named two-colour palette, Custom hex colours, or cycling Rainbow.")
                .translation("config.lodestar_trail.palette")
                .defineEnum("palette", ColorPalette.AURORA);
        // The validator passed to define rejects any stored string that TrailColor.validHex
        // refuses, so both custom colours are always checked by the same rule as the recent-colour
        // entries.
        PRIMARY_COLOR = b.comment("Custom palette primary colour, written #RRGGBB. Select Custom to use it.")
                .translation("config.lodestar_trail.primary_color")
                .define("primaryColor", "#4AF3DA", TrailColor::validHex);
        SECONDARY_COLOR = b.comment("Custom palette secondary colour, written #RRGGBB. Use the same colour twice for a single colour.")
                .translation("config.lodestar_trail.secondary_color")
                .define("secondaryColor", "#B784FF", TrailColor::validHex);
        ANIMATE_COLORS = b.comment("Move the palette gradient along the guide. Rainbow always cycles.")
                .translation("config.lodestar_trail.animate_colors").define("animateColors", false);
        HUD_SCALE = b.comment("Size of the shaded 3D HUD arrow and its distance label.")
                .translation("config.lodestar_trail.hud_scale").defineInRange("hudScale", 1.0, 0.5, 2.0);
        HUD_TOP = b.comment("HUD arrow offset from the top, in scaled GUI pixels. Increase to avoid another overlay.")
                .translation("config.lodestar_trail.hud_top").defineInRange("hudTop", 12, 0, 200);
        b.comment("All visual and performance values are tunable. Distances are in blocks; times are in ticks (20 per second).");
        SPACING = b.comment("Distance between route samples; lower values increase density and terrain work.")
                .defineInRange("sampleSpacing", 2.0, 0.25, 16.0);
        HEIGHT = b.comment("Height above collision surfaces.").defineInRange("heightOffset", 0.18, 0.05, 4.0);
        MAX_DISTANCE = b.comment("Maximum visible route length, not a limit on destination distance.")
                .defineInRange("maxDistance", 128.0, 4.0, 512.0);
        RENDER_DISTANCE = b.defineInRange("renderDistance", 128.0, 4.0, 512.0);
        ARRIVAL = b.comment("Three-dimensional distance from player feet to target that hides the trail.")
                .defineInRange("arrivalRadius", 3.0, 0.25, 32.0);
        FADE = b.defineInRange("fadeTicks", 20, 1, 200);
        // The upper bound comes from TrailConfig.MAX_SAMPLES, so the configured cap can never
        // exceed the limit declared in shared code, and the lower bound is 2.
        SAMPLES = b.comment("Hard cap on samples per route calculation.").defineInRange("maxSamples", 256, 2, TrailConfig.MAX_SAMPLES);
        SEARCH = b.comment("Maximum downward collision scan per sample, starting 8 blocks above the straight line.")
                .defineInRange("groundSearchDepth", 384, 1, 384);
        SNAP = b.define("groundSnap", true);
        PARTICLES = b.define("particles", true);
        RIBBON = b.define("ribbon", true);
        // The range includes 0, and the upper bound is 2000.
        PARTICLES_CAP = b.comment("Hard cap on rendered sparkles per frame; independent of frame rate.")
                .defineInRange("maxParticles", 200, 0, 2000);
        PARTICLE_SIZE = b.defineInRange("particleSize", 0.065, 0.01, 1.0);
        RIBBON_WIDTH = b.defineInRange("ribbonWidth", 0.12, 0.01, 2.0);
        SPEC = b.build();
    }

    private ClientConfig() {}

    /**
     * Reads the live value on each call, so a change made by setShowMore is visible immediately.
     */
    public static boolean showMore() {
        return SHOW_MORE.get();
    }

    /**
     * set alone changes only the in-memory value; the save that follows writes it to the config
     * file.
     */
    public static void setShowMore(boolean value) {
        SHOW_MORE.set(value);
        SPEC.save();
    }

    /**
     * The stored list is passed through RecentColors.read on every call, so the result is built
     * from the current config contents and is not cached here.
     */
    public static List<String> recentColors() {
        return RecentColors.read(RECENT_COLORS.get());
    }

    /**
     * Reads the stored list, combines it with hex through RecentColors.add, stores the result and
     * then saves, so the file holds the updated list after the call.
     */
    public static void addRecentColor(String hex) {
        RECENT_COLORS.set(RecentColors.add(RECENT_COLORS.get(), hex));
        SPEC.save();
    }

    /**
     * Every value is read at the moment of the call and passed as a plain number or flag, so later
     * config edits reach shared code only through a new snapshot. The arguments are positional and
     * must stay in the order of TrailConfig's constructor. The primary colour comes from
     * TrailColors.primary rather than from a handle in this class.
     */
    public static TrailConfig snapshot() {
        return new TrailConfig(SPACING.get(), HEIGHT.get(), MAX_DISTANCE.get(), RENDER_DISTANCE.get(), ARRIVAL.get(), FADE.get(),
                SAMPLES.get(), SEARCH.get(), SNAP.get(), PARTICLES.get(), RIBBON.get(), PARTICLES_CAP.get(),
                TrailColors.primary(), PARTICLE_SIZE.get(), RIBBON_WIDTH.get());
    }
}
