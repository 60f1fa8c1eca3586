package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;
import dev.landetec.common.TrailMath;

import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * A slider whose formatted value is shortened to fit the slider width.
 *
 * <p>A shortened label still carries its tooltip, and {@link #fits()} reports the
 * shown text against its room.</p>
 *
 * <p>{@code label} formats the current value; when it is {@code null} the message
 * is left unchanged.</p>
 */
public final class FitSlider extends AbstractSliderButton implements Tips.Fits {
    private final double low;
    private final double high;
    private final DoubleFunction<Component> label;
    private final DoubleConsumer change;
    private final Component tip;
    private String shown = "";
    private String fittedFor = "";
    private int fittedWidth = -1;

    public FitSlider(double low, double high, double value, DoubleFunction<Component> label,
            Component tip, DoubleConsumer change) {
        // The thumb position is stored as a 0..1 fraction of the range. For low 0, high 10 and
        // value 2.5 this is 0.25, and a value of 15 is first clamped to 10, giving 1.0.
        super(0, 0, 100, 20, Component.empty(),
                (TrailMath.clamp(value, low, high) - low) / (high - low));
        this.low = low;
        this.high = high;
        this.label = label;
        this.change = change;
        this.tip = tip;
        // This runs only after label is assigned, so the first message shows the starting value.
        updateMessage();
        Tips.set(this, tip);
    }

    /** The current slider value, in the bounds' units. */
    public double current() {
        // This maps the fraction back to the range. For low 2, high 6 and value 0.25 the result is
        // 3.
        return low + value * (high - low);
    }

    /**
     * Move to a value from code, keeping the thumb, label and callback in step.
     * The consumer is always notified.
     */
    public void set(double target) {
        // Writing value directly skips the slider's own update path, so both the message and the
        // callback are triggered by hand below.
        value = (TrailMath.clamp(target, low, high) - low) / (high - low);
        updateMessage();
        applyValue();
    }

    @Override
    protected void updateMessage() {
        if (label != null) setMessage(label.apply(current()));
    }

    @Override
    protected void applyValue() {
        change.accept(current());
    }

    private String fit() {
        String full = getMessage().getString();
        // The cache is keyed on both the text and the width, so a change to either one refits the
        // label and resets the tooltip.
        if (full.equals(fittedFor) && width == fittedWidth) return shown;
        // The fit room is 8 px narrower than the slider, which leaves padding around the label.
        shown = TextFit.shorten(full, width - 8, Minecraft.getInstance().font::width);
        // A shortened label gets its full text added to the tooltip. An unshortened one keeps the
        // plain tip.
        Tips.set(this, shown.equals(full) ? tip : Tips.withLabel(getMessage(), tip));
        fittedFor = full;
        fittedWidth = width;
        return shown;
    }

    @Override
    protected void renderScrollingString(GuiGraphics g, Font font, int width, int color) {
        // This uses the slider's own width rather than the width parameter. The y offset centers 8
        // px text: a height of 20 gives an offset of 6.
        g.drawCenteredString(font, fit(), getX() + this.width / 2,
                getY() + (this.height - 8) / 2, color);
    }

    @Override
    public List<Tips.FitText> fits() {
        String full = getMessage().getString();
        // Refreshes shown before it is reported.
        fit();
        return List.of(new Tips.FitText("slider " + full, shown, full,
                Minecraft.getInstance().font.width(shown), width - 8, Tips.holds(this, full)));
    }
}
