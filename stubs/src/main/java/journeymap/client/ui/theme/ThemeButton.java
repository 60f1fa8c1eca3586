// Stand-in for JourneyMap's ThemeButton: only what Lodestar uses.
package journeymap.client.ui.theme;

import journeymap.api.v2.client.fullscreen.IThemeButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ThemeButton extends Button implements IThemeButton {
    protected ResourceLocation icon;
    protected final Theme theme;

    public ThemeButton(Theme theme, String label, ResourceLocation icon, int x, int y, IThemeButton.Action action) {
        super(x, y, 20, 20, Component.literal(label), b -> action.doAction((IThemeButton) b), DEFAULT_NARRATION);
        this.theme = theme;
        this.icon = icon;
    }

    @Override
    public void setEnabled(boolean enabled) {
        active = enabled;
    }

    public Theme.ColorSpec getIconColor(boolean mouseOver) {
        return !active ? theme.iconOff : mouseOver ? theme.iconHover : theme.iconOn;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        // The icon is drawn untinted, with getIconColor not used here, unlike JourneyMap's
        // ThemeButton, which tints it by state from the theme.
        graphics.blit(icon, getX() + 2, getY() + 2, 0, 0, 16, 16, 16, 16);
    }
}
