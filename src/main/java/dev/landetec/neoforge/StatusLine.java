/*
 * Draws one line of status text centred in its width, shortened by the supplied fit function when
 * too long. The shortened and full strings are cached, and a tooltip with the full text is set
 * only when shortening happened. Rendering and fits() both refresh first, so Tips sees the same
 * strings that are drawn.
 */
package dev.landetec.neoforge;

import dev.landetec.neoforge.client.ui.Tips;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

final class StatusLine extends AbstractWidget implements Tips.Fits {
    private final Supplier<Component> status;
    /**
     * Takes the full text and the available width in pixels and returns the string to display.
     */
    private final BiFunction<String, Integer, String> fit;
    /**
     * Starts empty, which forces the first refresh to fit the text.
     */
    private String shown = "";
    private String full = "";

    StatusLine(Supplier<Component> status,
               BiFunction<String, Integer, String> fit) {
        super(0, 0, 100, 10, Component.empty());
        this.status = status;
        this.fit = fit;
        active = false;
    }

    private void refresh() {
        String next = status.get().getString();
        // Recomputes only when the status text changes or nothing has been fitted yet.
        if (next.equals(full) && !shown.isEmpty()) return;
        full = next;
        shown = fit.apply(full, width);
        // Builds the tooltip from a fresh status component rather than the plain string; null
        // clears it when the whole text fits.
        setTooltip(shown.equals(full) ? null : Tooltip.create(status.get()));
    }

    @Override protected void renderWidget(
            GuiGraphics g, int mouseX, int mouseY, float partial) {
        refresh();
        g.drawCenteredString(Minecraft.getInstance().font, shown,
                getX() + width / 2, getY() + 1, LodestarUi.MUTED);
    }

    @Override public boolean isMouseOver(double x, double y) {
        return false;
    }
    @Override protected void updateWidgetNarration(
            NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, status.get());
    }
    @Override public List<Tips.FitText> fits() {
        refresh();
        // Reports the "status" entry with the shown and full text, the shown text's pixel width,
        // the available width and whether it was shortened.
        return List.of(new Tips.FitText("status", shown, full,
                Minecraft.getInstance().font.width(shown),
                width, !shown.equals(full)));
    }
}
