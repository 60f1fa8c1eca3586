// Stand-in for Minecraft's Screen (as NeoForge patches it: init posts ScreenEvent.Init.Post): only what Lodestar
// calls, plus the input methods a host drives it through.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.InputType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    public static final ResourceLocation INWORLD_HEADER_SEPARATOR =
            ResourceLocation.withDefaultNamespace("textures/gui/inworld_header_separator.png");
    public static final ResourceLocation INWORLD_FOOTER_SEPARATOR =
            ResourceLocation.withDefaultNamespace("textures/gui/inworld_footer_separator.png");

    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;
    private List<FormattedCharSequence> tooltip;
    private ClientTooltipPositioner tooltipPositioner;

    protected Screen(Component title) {
        this.title = title;
    }

    // ---- lifecycle ----

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
            setInitialFocus();
            postInit();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        init();
        setInitialFocus();
        postInit();
    }

    private void postInit() {
        // Only the Post event is posted here. NeoForge's own Screen also posts a cancellable
        // ScreenEvent.Init.Pre before init, and cancelling it skips init; this stub never posts
        // that event.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget));
    }

    protected void init() {
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    // ---- widgets ----

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** What ScreenEvent.Init.Post's addListener does. */
    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.add(renderable);
        children.add(listener);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    // ---- focus ----

    /** The game's focus paths, for flat screens: a widget takes focus when active, visible and not yet focused. */
    private static boolean canTakeFocus(GuiEventListener listener) {
        return listener instanceof AbstractWidget widget && widget.active && widget.visible && !widget.isFocused();
    }

    private void changeFocus(GuiEventListener listener) {
        clearFocus();
        setFocused(listener);
    }

    public void clearFocus() {
        GuiEventListener focused = getFocused();
        if (focused != null) {
            setFocused(null);
            focused.setFocused(false);
        }
    }

    protected void setInitialFocus() {
        if (minecraft.getLastInputType().isKeyboard()) tabFocus(true);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        if (canTakeFocus(listener)) changeFocus(listener);
    }

    /** Moves focus to the next (or previous) child in tab order; at the end it starts over. */
    private void tabFocus(boolean forward) {
        List<GuiEventListener> order = new ArrayList<>(children);
        order.sort(Comparator.comparingInt(GuiEventListener::getTabOrderGroup));
        int at = order.indexOf(getFocused());
        GuiEventListener next = step(order, at < 0 ? (forward ? -1 : order.size()) : at, forward);
        if (next == null) {
            clearFocus();
            next = step(order, forward ? -1 : order.size(), forward);
        }
        if (next != null) changeFocus(next);
    }

    private static GuiEventListener step(List<GuiEventListener> order, int from, boolean forward) {
        for (int i = from + (forward ? 1 : -1); i >= 0 && i < order.size(); i += forward ? 1 : -1) {
            if (canTakeFocus(order.get(i))) return order.get(i);
        }
        return null;
    }

    // ---- input ----

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Only Tab moves focus in this stub. The game also moves focus with the arrow keys, but
        // here they fall through and return false.
        if (keyCode == 258) {
            minecraft.setLastInputType(InputType.KEYBOARD_TAB);
            tabFocus((modifiers & 1) == 0);
        }
        return false;
    }

    // ---- rendering ----

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The in-world menu background: a dark translucent fill over the screen. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The stub draws one flat translucent fill. The game's menu background instead blurs what
        // lies behind the screen, and draws the panorama when no level is loaded.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    /** Renders, then draws the tooltip offered during the frame, if any. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null) {
            graphics.renderTooltip(font, tooltip, tooltipPositioner, mouseX, mouseY);
            tooltip = null;
            tooltipPositioner = null;
        }
    }

    public void setTooltipForNextRenderPass(List<FormattedCharSequence> lines, ClientTooltipPositioner positioner,
            boolean override) {
        if (tooltip == null || override) {
            tooltip = lines;
            tooltipPositioner = positioner;
        }
    }

    public void setTooltipForNextRenderPass(Tooltip tooltip, ClientTooltipPositioner positioner, boolean override) {
        setTooltipForNextRenderPass(tooltip.toCharSequence(minecraft), positioner, override);
    }

    public void setTooltipForNextRenderPass(Component text) {
        setTooltipForNextRenderPass(font.split(text, Math.max(width / 2, 200)), DefaultTooltipPositioner.INSTANCE,
                true);
    }
}
