/*
 * Adds an underline and an "open tab" narration hint to a FitButton when the tab is the open one.
 * The selection is fixed at construction, so tabs are rebuilt to change which is open.
 */
package dev.landetec.neoforge.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A tab button; the open tab is underlined and announced as open. */
public final class TabButton extends FitButton {
    private final boolean selected;

    TabButton(Component label, Component tip, boolean selected, Runnable action) {
        super(label, tip, action);
        this.selected = selected;
    }

    public boolean selected() { return selected; }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.renderWidget(g, mouseX, mouseY, partial);
        if (selected) {
            // Draws a 2-pixel band inset 3 pixels from each side, ending 1 pixel above the bottom
            // edge; -1 is opaque white in ARGB.
            g.fill(getX() + 3, getY() + height - 3, getX() + width - 3, getY() + height - 1, -1);
        }
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        super.updateWidgetNarration(output);
        // The hint is added after the button's own narration, so it comes after the label.
        if (selected) output.add(NarratedElementType.HINT, LodestarFrame.text("narrate_open_tab"));
    }
}
