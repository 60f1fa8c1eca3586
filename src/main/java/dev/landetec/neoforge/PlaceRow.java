/*
 * Draws one place as a button, taking the place from a supplier so that a changing source, such as
 * an editor's live draft, shows its latest state. fit() re-reads the supplier, rebuilds the
 * tooltip when its text changes and shortens the name and detail to the row's width. renderWidget
 * and fits() both call fit() first, so what is drawn and what is reported as fitting always match
 * the current place and width.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Place;
import dev.landetec.common.TextFit;
import dev.landetec.neoforge.client.ui.Tips;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A button showing one place: its icon, colour, name and detail.
 */
final class PlaceRow extends AbstractButton implements Tips.Fits {
    /**
     * Read again on every fit(); place keeps the value read last so narration and place() see the
     * same one.
     */
    private final Supplier<Place> source;
    private Place place;

    private final int number;
    private final boolean selected;
    private final boolean coordinates;
    private final Runnable press;
    private final Component hint;
    private String shownName = "";
    private String shownDetail = "";
    private String shownTip;

    PlaceRow(Place place, int number, boolean selected, boolean coordinates,
             Component hint, Runnable press) {
        // A fixed place becomes a supplier that always returns it.
        this(() -> place, number, selected, coordinates, hint, press);
    }

    PlaceRow(Supplier<Place> source, int number, boolean selected, boolean coordinates,
             Component hint, Runnable press) {
        super(0, 0, 100, 20, LodestarUi.data(LodestarUi.placeName(source.get())));
        this.source = source;
        this.place = source.get();
        this.number = number;
        this.selected = selected;
        this.coordinates = coordinates;
        this.press = press;
        this.hint = hint;
        fit();
    }

    /**
     * Row height, taller when the coordinates get a line of their own.
     */
    static int height(int row, boolean coordinates) {
        // For example, a row of 20 becomes 28 when the coordinates need their own line.
        return coordinates ? row + 8 : row;
    }

    Place place() {
        return place;
    }

    boolean selected() {
        return selected;
    }

    /**
     * Left edge of the text, past the icon and the colour dot.
     */
    private int textLeft() {
        return 30;
    }

    private void fit() {
        place = source.get();
        Font font = Minecraft.getInstance().font;
        // A number of zero or less leaves the label as the bare place name.
        String label = (number > 0 ? LodestarUi.text("numbered", number, "").getString() : "")
                + LodestarUi.placeName(place);
        String detail = LodestarUi.placeDetail(place, true).getString();
        String fullDetail = LodestarUi.placeDetail(place).getString();
        String tip = LodestarUi.placeName(place) + (fullDetail.isEmpty() ? "" : "\n" + fullDetail)
                + "\n" + place.destination().dimension() + "\n" + LodestarUi.coordinates(place);
        if (!tip.equals(shownTip)) { // rebuild the tooltip only when its text changes
            shownTip = tip;
            Tips.set(this, Tips.withLabel(LodestarUi.data(tip), hint));
        }
        // Worked example: width 100 gives room 64; the detail is capped at 32 pixels, and if it
        // fills that, the name gets 64 - 32 - 8 = 24 pixels.
        int room = width - textLeft() - 6;
        int detailWidth = Math.min(font.width(detail), room / 2);
        shownDetail = TextFit.shorten(detail, detailWidth, font::width);
        shownName = TextFit.shorten(label, room - font.width(shownDetail) - 8, font::width);
    }

    @Override
    public void onPress() {
        press.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Refitting here picks up both a new width from layout and any change behind the supplier.
        fit();
        Font font = Minecraft.getInstance().font;
        if (active) {
            super.renderWidget(g, mouseX, mouseY, partial);
        } else {
            // Inactive rows, such as the editor's preview, get a flat dark fill and grey outline
            // instead of the button background.
            g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF181818);
            g.renderOutline(getX(), getY(), width, height, 0xFF505050);
        }
        if (place.color() != null) {
            // The colour is plain RGB, so OR-ing in 0xFF000000 makes the stripe fully opaque.
            g.fill(getX() + 1, getY() + 1, getX() + 3, getY() + height - 1, 0xFF000000 | place.color());
        }
        // With coordinates, the name line sits at a fixed 11 pixels down so the coordinates fit
        // below; otherwise it is centred.
        int y = getY() + (coordinates ? 11 : height / 2);
        LodestarUi.icon(g, place.icon(), getX() + 13, y);
        LodestarUi.dot(g, getX() + 22, y - 3, place.color());
        g.drawString(font, shownName, getX() + textLeft(), y - 4, LodestarUi.TEXT, true);
        // The detail is right-aligned, five pixels in from the right edge.
        g.drawString(font, shownDetail, getX() + width - 5 - font.width(shownDetail), y - 4,
                LodestarUi.MUTED, true);
        if (coordinates) {
            // Coordinates on their own line under the name, unshadowed.
            g.drawString(font, LodestarUi.coordinates(place), getX() + textLeft(), y + 7, LodestarUi.MUTED, false);
        }
        if (selected) {
            // Two nested outlines make a two-pixel white border for the selected row.
            g.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
            g.renderOutline(getX() + 1, getY() + 1, width - 2, height - 2, 0xFFFFFFFF);
        }
    }

    /**
     * Left empty so the button's own message is not drawn over the custom layout.
     */
    @Override
    protected void renderScrollingString(GuiGraphics g, Font font, int margin, int color) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, LodestarUi.text("narrate_place",
                LodestarUi.placeName(place), LodestarUi.placeDetail(place),
                LodestarUi.text(selected ? "narrate_selected" : "narrate_unselected")));
        this.defaultButtonNarrationText(output);
    }

    @Override
    public List<Tips.FitText> fits() {
        fit();
        Font font = Minecraft.getInstance().font;
        List<Tips.FitText> result = new ArrayList<>();
        String label = LodestarUi.placeName(place);
        String detail = LodestarUi.placeDetail(place, true).getString();
        String fullDetail = LodestarUi.placeDetail(place).getString();
        // The name's limit repeats the arithmetic in fit(); when it was shortened (ends with an
        // ellipsis) the full label is reported as the intended text.
        result.add(new Tips.FitText("row " + label, shownName,
                shownName.endsWith("…") ? label : shownName, font.width(shownName),
                width - textLeft() - 6 - font.width(shownDetail) - 8, Tips.holds(this, label)));
        // The detail is measured against the whole text width of the row.
        result.add(new Tips.FitText("row detail " + label, shownDetail,
                shownDetail.endsWith("…") ? detail : shownDetail, font.width(shownDetail),
                width - textLeft() - 6, Tips.holds(this, fullDetail)));
        return result;
    }
}
