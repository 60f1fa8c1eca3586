package dev.landetec.neoforge.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/**
 * Footer button that flips the global More/Fewer options preference.
 */
public final class MoreToggle extends FitButton {

    MoreToggle(boolean showing, Runnable toggle) {
        super(LodestarFrame.text(showing ? "fewer_options" : "more_options"),
                LodestarFrame.text(showing ? "fewer_options.tip" : "more_options.tip"), toggle);
    }

    /** Measures BOTH labels, so the button keeps its width when the state flips. */
    @Override
    public int preferredWidth() {
        Font font = Minecraft.getInstance().font;
        // Using the wider label plus 12 pixels of padding keeps the button's width the same in
        // both states.
        return Math.max(font.width(LodestarFrame.text("more_options")),
                font.width(LodestarFrame.text("fewer_options"))) + 12;
    }
}
