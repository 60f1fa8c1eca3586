// Stand-in for Xaero's World Map GuiTexturedButton: only what Lodestar calls.
package xaero.map.gui;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import xaero.lib.client.gui.widget.Tooltip;

public class GuiTexturedButton extends Button {
    protected final int textureX, textureY, textureW, textureH;
    protected final ResourceLocation texture;
    protected final Supplier<Tooltip> tooltipSupplier;

    public GuiTexturedButton(int x, int y, int w, int h, int textureX, int textureY, int textureW, int textureH,
            ResourceLocation texture, Button.OnPress onPress, Supplier<Tooltip> tooltipSupplier) {
        super(x, y, w, h, Component.empty(), onPress, DEFAULT_NARRATION);
        this.textureX = textureX;
        this.textureY = textureY;
        this.textureW = textureW;
        this.textureH = textureH;
        this.texture = texture;
        this.tooltipSupplier = tooltipSupplier;
    }

    // The background, the icon region centred on it, and the tooltip while hovered.
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        graphics.blit(texture, getX() + (width - textureW) / 2, getY() + (height - textureH) / 2,
                textureX, textureY, textureW, textureH, 256, 256);
        Tooltip tooltip = tooltipSupplier == null ? null : tooltipSupplier.get();
        Minecraft mc = Minecraft.getInstance();
        if (isHovered() && tooltip != null && mc.screen != null) mc.screen.setTooltipForNextRenderPass(tooltip.getText());
    }
}
