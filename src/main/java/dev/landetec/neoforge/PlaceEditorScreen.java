package dev.landetec.neoforge;

import dev.landetec.common.ColorMath;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.NavigationLimits;
import dev.landetec.common.Place;
import dev.landetec.common.PlaceIcons;
import dev.landetec.common.TrailColor;
import dev.landetec.neoforge.client.ui.ColorChip;
import dev.landetec.neoforge.client.ui.ColorWheel;
import dev.landetec.neoforge.client.ui.FitButton;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.ItemIconPicker;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Tips;

import java.util.Locale;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class PlaceEditorScreen extends LodestarFrame {
    private final Screen parent;
    private final TrailClient client;
    private final DestinationBook book;
    private final Place source;

    /** The name typed so far. */
    private String name;
    /** The icon picked so far. */
    private String icon;
    /** The hex field's text as typed, or {@code null} when it follows the chosen colour. */
    private String hexText;
    private boolean hexValid = true;
    /** Whether the player has settled the colour — picked on the wheel or written by hex. */
    private boolean picked;
    /** The colour chosen so far, or {@code null} for none. */
    private Integer color;
    private boolean wheelOpen;
    private boolean focused;
    /** True while the hex field is being written by the wheel rather than by the player. */
    private boolean syncing;
    /** The hue/saturation the wheel reported last. */
    private ColorMath.Hsv wheelHsv;

    private EditBox hexField;
    private ColorWheel wheel;
    private ColorChip chip;
    private FitButton save;

    PlaceEditorScreen(Screen parent, TrailClient client, Place place) {
        // The title says edit when the book already holds this destination; a missing book counts
        // as a new place.
        super(LodestarUi.text(client.book() != null && client.book().favorites().stream()
                .anyMatch(p -> p.destination().equals(place.destination()))
                ? "edit_place" : "save_place"));
        this.parent = parent;
        this.client = client;
        this.book = client.book();
        this.source = place;
        this.icon = place.icon();
        this.name = LodestarUi.placeName(place);
        this.color = place.color();
    }

    private boolean valid() {
        // The book must still be the very instance this screen opened with, and a world must be
        // loaded; if the client swaps books or leaves the world, every action here is dropped and
        // tick closes the screen.
        return book != null && book == client.book() && minecraft.level != null;
    }

    private boolean existed() {
        // Whether the book already holds a place at this destination.
        return book.favorites().stream().anyMatch(existing -> existing.destination().equals(source.destination()));
    }

    private boolean full() {
        // Editing an existing place is never blocked; only adding to a full book is.
        return book.favorites().size() >= DestinationBook.FAVORITE_LIMIT && !existed();
    }

    /** The place as it stands: the source, re-skinned with whatever is picked and typed. */
    private Place draft() {
        String shown = name.isBlank() ? LodestarUi.coordinates(source) : name;
        try {
            // Place rejects some values with IllegalArgumentException; the preview falls back to
            // an empty name so drawing the row never throws.
            return new Place(source.destination(), shown, icon, color);
        } catch (IllegalArgumentException tooLong) {
            return new Place(source.destination(), "", icon, color);
        }
    }

    String icon() {
        return icon;
    }

    Integer color() {
        return color;
    }

    boolean wheelOpen() {
        return wheelOpen;
    }

    @Override
    protected Component purpose() {
        return LodestarUi.text("place_editor.purpose");
    }

    @Override
    protected Component warning() {
        return valid() && client.cannotSave() ? LodestarUi.text("cannot_save") : null;
    }

    @Override
    protected void build() {
        if (!valid()) {
            return;
        }

        // Typed hex text survives a rebuild only while the wheel and the hex field both stay
        // shown; otherwise it resets to follow the chosen colour.
        if (!wheelOpen || !showMore()) {
            hexText = null;
            hexValid = true;
        }
        // Cleared so pick and typed never touch widgets from an earlier build; each is set again
        // only if shown this time.
        hexField = null;
        wheel = null;
        Flow flow = body();
        int row = layout.row();

        // Live preview of the place as edited.
        PlaceRow preview = flow.add(new PlaceRow(this::draft, 0, false, false,
                LodestarUi.text("place_preview.tip"), () -> {
        }), row);
        preview.active = false;

        flow.text(LodestarUi.text("name"), LodestarUi.MUTED, 1);
        EditBox nameBox = new EditBox(font, 0, 0, 100, 20, LodestarUi.text("name"));
        nameBox.setMaxLength(NavigationLimits.NAME_LENGTH);
        nameBox.setValue(name);
        nameBox.setResponder(value -> name = value);
        Tips.set(nameBox, LodestarUi.text("name.tip"));

        // The name and the chip share a row; the name spends the room the chip does not need.
        chip = new ColorChip(LodestarUi.text(color == null ? "no_colour" : "colour"), color, wheelOpen,
                LodestarUi.text("colour_chip.tip"), () -> {
                    closeHex();
                    wheelOpen = !wheelOpen;
                    init();
                });
        // The chip takes at most 90 or a third of the row: 240 wide gives 80, leaving 156 for the
        // name.
        int chipWidth = Math.min(90, flow.width() / 3);
        flow.place(nameBox, 0, flow.width() - chipWidth - 4, 20);
        flow.place(chip, flow.width() - chipWidth, chipWidth, 20);
        flow.skip(24);

        // The wheel takes the right half beside the icon grid when the window is wide enough to spare it;
        // narrower, the wheel replaces the grid and keeps the whole width.
        boolean sideBySide = wheelOpen && layout.wide();
        int wheelWidth = sideBySide ? Math.min(150, flow.width() / 2) : flow.width();
        int gridWidth = sideBySide ? flow.width() - wheelWidth - 8 : flow.width();
        flow.text(LodestarUi.text(wheelOpen && !sideBySide ? "colour" : "icon"), LodestarUi.MUTED, 1);
        int used = 0;
        if (!wheelOpen || sideBySide) {
            // The icon grid shows unless the wheel takes the full width.
            ItemIconPicker picker = new ItemIconPicker(PlaceIcons.CHOICES, icon, LodestarUi::iconStack,
                    LodestarUi.text("icon_picker.tip"), id -> icon = id);
            int height = ItemIconPicker.heightFor(gridWidth, picker.cells().size());
            // Trimmed to whole 18-wide cells: 200 becomes 198.
            flow.place(picker, 0, gridWidth - gridWidth % 18, height);
            used = height;
        }
        if (wheelOpen) {
            int x = sideBySide ? gridWidth + 8 : 0;
            int height = ColorWheel.heightFor(wheelWidth);
            wheel = flow.place(new ColorWheel(color, wheelHsv, true, ClientConfig.recentColors(),
                    LodestarUi.text("colour_wheel_place.tip"), this::pick, () -> {
                        // Closing the wheel drops the hex field's state too.
                        closeHex();
                        wheelOpen = false;
                        init();
                    }), x, 0, wheelWidth, height);

            if (showMore()) {
                hexField = new EditBox(font, 0, 0, 80, 20, LodestarUi.text("hex_colour"));
                hexField.setMaxLength(7);
                hexField.setHint(LodestarUi.text("hex_blank_hint"));
                hexField.setValue(hexText != null ? hexText
                        : color == null ? "" : ColorMath.hex(color));
                hexField.setTextColor(hexValid ? 0xFFE0E0E0 : 0xFFFF5555);
                hexField.setResponder(this::typed);
                Tips.set(hexField, LodestarUi.text("hex_place.tip"));
                flow.place(hexField, x, height + 4, wheelWidth, 20);
                height += 24;
            }
            used = Math.max(used, height);
        }
        flow.skip(used + 4);

        FitButton cancel = button(
                LodestarUi.text("cancel"), LodestarUi.text("cancel_place.tip"), this::onClose);
        save = button(LodestarUi.text("save"), LodestarUi.text("save_place.tip"), this::save);
        // When the book is full the save explains why; otherwise it follows the hex field's
        // validity.
        if (full()) {
            save.enabled(false).tip(LodestarUi.text("places_full",
                    DestinationBook.FAVORITE_LIMIT));
        } else {
            save.active = hexValid;
        }
        footerRight(cancel);
        footerRight(save);

        // Focus goes to the name only on the first build, so toggling the wheel does not pull
        // focus back.
        if (!focused) {
            focused = true;
            setInitialFocus(nameBox);
        }
    }

    /** The wheel answered: the swatch, the hex fallback and the save's verdict all follow it. */
    private void pick(Integer rgb) {
        color = rgb;
        picked = true;
        hexValid = true;
        hexText = null;
        if (wheel != null) {
            wheelHsv = wheel.hsv();
        }
        chip.setColor(rgb);
        chip.setMessage(LodestarUi.text(rgb == null ? "no_colour" : "colour"));
        if (hexField != null) {
            // setValue fires the responder; without this guard typed would treat the wheel's own
            // text as player input and pin it in hexText.
            syncing = true;
            try {
                hexField.setValue(rgb == null ? "" : ColorMath.hex(rgb));
            } finally {
                syncing = false;
            }
            hexField.setTextColor(0xFFE0E0E0);
        }
        // A full book keeps save disabled whatever the colour does.
        if (save != null && !full()) {
            save.active = true;
        }
    }

    /** The hex field was edited: a valid value becomes the colour. */
    private void typed(String value) {
        if (syncing) {
            return;
        }
        hexText = value;
        // A blank hex is valid and means no colour.
        hexValid = value.isBlank() || TrailColor.validHex(value);
        hexField.setTextColor(hexValid ? 0xFFE0E0E0 : 0xFFFF5555);
        if (save != null && !full()) {
            save.active = hexValid;
        }
        if (!hexValid) {
            return;
        }
        color = value.isBlank() ? null : TrailColor.parse(value.toUpperCase(Locale.ROOT));
        picked = true;
        if (wheel != null) {
            wheel.setColor(color);
            if (color != null) {
                wheelHsv = wheel.hsv();
            }
        } else if (color != null) {
            // Keep the remembered hue in step for when the wheel opens.
            wheelHsv = ColorMath.resume(wheelHsv, color);
        }
        chip.setColor(color);
        chip.setMessage(LodestarUi.text(color == null ? "no_colour" : "colour"));
    }

    private void closeHex() {
        hexText = null;
        hexValid = true;
    }

    private void save() {
        if (!valid()) {
            minecraft.setScreen(null);
            return;
        }
        if (!hexValid) {
            return;
        }

        // Taken before saving, since afterwards the book always holds this destination and every
        // save would read as an update.
        boolean existed = existed();
        try {
            // Saves the raw name, not the draft's coordinate fallback, so a blank name stays blank
            // in the book.
            Place place = new Place(source.destination(), name, icon, color);
            book.saveFavorite(place);
            client.saved();
            // Only a colour the player settled here joins the recent list, not one the place
            // already carried.
            if (picked && color != null) {
                ClientConfig.addRecentColor(ColorMath.hex(color));
            }

            MutableComponent message = LodestarUi.text(existed
                    ? "updated_place" : "saved_place", LodestarUi.placeName(place));
            // Inside the mod's own screens the message is announced there; elsewhere it goes to
            // the player's action bar.
            if (parent instanceof LodestarFrame) {
                LodestarFrame.announce(message, false);
            } else if (minecraft.player != null) {
                minecraft.player.displayClientMessage(message, true);
            }
            onClose();
        } catch (IllegalStateException blocked) {
            notice(LodestarUi.text("places_full_now",
                    DestinationBook.FAVORITE_LIMIT), true);
        } catch (IllegalArgumentException invalid) {
            notice(LodestarUi.text("place_invalid"), true);
        }
    }

    @Override
    protected boolean closeInnermost() {
        // Returning false lets the frame handle the close; an open wheel is closed first and the
        // key is consumed.
        if (!wheelOpen) {
            return false;
        }
        closeHex();
        wheelOpen = false;
        init();
        return true;
    }

    public void tick() {
        if (!valid()) {
            minecraft.setScreen(null);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
