package dev.landetec.neoforge.client.ui;

import dev.landetec.common.UiLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * A grid of {@code 18px} item cells for picking one item id. A selected id that is
 * not among the choices gets its own first cell, marked in its corner. Hovering a
 * cell shows its name, the selected cell is outlined, and the arrow keys move the
 * selection through the grid.
 */
public final class ItemIconPicker extends AbstractWidget {
    public static final int CELL = 18;

    private final List<String> ids;
    private final boolean extra;
    private final Function<String, ItemStack> stack;
    private final Consumer<String> choose;
    private String selected;

    /**
     * @param ids the set to choose from
     * @param stack the id to a display stack for a cell render
     * @param tip the widget tooltip
     */
    public ItemIconPicker(List<String> ids, String selected, Function<String, ItemStack> stack,
                          Component tip, Consumer<String> choose) {
        // The widget starts eight cells wide and one cell tall until layout sizes it.
        super(0, 0, 8 * CELL, CELL, LodestarFrame.text("icon_picker"));
        // A selected id missing from the choices is prepended, so it is always cell 0.
        this.extra = !ids.contains(selected);
        ArrayList<String> grid = new ArrayList<>();
        if (extra) grid.add(selected);
        grid.addAll(ids);
        // The list is immutable, and cells() hands out this same list.
        this.ids = List.copyOf(grid);
        this.selected = selected;
        this.stack = stack;
        this.choose = choose;
        Tips.set(this, tip);
    }

    /**
     * The grid height for a column {@code width} wide showing {@code count} cells,
     * with the same column count the grid derives from its width.
     */
    public static int heightFor(int width, int count) {
        // This must match columns(). Width 100 gives 5 columns; 12 cells then need 3 rows, which
        // is 54 px.
        int columns = Math.max(1, width / CELL);
        return ((count + columns - 1) / columns) * CELL;
    }

    public String selected() {
        return selected;
    }

    public List<String> cells() {
        return ids;
    }

    private int columns() {
        return Math.max(1, width / CELL);
    }

    private int cellAt(double mx, double my) {
        // The int cast truncates toward zero, so a point just left of or above the grid would map
        // to column or row 0. The bounds check below rejects it.
        int column = (int) ((mx - getX()) / CELL);
        int row = (int) ((my - getY()) / CELL);
        // This rejects the strip to the right of the last full column when the width is not a
        // multiple of 18.
        if (mx < getX() || my < getY() || column >= columns()) return -1;
        int index = row * columns() + column;
        // An index past the last cell of a partial final row means no cell.
        return index < ids.size() ? index : -1;
    }

    private Component name(int index) {
        String id = ids.get(index);
        // The prepended extra cell is labelled by its raw id instead of an item name.
        return extra && index == 0 ? LodestarFrame.text("icon_saved_id", id)
            : stack.apply(id).getHoverName();
    }

    private void pick(int index) {
        // A negative index selects nothing and does not notify choose.
        if (index < 0) return;
        selected = ids.get(index);
        choose.accept(selected);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button picks.
        if (!active || !visible || button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !isMouseOver(mx, my)) return false;
        int index = cellAt(mx, my);
        // A click between cells is not handled.
        if (index < 0) return false;
        pick(index);
        playDownSound(Minecraft.getInstance().getSoundManager());
        return true;
    }

    /** Arrows follow the grid layout; anything else reaches the screen. */
    public boolean keyPressed(int key, int scanCode, int mods) {
        // selected is set only by the constructor, which ensures it is in the list, and by pick,
        // which takes from the list. So current is found.
        int current = ids.indexOf(selected);
        int next = switch (key) {
            case GLFW.GLFW_KEY_LEFT -> UiLayout.gridMove(current, ids.size(), columns(), -1, 0);
            case GLFW.GLFW_KEY_RIGHT -> UiLayout.gridMove(current, ids.size(), columns(), 1, 0);
            case GLFW.GLFW_KEY_UP -> UiLayout.gridMove(current, ids.size(), columns(), 0, -1);
            case GLFW.GLFW_KEY_DOWN -> UiLayout.gridMove(current, ids.size(), columns(), 0, 1);
            // -2 marks an unhandled key. A -1 move is still consumed but picks nothing.
            default -> -2;
        };
        if (next == -2) return false;
        // choose is notified even when the move lands on the same cell.
        pick(next);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Cell hit-testing only runs while the widget itself is hovered.
        int hovered = isHovered() ? cellAt(mouseX, mouseY) : -1;
        for (int i = 0; i < ids.size(); i++) {
            int cx = getX() + (i % columns()) * CELL;
            int cy = getY() + (i / columns()) * CELL;
            int fill = i == hovered ? 0xFF505050 : 0xFF2A2A2A;
            g.fill(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, fill);
            g.renderItem(stack.apply(ids.get(i)), cx + 1, cy + 1);
            // A small yellow corner mark flags the prepended saved id.
            if (extra && i == 0) g.fill(cx + CELL - 5, cy + 1, cx + CELL - 1, cy + 5, 0xFFFFE070);
            if (ids.get(i).equals(selected)) {
                g.renderOutline(cx, cy, CELL, CELL, 0xFFFFFFFF);
                // A second inner outline shows keyboard focus.
                if (isFocused()) g.renderOutline(cx + 1, cy + 1, CELL - 2, CELL - 2, 0xFFFFFFFF);
            }
        }
        // Show the hovered cell's name as a tooltip on the current screen.
        if (hovered >= 0) {
            Screen screen = Minecraft.getInstance().screen;
            if (screen != null) {
                // The tooltip is set per render pass on the screen, because it names the hovered
                // cell rather than the whole widget.
                screen.setTooltipForNextRenderPass(Tooltip.create(name(hovered))
                    .toCharSequence(Minecraft.getInstance()), DefaultTooltipPositioner.INSTANCE, true);
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        int index = ids.indexOf(selected);
        // If the selection is not found, the raw id is narrated.
        output.add(NarratedElementType.TITLE, LodestarFrame.text("narrate_icon",
            index < 0 ? Component.literal(selected) : name(index)));
        output.add(NarratedElementType.USAGE, LodestarFrame.text("narrate_icon_usage"));
    }
}
