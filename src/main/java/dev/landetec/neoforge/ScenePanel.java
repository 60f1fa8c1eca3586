/*
 * A display-only widget that draws a live preview of a guide appearance: a black background, a
 * GuideScene render inset by one pixel, a grey outline and a faint label along the bottom. The
 * appearance comes from the supplier on every frame and every inputsAt call, so edits elsewhere
 * show without rebuilding the widget.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Appearance;
import dev.landetec.common.ScenePlan;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;

/** Non-interactive live preview of the guide appearance. */
final class ScenePanel extends AbstractWidget {
    private final Supplier<Appearance> draft;

    ScenePanel(Supplier<Appearance> draft) {
        super(0, 0, 100, 80,
                LodestarUi.text("live_preview"));
        this.draft = draft;
        // Together with isMouseOver returning false, this keeps the panel from taking clicks or
        // hover.
        active = false;
    }

    @Override protected void renderWidget(
            GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        // The one-pixel inset leaves the border row free for the outline drawn next.
        GuideScene.render(g, getX() + 1, getY() + 1, width - 2, height - 2,
                draft.get(), GuideScene.now(), false);
        g.renderOutline(getX(), getY(), width, height, 0xFF606060);
        Font font = Minecraft.getInstance().font;
        // Drawn 11 pixels above the bottom edge in semi-transparent white, without shadow.
        g.drawString(font, LodestarUi.text("live_preview"), getX() + 4,
                getY() + height - 11, 0xA0FFFFFF, false);
    }

    /**
     * Uses the same draft and the same false flag as the render, at a caller-chosen time.
     */
    List<ScenePlan.Mark> inputsAt(double time) {
        return GuideScene.inputs(draft.get(), time, false);
    }

    @Override public boolean isMouseOver(double x, double y) {
        return false;
    }

    @Override protected void updateWidgetNarration(
            NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, LodestarUi.text("live_preview"));
    }
}
