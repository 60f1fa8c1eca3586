// Stand-in for Minecraft's GuiGraphics: draws nothing; records every text, texture and item at its position after
// the pose, unless the scissor hides it whole, so what was shown can be read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2ic;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(String text, int x, int y) {}
    public record Blit(ResourceLocation texture, int x, int y) {}
    public record Item(ItemStack stack, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** Each entry is {x1, y1, x2, y2}, already intersected with the one beneath. */
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    private int[] at(int x, int y) {
        // Positions are rounded to whole pixels after the pose here, while the game hands the pose
        // to the renderer and keeps the transformed coordinates as floats.
        Vector3f p = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return new int[] {Math.round(p.x), Math.round(p.y)};
    }

    /** Whether any of the rectangle (after the pose) lies inside the scissor. */
    private boolean shown(int[] from, int width, int height) {
        int[] box = scissors.peek();
        return box == null || from[0] < box[2] && from[0] + width > box[0] && from[1] < box[3] && from[1] + height > box[1];
    }

    // Fills, gradients and sprites are not read back.
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        int[] p = at(x, y);
        if (shown(p, font.width(text), font.lineHeight)) texts.add(new Text(text, p[0], p[1]));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        int[] p = at(x, y);
        if (shown(p, width, height)) blits.add(new Blit(texture, p[0], p[1]));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int[] p = at(x, y);
        if (shown(p, 16, 16)) items.add(new Item(stack, p[0], p[1]));
    }

    /** A dark box with one text per line, placed by the positioner. */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, ClientTooltipPositioner positioner,
            int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (FormattedCharSequence line : lines) width = Math.max(width, font.width(line));
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        Vector2ic p = positioner.positionTooltip(guiWidth(), guiHeight(), mouseX, mouseY, width, height);
        // The game lifts the tooltip above the rest of the screen and draws a bordered background;
        // here only this fill, whose body is empty, stands for both.
        fill(p.x() - 3, p.y() - 3, p.x() + width + 3, p.y() + height + 3, 0xF0100010);
        int y = p.y();
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), p.x(), y, -1, true);
            y += i == 0 ? 12 : 10;
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] next = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            next = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]),
                    Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(next);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] box = scissors.peek();
        return box == null || x >= box[0] && x < box[2] && y >= box[1] && y < box[3];
    }
}
