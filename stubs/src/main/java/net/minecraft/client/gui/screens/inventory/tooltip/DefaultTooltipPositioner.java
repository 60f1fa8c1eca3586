// Stand-in for Minecraft's DefaultTooltipPositioner: only what Lodestar calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {
    }

    @Override
    public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth,
            int tooltipHeight) {
        // Up and to the right of the mouse, turned back inside the screen.
        Vector2i at = new Vector2i(mouseX, mouseY).add(12, -12);
        if (at.x + tooltipWidth > screenWidth) at.x = Math.max(at.x - 24 - tooltipWidth, 4);
        if (at.y + tooltipHeight + 3 > screenHeight) at.y = screenHeight - tooltipHeight - 3;
        return at;
    }
}
