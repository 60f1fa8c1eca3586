// Stand-in for Xaero's World Map GuiRightClickMenu: only what Lodestar calls.
package xaero.map.gui.dropdown.rightclick;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import xaero.map.gui.GuiMap;
import xaero.map.gui.IRightClickableElement;

public class GuiRightClickMenu {
    static final int ROW = 12;
    private final IRightClickableElement target;
    private final ArrayList<RightClickOption> options;
    private final GuiMap screen;
    private final int x, y, w;

    private GuiRightClickMenu(IRightClickableElement target, ArrayList<RightClickOption> options, GuiMap screen, int x, int y, int w) {
        this.target = target;
        this.options = options;
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.w = w;
    }

    public static GuiRightClickMenu getMenu(IRightClickableElement target, GuiMap screen, int x, int y, int w) {
        return new GuiRightClickMenu(target, target.getRightClickOptions(), screen, x, y, w);
    }

    public IRightClickableElement getTarget() {
        return target;
    }

    public ArrayList<RightClickOption> getOptions() {
        return options;
    }

    public void render(GuiGraphics graphics) {
        graphics.fill(x, y, x + w, y + options.size() * ROW, 0xC0000000);
        for (int i = 0; i < options.size(); i++) {
            graphics.drawString(Minecraft.getInstance().font, options.get(i).getDisplayName(), x + 2, y + 2 + i * ROW, 0xFFFFFFFF, false);
        }
    }

    // A left click on a row runs that option; true when the click was inside the menu.
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + options.size() * ROW) return false;
        options.get((int) (mouseY - y) / ROW).onAction(screen);
        return true;
    }
}
