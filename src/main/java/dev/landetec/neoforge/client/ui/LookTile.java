/*
 * Draws a clickable tile with art clipped to a 4:3 area above a one-line name strip. The art is
 * outlined twice in white while the supplied selection test is true. refit() shortens the name
 * lazily, both during rendering and when fits() is queried, and redoes the work only after the
 * width changes. When the name is cut, the tooltip is swapped for one that also carries the full
 * name. Pressing runs the supplied action, and narration reads the name with its selected or
 * unselected state.
 */
package dev.landetec.neoforge.client.ui;

import dev.landetec.common.TextFit;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A selectable tile: art above a name that is shortened to fit, with the full name
 * added to the tooltip when it is shortened.
 */
public class LookTile extends AbstractButton implements Tips.Fits {

    /**
     * Height in pixels of the name strip under the art.
     */
    public static final int NAME = 11;

    public interface Art {
        void draw(GuiGraphics graphics, int x, int y, int width, int height);
    }

    private final Component name;
    private final Component tip;
    private final Art art;
    private final BooleanSupplier selected;
    private final Runnable press;
    /**
     * -1 matches no real width, so the first refit() always runs.
     */
    private int fittedWidth = -1;
    private String shown = "";

    public LookTile(Component name, Art art, BooleanSupplier selected, Component tip, Runnable press) {
        super(0, 0, 60, 40, name);
        this.name = name;
        this.art = art;
        this.selected = selected;
        this.tip = tip;
        this.press = press;
        Tips.set(this, tip);
    }

    public boolean selected() {
        return selected.getAsBoolean();
    }

    /** The art is 4:3, so the tile's height follows its width, plus the name strip. */
    public static int height(int width) {
        // A tile 80 wide is 80 × 3 / 4 + 11 = 71 tall.
        return width * 3 / 4 + NAME;
    }

    private void refit() {
        if (fittedWidth == width) return;
        Font font = Minecraft.getInstance().font;
        // Width minus 2 leaves a pixel of margin on each side of the name.
        shown = TextFit.shorten(name.getString(), width - 2, font::width);
        // The tooltip is rebuilt together with the shown text, so a cut name always has its full
        // form in the tooltip and an uncut one keeps the plain tip.
        Tips.set(this, shown.equals(name.getString()) ? tip : Tips.withLabel(this.name, tip));
        fittedWidth = width;
    }

    @Override
    public void onPress() {
        press.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        refit();
        Font font = Minecraft.getInstance().font;
        int artHeight = height - NAME;
        boolean hot = isHoveredOrFocused();
        boolean selected = selected();
        graphics.fill(getX(), getY(), getX() + width, getY() + artHeight, 0xFF101418);
        graphics.fill(getX(), getY() + artHeight, getX() + width, getY() + height, 0xFF181818);
        // The clip stays 1 px inside the art area, so art cannot paint over the outline drawn
        // next.
        graphics.enableScissor(getX() + 1, getY() + 1, getX() + width - 1, getY() + artHeight - 1);
        art.draw(graphics, getX() + 1, getY() + 1, width - 2, artHeight - 2);
        graphics.disableScissor();
        if (selected) {
            // A selected tile gets a 2 px white frame made of two nested outlines; otherwise a
            // single outline brightens on hover or focus.
            graphics.renderOutline(getX(), getY(), width, artHeight, 0xFFFFFFFF);
            graphics.renderOutline(getX() + 1, getY() + 1, width - 2, artHeight - 2, 0xFFFFFFFF);
        } else {
            graphics.renderOutline(getX(), getY(), width, artHeight, hot ? 0xFFA0A0A0 : 0xFF404040);
        }
        // The name is brightest on the selected tile, lighter when hovered or focused.
        int color = selected ? LodestarFrame.TEXT : hot ? 0xFFE0E0E0 : LodestarFrame.MUTED;
        graphics.drawCenteredString(font, shown, getX() + width / 2, getY() + artHeight + 2, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE,
                LodestarFrame.text("narrate_tile", name,
                        LodestarFrame.text(selected() ? "narrate_selected" : "narrate_unselected")));
        defaultButtonNarrationText(output);
    }

    @Override
    public List<Tips.FitText> fits() {
        refit();
        String full = name.getString();
        // Reports the shown and full name, the drawn width against the width - 2 room, and whether
        // the tooltip holds the full name.
        return List.of(new Tips.FitText("tile " + full, shown, full,
                Minecraft.getInstance().font.width(shown), width - 2, Tips.holds(this, full)));
    }
}
