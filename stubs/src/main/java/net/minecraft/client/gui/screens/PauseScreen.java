// Stand-in for Minecraft's PauseScreen: only what Lodestar calls; the game menu's buttons are laid out as in the
// game (Back to Game closes it; the others lead to screens the stand-ins do not have and do nothing).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) return;
        // A 204-wide grid of 20-high rows 4 apart, centred, a quarter of the way down.
        int left = (width - 204) / 2;
        int top = (height - 116) / 4;
        add("menu.returnToGame", left, top, 204, button -> minecraft.setScreen(null));
        add("gui.advancements", left, top + 24, 98, null);
        add("gui.stats", left + 106, top + 24, 98, null);
        add("menu.sendFeedback", left, top + 48, 98, null);
        add("menu.reportBugs", left + 106, top + 48, 98, null);
        add("menu.options", left, top + 72, 98, null);
        add(minecraft.hasSingleplayerServer() ? "menu.shareToLan" : "menu.playerReporting", left + 106, top + 72, 98,
                null);
        add(minecraft.hasSingleplayerServer() ? "menu.returnToMenu" : "menu.disconnect", left, top + 96, 204, null);
    }

    private void add(String key, int x, int y, int width, Button.OnPress press) {
        addRenderableWidget(Button.builder(Component.translatable(key), press == null ? button -> {} : press)
                .bounds(x, y, width, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (showPauseMenu) super.renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title sits above the grid.
        graphics.drawCenteredString(font, title, width / 2, showPauseMenu ? (height - 116) / 4 - 12 : 10, 0xFFFFFF);
    }
}
