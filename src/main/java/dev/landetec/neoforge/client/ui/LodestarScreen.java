package dev.landetec.neoforge.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base for the mod's screens. Focus is cleared when widgets are cleared, and after each
 * click or key press a focus that no longer belongs to the children is replaced by an
 * active, visible child with the same rectangle, or cleared.
 */
public abstract class LodestarScreen extends Screen {

    protected LodestarScreen(Component title) {
        super(title);
    }

    @Override
    protected void clearWidgets() {
        // Focus and dragging are reset so they never point at a removed widget.
        setFocused(null);
        setDragging(false);
        super.clearWidgets();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean handled = dispatchClick(mouseX, mouseY, button);
        // A click may replace widgets, so a focus left outside children() is repaired afterwards.
        repairFocus(getFocused());
        return handled;
    }

    protected boolean dispatchClick(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The focus is captured before the key is handled, because the handler may rebuild the
        // screen and discard it.
        GuiEventListener previous = getFocused();
        boolean handled = super.keyPressed(keyCode, scanCode, modifiers);
        repairFocus(previous);
        return handled;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The default background is skipped; screens draw it through menuBackground(). */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void menuBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    /** Lets subclasses consume wheel input before the widgets see it. */
    protected boolean scrolled(double mouseX, double mouseY, double scrollY) {
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Subclass scrolling runs first; the default handling sees the wheel only when scrolled()
        // returns false.
        return scrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void repairFocus(GuiEventListener previous) {
        // When the input opened another screen, this one leaves focus alone.
        if (minecraft.screen != this) return;
        if (getFocused() != null && children().contains(getFocused())) return;

        GuiEventListener replacement = null;
        if (previous instanceof AbstractWidget old) {
            // The first active, visible child with the old rectangle takes focus, otherwise focus
            // is cleared.
            replacement = children().stream()
                    .filter(child -> child instanceof AbstractWidget current
                            && current.active && current.visible
                            && current.getX() == old.getX() && current.getY() == old.getY()
                            && current.getWidth() == old.getWidth() && current.getHeight() == old.getHeight())
                    .findFirst().orElse(null);
        }
        setFocused(replacement);
        setDragging(false);
    }
}
