/*
 * Edits how the trail looks as an immutable draft and applies it to the settings only when Done
 * runs finish. Every change replaces the draft through a mutable Draft copy. Layout-changing edits
 * call init, which runs build again, so the whole body is recreated from the draft, the open wheel
 * and any half-typed hex text. Colour picks, hex typing and sliders edit the draft without a
 * rebuild, and the wheel, hex box, chips and Done button then update one another directly; the
 * syncing flag keeps programmatic hex writes from counting as typing. Saved looks use a
 * file-backed store loaded in the constructor. Opening Advanced first snapshots the settings so
 * the next build can merge what changed there back into the draft.
 */
package dev.landetec.neoforge;

import dev.landetec.common.AdvancedMerge;
import dev.landetec.common.Appearance;
import dev.landetec.common.AppearanceStore;
import dev.landetec.common.ColorMath;
import dev.landetec.common.CustomColors;
import dev.landetec.common.GuideChoice;
import dev.landetec.common.NavigationLimits;
import dev.landetec.common.Place;
import dev.landetec.common.ReadyLooks;
import dev.landetec.common.TrailColor;
import dev.landetec.common.UiLayout;
import dev.landetec.neoforge.client.ui.CheckCard;
import dev.landetec.neoforge.client.ui.ColorChip;
import dev.landetec.neoforge.client.ui.ColorWheel;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.FitSlider;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.LookTile;
import dev.landetec.neoforge.client.ui.Tips;
import dev.landetec.platform.Platform;
import dev.landetec.vlib.common.VPlatform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Your Guide - how your trail looks: a live preview on the side and the choices in the body.
 */
final class YourGuideScreen extends LodestarFrame {
    /**
     * Which colour wheel is open (the screen rebuilds rather than hiding it).
     */
    enum Wheel {
        /**
         * PRIMARY edits the draft's primary colour and the main chip; SECONDARY edits the
         * secondary colour and the accent chip.
         */
        PRIMARY,
        SECONDARY
    }

    /**
     * Both Cancel (onClose) and Done (finish) return here.
     */
    private final Screen parent;

    /**
     * The saved looks, kept in the config folder.
     */
    private final AppearanceStore presets
            = new AppearanceStore(VPlatform.configDir().resolve("lodestar-trail/appearances.json"));

    /**
     * The editable draft - an immutable {@link Appearance}.
     */
    private Appearance draft;

    /**
     * The settings as they were when Advanced opened, or null; merged back into the draft on return.
     */
    private Appearance beforeAdvanced;

    /**
     * The presets file read failed: the warning is shown and saving is shut.
     */
    private boolean presetsReadable = true;

    /**
     * A half-typed hex is red and Done is shut until it is whole.
     */
    private boolean hexValid = true;

    /**
     * Formatting the hex's value back into its field is not the person
     * typing it.
     */
    private boolean syncing;

    /**
     * The last wheel position for each side.
     */
    private final EnumMap<Wheel, ColorMath.Hsv> wheelHsv = new EnumMap<>(Wheel.class);

    /**
     * The "Save look" button, or null.
     */
    private FitButton saveLook;

    /**
     * The open wheel, or null.
     */
    private Wheel wheel;

    /**
     * This frame's wheel and hex box, for the cross-updates.
     */
    private ColorWheel wheelWidget;

    /**
     * The hex box, or null.
     */
    private EditBox hexField;

    /**
     * What the person typed into the hex box, kept across rebuilds so the box comes back with that
     * text rather than the draft's colour. It is null when the box should show the draft's colour,
     * and both closeHex and a wheel pick set it back to null.
     */
    private String hexText;

    /**
     * Text of the look-name box. It starts as the localized default name, survives rebuilds, and
     * takes a preset's key when that preset is loaded. It is stripped before saving and before the
     * existing-key check.
     */
    private String presetName;

    /**
     * This frame's Done button. The wheel and hex callbacks set its active flag directly, so it
     * follows hexValid without a rebuild.
     */
    private FitButton done;

    /**
     * Set only while the palette is CUSTOM and null otherwise; the colour callbacks check for null
     * before recolouring.
     */
    private ColorChip primaryChip;

    private ColorChip secondaryChip;

    /**
     * The sides a colour was actually picked for; these become recent colours.
     */
    private final Set<Wheel> picked = new LinkedHashSet<>();

    /**
     * Opens Your Guide with the current settings as the draft.
     */
    YourGuideScreen(final Screen parent) {
        super(LodestarUi.text("your_guide"));
        this.parent = parent;
        // Starts from the settings as currently applied; nothing is written back until finish.
        this.draft = AppearanceSettings.snapshot();
        this.presetName = LodestarUi.text("my_look").getString();
        // A failed load only clears presetsReadable. warning() then shows the notice, and saving
        // and deleting are disabled, while the store is still read for the list of looks.
        try {
            this.presets.load();
        } catch (final IOException broken) {
            this.presetsReadable = false;
        }
    }

    /**
     * The draft (package-visible for the panel and tests).
     */
    Appearance draft() {
        return this.draft;
    }

    /**
     * Which colour wheel is open, or null (package-visible for tests).
     */
    Wheel openWheel() {
        return this.wheel;
    }

    /**
     * Whether the hex box holds a whole colour (package-visible for tests).
     */
    boolean hexValid() {
        return this.hexValid;
    }

    @Override
    protected Component purpose() {
        return LodestarUi.text("your_guide.purpose");
    }

    @Override
    protected Component warning() {
        // Null while the presets file read succeeded; otherwise the unreadable-presets notice.
        return this.presetsReadable ? null : LodestarUi.text("presets_unreadable");
    }

    /**
     * One edit's draft, as plain fields.
     */
    private static final class Draft {
        /**
         * Mutable mirror of Appearance, used only by edit and styled to change a few fields and
         * build a fresh value.
         */
        String style;

        String palette;

        String navigation;

        String primary;

        String secondary;

        boolean vibrant;

        boolean animate;

        boolean arrival;

        boolean chime;

        boolean obstacle;

        boolean reduced;

        double size;

        double intensity;

        double hud;

        Draft(final Appearance appearance) {
            this.style = appearance.style();
            this.palette = appearance.palette();
            this.navigation = appearance.navigation();
            this.primary = appearance.primary();
            this.secondary = appearance.secondary();
            this.vibrant = appearance.vibrant();
            this.animate = appearance.animate();
            this.arrival = appearance.arrival();
            this.chime = appearance.chime();
            this.obstacle = appearance.obstacle();
            this.reduced = appearance.reducedMotion();
            this.size = appearance.size();
            this.intensity = appearance.intensity();
            this.hud = appearance.hudScale();
        }

        /**
         * Arguments follow Appearance's constructor order, which differs from the field order
         * here: size, intensity and hud come before arrival, chime, obstacle and reduced.
         */
        Appearance build() {
            return new Appearance(this.style, this.palette, this.navigation, this.primary, this.secondary,
                    this.vibrant, this.animate, this.size, this.intensity, this.hud, this.arrival, this.chime,
                    this.obstacle, this.reduced);
        }
    }

    /**
     * Applies one edit to the draft.
     */
    private void edit(final Consumer<Draft> change) {
        // Copies the current draft, lets the change mutate the copy, then replaces the draft.
        // There is no rebuild, so callers whose widgets already show the new value (sliders,
        // wheel, hex box) use this.
        final Draft looking = new Draft(this.draft);
        change.accept(looking);
        this.draft = looking.build();
    }

    /**
     * An edit that also rebuilds the frame.
     */
    private void editAndRebuild(final Consumer<Draft> change) {
        edit(change);
        // init runs build again, so every widget is recreated from the new draft.
        this.init();
    }

    @Override
    protected void build() {
        // Runs on the first build after returning from Advanced. AdvancedMerge combines the
        // pre-Advanced snapshot, the settings now applied and the draft. Clearing beforeAdvanced
        // stops later rebuilds from merging a second time.
        if (this.beforeAdvanced != null) {
            this.draft = AdvancedMerge.merge(this.beforeAdvanced, AppearanceSettings.snapshot(), this.draft);
            this.beforeAdvanced = null;
        }
        // A wheel only exists for CUSTOM. For example, picking a quick look that sets another
        // palette closes any open wheel here.
        if (!this.draft.palette().equals("CUSTOM")) {
            this.wheel = null;
            // ...and its hex (a standing half-typed value would resurrect a closed wheel's box)
        }
        // The hex box exists only with an open wheel and the extra block shown. Otherwise
        // half-typed text is dropped, and hexValid returns to true, which reopens Done below.
        if (this.wheel == null || !this.showMore()) {
            this.closeHex();
        }
        // Cleared so that a section not built this time leaves null rather than the previous
        // frame's widget. The callbacks check these fields for null before touching them.
        this.wheelWidget = null;
        this.hexField = null;
        this.secondaryChip = null;
        this.primaryChip = null;
        this.saveLook = null;
        this.split(0.58);
        // The preview reads the draft through a method reference, so it follows edits that happen
        // without a rebuild.
        this.aside().add(new ScenePanel(this::draft), this.asideFill());
        final Flow flow = this.body();
        // Row height taken once and passed to the extra block for its saved-look rows.
        final int row = this.layout.row();
        // A place with its own colour overrides the palette, so the warning above the choices
        // appears only then. With no book, place stays null and the warning is skipped.
        final Place place = LandeTec.client.book() == null ? null : LandeTec.client.book().activePlace();
        if (place != null && place.color() != null) {
            flow.text(LodestarUi.text("place_overrides_palette"), WARN, 2)
                    .tip(LodestarUi.text("place_overrides_palette.tip"));
        }
        this.heading(flow, "show_me_with");
        // Switching off the only ticked guide is refused with a notice.
        final GuideChoice ticks = GuideChoice.of(this.draft.navigation());
        this.card(flow, "guide_trail", Items.GLOWSTONE_DUST, ticks.trail(), GuideChoice.Guide.TRAIL);
        this.card(flow, "guide_fairy", Items.GLOW_BERRIES, ticks.fairy(), GuideChoice.Guide.FAIRY);
        this.card(flow, "guide_arrow", Items.ARROW, ticks.arrow(), GuideChoice.Guide.ARROW);
        // -- Quick looks: picture tiles, two or four per row ----------------
        this.heading(flow, "quick_looks");
        // Each tile previews the look applied to the current draft and shows as selected when
        // shownBy matches. Choosing one replaces the whole draft and rebuilds.
        final ArrayList<LookTile> looks = new ArrayList<>();
        for (final ReadyLooks look : ReadyLooks.values()) {
            looks.add(new LookTile(LodestarUi.text("look_" + look.name().toLowerCase(Locale.ROOT)),
                    (graphics, sx, sy, swidth, sheight) -> GuideScene.render(graphics, sx, sy, swidth, sheight,
                            look.applyTo(this.draft), GuideScene.now(), true),
                    () -> look.shownBy(this.draft), LodestarUi.text("quick_look.tip"), () -> {
                this.draft = look.applyTo(this.draft);
                this.init();
            }));
        }
        // Only four or two columns are used, depending on whether UiLayout reports room for four.
        // The tile height follows the width each column gets.
        final int perRow = UiLayout.perRow(flow.width(), 56, 4, 4) >= 4 ? 4 : 2;
        flow.grid(perRow, LookTile.height(UiLayout.share(flow.width(), perRow, 4, 200)), looks);
        // -- Style: the same picture tiles ----------------
        this.heading(flow, "trail_style");
        final ArrayList<LookTile> styles = new ArrayList<>();
        // Previews use styled, so each tile shows the draft's own colours and settings with only
        // the style swapped.
        for (final TrailStyle style : TrailStyle.values()) {
            styles.add(new LookTile(style.getTranslatedName(),
                    (graphics, sx, sy, swidth, sheight) -> GuideScene.render(graphics, sx, sy, swidth, sheight,
                            this.styled(style.name()), GuideScene.now(), true),
                    () -> this.draft.style().equals(style.name()),
                    LodestarUi.text("style_" + style.name().toLowerCase(Locale.ROOT) + ".tip"),
                    () -> this.editAndRebuild(looking -> looking.style = style.name())));
        }
        // Five or three columns. Tile height is two thirds of a column's width plus the name
        // strip.
        final int stylesPerRow = UiLayout.perRow(flow.width(), 52, 4, 5) >= 5 ? 5 : 3;
        final int styleWidth = UiLayout.share(flow.width(), stylesPerRow, 4, 200);
        flow.grid(stylesPerRow, styleWidth * 2 / 3 + LookTile.NAME, styles);
        // -- Colours --------------------
        this.heading(flow, "colours");
        final ArrayList<LookTile> palettes = new ArrayList<>();
        // The six palettes in a fixed order with CUSTOM last; each tile draws its colours with
        // swatch.
        for (final ColorPalette palette : List.of(ColorPalette.AURORA, ColorPalette.NEBULA, ColorPalette.GLACIER,
                ColorPalette.EMBER, ColorPalette.RAINBOW, ColorPalette.CUSTOM)) {
            palettes.add(new LookTile(LodestarUi.text("palette_" + palette.name().toLowerCase(Locale.ROOT)),
                    (graphics, sx, sy, swidth, sheight) -> swatch(graphics, sx, sy, swidth, sheight, palette,
                            this.draft),
                    () -> this.draft.palette().equals(palette.name()),
                    LodestarUi.text("palette_" + palette.name().toLowerCase(Locale.ROOT) + ".tip"),
                    () -> this.choosePalette(palette)));
        }
        // Six or three columns at a fixed height of 25.
        final int palettesPerRow = UiLayout.perRow(flow.width(), 44, 4, 6) >= 6 ? 6 : 3;
        flow.grid(palettesPerRow, 25, palettes);
        // -- Custom ---------------------------------------------------
        if (this.draft.palette().equals("CUSTOM")) {
            // Each chip shows its side's colour and is marked when its wheel is open; clicking it
            // toggles that wheel.
            this.primaryChip = new ColorChip(LodestarUi.text("colour_main"), TrailColor.parse(this.draft.primary()),
                    this.wheel == Wheel.PRIMARY, LodestarUi.text("colour_main.tip"),
                    () -> this.toggleWheel(Wheel.PRIMARY));
            this.secondaryChip = new ColorChip(LodestarUi.text("colour_accent"),
                    TrailColor.parse(this.draft.secondary()), this.wheel == Wheel.SECONDARY,
                    LodestarUi.text("colour_accent.tip"), () -> this.toggleWheel(Wheel.SECONDARY));
            flow.row(20, this.primaryChip, this.secondaryChip);
            // The wheel and hex box are built right under the chips.
            if (this.wheel != null) {
                this.wheel(flow);
            }
        }
        // -- More options
        if (this.showMore()) {
            this.more(flow, row);
        }
        // -- Footer ---------------------------------------------------
        final FitButton cancel = button(LodestarUi.text("cancel"), LodestarUi.text("cancel_guide.tip"), this::onClose);
        this.done = button(LodestarUi.text("done"), LodestarUi.text("done_guide.tip"), this::finish);
        this.done.active = this.hexValid; // Done stays shut while the hex box holds a half-typed colour
        this.footerRight(cancel);
        this.footerRight(this.done);
        // The note is placed next to Done.
        this.footerNote(LodestarUi.text("changes_note"), this.done);
    }

    /**
     * The draft with only its style changed, for a tile's preview.
     */
    private Appearance styled(final String style) {
        // Same copy-and-build as edit, but the draft itself is left unchanged.
        final Draft looking = new Draft(this.draft);
        looking.style = style;
        return looking.build();
    }

    private void heading(final Flow flow, final String key) {
        flow.text(LodestarUi.text(key), LodestarUi.TEXT, 1);
    }

    /**
     * Toggling is recomputed from the draft at click time. GuideChoice.toggle returns empty when
     * the result would leave no guide ticked; a notice is then shown and the draft is not touched.
     */
    private void card(final Flow flow, final String key, final Item icon, final boolean on,
        final GuideChoice.Guide guide) {
        final MutableComponent detail = LodestarUi.text(key + ".description");
        flow.add(new CheckCard(LodestarUi.text(key), detail,
                new ItemStack(icon), on, LodestarUi.text(key + ".tip"), () -> {
            final Optional<GuideChoice> next = GuideChoice.of(this.draft.navigation()).toggle(guide);
            if (next.isEmpty()) {
                this.notice(LodestarUi.text("choose_one_guide"), true);
                return;
            }
            this.editAndRebuild(draft -> draft.navigation = next.get().navigation());
        }), CheckCard.height(detail, this.layout.row()));
    }

    /**
     * Draws one one-pixel column per x position, with t running from 0 at the left edge to 1 at
     * the right. For example, width 5 gives t = 0, 0.25, 0.5, 0.75, 1, and width 1 uses t = 0 to
     * avoid dividing by zero. OR with 0xFF000000 makes every column opaque. CUSTOM takes its ends
     * from the draft, and RAINBOW ignores both ends.
     */
    private static void swatch(final GuiGraphics graphics, final int sx, final int sy, final int swidth,
        final int sheight, final ColorPalette palette, final Appearance draft) {
        final int first = palette == ColorPalette.CUSTOM ? TrailColor.parse(draft.primary()) : palette.primary;
        final int second = palette == ColorPalette.CUSTOM ? TrailColor.parse(draft.secondary()) : palette.secondary;
        for (int i = 0; i < swidth; i++) {
            final double t = swidth <= 1 ? 0 : (double) i / (swidth - 1);
            graphics.fill(sx + i, sy, sx + i + 1, sy + sheight,
                    0xFF000000 | (palette == ColorPalette.RAINBOW ? TrailColor.rainbow(t)
                            : TrailColor.mix(first, second, t)));
        }
    }

    /**
     * Switching to Custom starts from colours seeded by the current palette.
     */
    private void choosePalette(final ColorPalette palette) {
        // Seeding happens only when switching into CUSTOM from another palette. CustomColors.start
        // receives the draft's current colours and the seed palette's pair, and returns the
        // starting primary and secondary.
        if (palette == ColorPalette.CUSTOM && !this.draft.palette().equals("CUSTOM")) {
            final ColorPalette seed = ColorPalette.valueOf(CustomColors.seedPalette(this.draft.palette()));
            final String[] start = CustomColors.start(this.draft.primary(), this.draft.secondary(), seed.primary,
                    seed.secondary);
            this.editAndRebuild(looking -> {
                looking.palette = "CUSTOM";
                looking.primary = start[0];
                looking.secondary = start[1];
            });
        } else { // a CUSTOM choice keeps its own colours
            this.editAndRebuild(looking -> looking.palette = palette.name());
        }
    }

    /**
     * Clicking the open side's chip closes the wheel, and clicking the other side's chip switches
     * to it. Any half-typed hex is dropped either way, because it belonged to the previous side.
     */
    private void toggleWheel(final Wheel which) {
        this.closeHex();
        this.wheel = this.wheel == which ? null : which;
        this.init();
    }

    /**
     * Forgets any half-typed hex.
     */
    private void closeHex() {
        // Resetting hexValid lets the next build open Done again.
        this.hexText = null;
        this.hexValid = true;
    }

    private void wheel(final Flow flow) {
        // The colour of the side being edited, which the hex box starts from when nothing was
        // typed.
        final Integer current
                = TrailColor.parse(this.wheel == Wheel.PRIMARY ? this.draft.primary() : this.draft.secondary());
        // Captured so these callbacks keep editing the side they were built for, even after the
        // wheel field changes.
        final Wheel which = this.wheel;
        // The stored position for this side is passed in; EnumMap.get gives null before the first
        // pick.
        this.wheelWidget = flow.add(
                new ColorWheel(current, this.wheelHsv.get(which), false,
                    ClientConfig.recentColors(), LodestarUi.text("colour_wheel.tip"), rgb -> {
            // Pick callback: edits the draft without a rebuild, then brings the hex box, Done and
            // the chip up to date directly.
            final String hex = ColorMath.hex(rgb);
            this.edit(looking -> {
                if (which == Wheel.PRIMARY) {
                    looking.primary = hex;
                } else {
                    looking.secondary = hex;
                }
            });
            if (this.wheelWidget != null) {
                this.wheelHsv.put(which, this.wheelWidget.hsv());
            }
            this.picked.add(which);
            this.hexValid = true; // a chosen colour is whole by construction
            this.hexText = null;
            if (this.hexField != null) {
                // Goes through syncHex so the responder below does not treat this write as typing.
                this.syncHex(hex);
                this.hexField.setTextColor(0xFFE0E0E0);
            }
            if (this.done != null) {
                this.done.active = true;
            }
            final ColorChip chip = which == Wheel.PRIMARY ? this.primaryChip : this.secondaryChip;
            if (chip != null) {
                chip.setColor(rgb);
            }
        }, () -> {
            // Close callback, doing the same as closeInnermost.
            this.closeHex();
            this.wheel = null;
            this.init();
        }), ColorWheel.heightFor(flow.width())); // the picker's height follows the body's width
        if (this.showMore()) {
            // The hex box exists only in the extra view.
            this.hexField = new EditBox(this.font, 0, 0, 80, 20, LodestarUi.text("hex_colour"));
            this.hexField.setMaxLength(7);
            // Restores half-typed text across rebuilds; otherwise shows the side's colour
            // formatted by ColorMath.hex.
            this.hexField.setValue(this.hexText != null ? this.hexText : ColorMath.hex(current));
            this.hexField.setTextColor(this.hexValid ? 0xFFE0E0E0 : 0xFFFF5555);
            // Writes made through syncHex are ignored. Otherwise the text is stored and validated,
            // and the box colour and Done follow validity. Only valid text, uppercased, reaches
            // the draft, and it moves the wheel and chip to match.
            this.hexField.setResponder(text -> {
                if (this.syncing) {
                    return;
                }
                this.hexText = text;
                this.hexValid = TrailColor.validHex(text);
                this.hexField.setTextColor(this.hexValid ? 0xFFE0E0E0 : 0xFFFF5555);
                if (this.done != null) {
                    this.done.active = this.hexValid;
                }
                if (!this.hexValid) {
                    return; // a half-typed colour never becomes the trail's colour.
                }
                final String hex = text.toUpperCase(Locale.ROOT);
                this.edit(looking -> {
                    if (which == Wheel.PRIMARY) {
                        looking.primary = hex;
                    } else {
                        looking.secondary = hex;
                    }
                });
                this.picked.add(which);
                if (this.wheelWidget != null) {
                    // Moving the wheel to the typed colour and saving its position means reopening
                    // this side resumes from what was typed.
                    this.wheelWidget.setColor(TrailColor.parse(hex));
                    this.wheelHsv.put(which, this.wheelWidget.hsv());
                } else {
                    // no wheel widget: carry the stored position forward to the typed colour
                    this.wheelHsv.put(which,
                            ColorMath.resume(this.wheelHsv.getOrDefault(which, ColorMath.resume(null, current)),
                                    TrailColor.parse(hex)));
                }
                final ColorChip chip = which == Wheel.PRIMARY ? this.primaryChip : this.secondaryChip;
                if (chip != null) {
                    chip.setColor(TrailColor.parse(hex));
                }
            });
            Tips.set(this.hexField, LodestarUi.text("hex_colour.tip"));
            flow.add(this.hexField, 20);
        }
    }

    /**
     * Fills the hex box with the formatted colour without treating that as the person's own edit.
     */
    private void syncHex(final String hex) {
        // The finally block always resets the flag. If it stayed set, the responder would ignore
        // all later typing.
        this.syncing = true;
        try {
            this.hexField.setValue(hex);
        } finally {
            this.syncing = false;
        }
    }

    /**
     * The extra block: switches, sliders, saved looks and the Advanced button.
     */
    private void more(final Flow flow, final int row) {
        moreDivider(flow);
        this.toggle(flow, "vibrant", this.draft.vibrant(), looking -> looking.vibrant = !looking.vibrant);
        final boolean rainbow = this.draft.palette().equals("RAINBOW");
        // The card shows as on for RAINBOW whatever the draft's animate flag holds.
        final CheckCard animate = this.toggle(flow, "animate_colours", this.draft.animate() || rainbow,
                looking -> looking.animate = !looking.animate);
        if (rainbow) { // rainbow always animates, so the switch is shown on and locked
            animate.active = false;
            animate.tip(LodestarUi.text("animate_colours.rainbow"));
        }
        // Sliders edit the draft without a rebuild. The ranges are fixed here; for example, size
        // runs from 0.5 to 1.5 and is labelled 50% to 150%.
        this.slider(flow, "size", 0.5, 1.5, this.draft.size(), value -> this.edit(looking -> looking.size = value));
        this.slider(flow, "glow_strength", 0.25, 1.5, this.draft.intensity(), value -> this.edit(looking -> looking.intensity = value));
        this.slider(flow, "arrow_size", 0.5, 2, this.draft.hudScale(), value -> this.edit(looking -> looking.hud = value));
        this.toggle(flow, "arrival_sparkle", this.draft.arrival(), looking -> looking.arrival = !looking.arrival);
        this.toggle(flow, "arrival_chime", this.draft.chime(), looking -> looking.chime = !looking.chime);
        this.toggle(flow, "obstacle_warning", this.draft.obstacle(), looking -> looking.obstacle = !looking.obstacle);
        this.toggle(flow, "reduced_motion", this.draft.reducedMotion(), looking -> looking.reduced = !looking.reduced);
        // -- Saved looks ----------
        this.heading(flow, "saved_looks");
        final EditBox name = new EditBox(this.font, 0, 0, 80, 20, LodestarUi.text("look_name"));
        name.setMaxLength(32);
        name.setValue(this.presetName);
        // Each keystroke updates the save button, since the name decides both blankness and
        // whether it would overwrite an existing look.
        name.setResponder(value -> {
            this.presetName = value;
            this.updateSaveLook();
        });
        Tips.set(name, LodestarUi.text("look_name.tip"));
        // Saves under the stripped name and reports success or failure. It rebuilds either way so
        // the list and button state are refreshed.
        final FitButton save = this.saveLook = button(LodestarUi.text("save_look"),
                LodestarUi.text("save_look.tip"), () -> {
            try {
                this.presets.put(this.presetName.strip(), this.draft);
                this.notice(LodestarUi.text("look_saved"), false);
            } catch (final Exception failed) {
                this.notice(LodestarUi.text("look_save_failed"), true);
            }
            this.init();
        });
        this.updateSaveLook();
        // The save button takes at most 100 or half the body; the name box fills the rest less a 4
        // gap. For example, a width of 160 gives a save button of 80 and a name box of 76.
        final int saveWidth = Math.min(100, flow.width() / 2);
        flow.place(name, 0, flow.width() - saveWidth - 4, 20);
        flow.place(save, flow.width() - saveWidth, saveWidth, 20);
        flow.skip(24);
        // Shown only when the store holds no looks, for example after a failed load.
        if (this.presets.presets().isEmpty()) {
            flow.text(LodestarUi.text("no_saved_looks"), LodestarUi.MUTED, 2);
        }
        for (final Map.Entry<String, Appearance> entry : this.presets.presets().entrySet()) {
            final FitButton use = button(LodestarUi.data(entry.getKey()), LodestarUi.text("load_look.tip"), () -> {
                // Loading replaces the whole draft and sets the name to the key, so Save look then
                // targets that same key.
                this.draft = entry.getValue();
                this.presetName = entry.getKey();
                this.init();
            });
            final FitButton forget = button(LodestarUi.text("delete_look"), LodestarUi.text("delete_look.tip"),
                    () -> {
                        try {
                            this.presets.remove(entry.getKey());
                        } catch (final Exception failed) {
                            this.notice(LodestarUi.text("look_save_failed"), true);
                        }
                        this.init();
                    }).enabled(this.presetsReadable);
            // Delete takes at most 70 or a third of the width. For example, a width of 180 gives
            // delete 60 and the load button 116.
            final int deleteWidth = Math.min(70, flow.width() / 3);
            flow.place(use, 0, flow.width() - deleteWidth - 4, row);
            flow.place(forget, flow.width() - deleteWidth, deleteWidth, row);
            flow.skip(row + 4);
        }
        flow.add(button(LodestarUi.text("advanced"), LodestarUi.text("advanced.tip"), () -> {
            // The snapshot marks the starting point so build can tell what Advanced changed.
            this.beforeAdvanced = AppearanceSettings.snapshot(); // merged with the draft when this screen rebuilds
            Platform.openAdvanced(this);
        }), row);
    }

    private void updateSaveLook() {
        // Null when the extra block was not built this frame.
        if (this.saveLook == null) {
            return;
        }
        // There is room while fewer than SAVED_LOOKS looks are saved, or when the stripped name
        // matches an existing key, because that overwrites rather than adds. Once the limit is
        // reached, only an existing name keeps the button enabled, and the tip switches to the
        // full message.
        final boolean room = this.presets.presets().size() < NavigationLimits.SAVED_LOOKS || this.presets.presets().containsKey(this.presetName.strip());
        this.saveLook.enabled(room && this.presetsReadable && !this.presetName.isBlank())
                .tip(LodestarUi.text(room ? "save_look.tip" : "save_look.full", NavigationLimits.SAVED_LOOKS));
    }

    private CheckCard toggle(final Flow flow, final String key, final boolean on,
        final Consumer<Draft> edit) {
        // Cards without detail or icon. A click applies the given flip to the draft and rebuilds.
        return flow.add(new CheckCard(LodestarUi.text(key), null, null, on, LodestarUi.text(key + ".tip"),
                () -> this.editAndRebuild(edit)), this.layout.row());
    }

    private void slider(final Flow flow, final String key, final double min, final double max, final double value,
        final DoubleConsumer takes) {
        // The label shows the value as a rounded percentage; for example, 0.75 reads as 75.
        flow.add(new FitSlider(min, max, value,
                slidervalue -> LodestarUi.text("slider_percent", LodestarUi.text(key), Math.round(slidervalue * 100)),
                LodestarUi.text(key + ".tip"), takes), 20);
    }

    private void finish() {
        // The Done button is already inactive in this state; this guard also covers any other
        // call.
        if (!this.hexValid) {
            return;
        }
        AppearanceSettings.apply(this.draft);
        // Recent colours are recorded only when the applied palette is CUSTOM, and only for sides
        // actually picked, in the order they were first picked.
        if (this.draft.palette().equals("CUSTOM")) {
            for (final Wheel which : this.picked) {
                ClientConfig
                        .addRecentColor(which == Wheel.PRIMARY ? this.draft.primary() : this.draft.secondary());
            }
        }
        this.minecraft.setScreen(this.parent);
    }

    @Override
    protected boolean closeInnermost() {
        // Closes an open wheel and reports true; returns false when this screen has nothing of its
        // own to close.
        if (this.wheel == null) {
            return false;
        }
        this.closeHex();
        this.wheel = null;
        this.init();
        return true;
    }

    @Override
    public void onClose() {
        // Leaves without applying, so the draft and any unsaved edits are discarded.
        this.minecraft.setScreen(this.parent);
    }
}
