/*
 * Renders a clickable list row whose name and optional detail are shortened to fit its width, and
 * reports both fits to Tips. Each render and each fits() call first runs fit, which rewrites
 * shownName and shownDetail; renderScrollingString draws those cached strings and fits() reads
 * them, so fit must run before either is used. Pressing the row runs the supplied callback.
 */
package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A two-piece list entry: a {@code name} left-anchored and an optional
 * {@code detail} right-anchored. The selected row is drawn with an outline box;
 * narration announces the selection in words.
 */
public class ListRow extends AbstractButton implements Tips.Fits {
    private final Component detail;
    private final boolean selected;
    private final Runnable press;
    private String shownName = "";
    private String shownDetail = "";

    public ListRow(Component name, Component detail, boolean selected, Component tip, Runnable press) {
        super(0, 0, 100, 20, name);
        this.detail = detail;
        this.selected = selected;
        this.press = press;
        Tips.set(this, tip);
    }

    public boolean selected() {
        return selected;
    }

    /**
     * The 12 pixels are 6-pixel margins on each side. The detail gets at most a third of the room,
     * and the name gets what remains after the detail's drawn width plus an 8-pixel gap; at width
     * 100 the room is 88, the detail is cut to 29 pixels, and a 20-pixel detail leaves 60 for the
     * name.
     */
    private void fit(Font font) {
        int room = width - 12;
        // A null or empty detail leaves shownDetail empty, so the name gets the whole room.
        String d = detail == null ? "" : detail.getString();
        shownDetail = d.isEmpty() ? "" : TextFit.shorten(d, room / 3, font::width);
        shownName = TextFit.shorten(getMessage().getString(),
            room - (shownDetail.isEmpty() ? 0 : font.width(shownDetail) + 8), font::width);
    }

    @Override
    public void onPress() {
        press.run();
    }

    @Override
    protected void renderScrollingString(GuiGraphics g, Font font, int width, int color) {
        fit(font);
        // This vertical offset centers the text line; at height 20 it is 6.
        int y = getY() + (this.height - 8) / 2;
        g.drawString(font, shownName, getX() + 6, y, color, true);
        if (!shownDetail.isEmpty()) {
            int dw = font.width(shownDetail);
            g.drawString(font, shownDetail, getX() + this.width - 6 - dw, y, LodestarFrame.MUTED, true);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The outline is drawn after super so it sits on top of the button background.
        super.renderWidget(g, mouseX, mouseY, partial);
        // A double-thick white frame marks the selected row.
        if (selected) {
            g.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
            g.renderOutline(getX() + 1, getY() + 1, width - 2, height - 2, 0xFFFFFFFF);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, LodestarFrame.text("narrate_tile",
            getMessage(), LodestarFrame.text(selected ? "narrate_selected" : "narrate_unselected")));
        defaultButtonNarrationText(output);
    }

    @Override
    public List<Tips.FitText> fits() {
        Font font = Minecraft.getInstance().font;
        fit(font);
        String name = getMessage().getString();
        String d = detail == null ? "" : detail.getString();
        ArrayList<Tips.FitText> out = new ArrayList<>();
        // The name's room repeats fit's formula, so the two must change together.
        out.add(new Tips.FitText("row " + name, shownName, name, font.width(shownName),
            width - 12 - (shownDetail.isEmpty() ? 0 : font.width(shownDetail) + 8), Tips.holds(this, name)));
        if (!d.isEmpty()) {
            out.add(new Tips.FitText("row detail " + name, shownDetail, d, font.width(shownDetail),
                (width - 12) / 3, Tips.holds(this, d)));
        }
        return out;
    }
}
