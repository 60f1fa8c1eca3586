/*
 * Provides thin wrappers over game calls for resource ids, coloured vertices, widget bounds,
 * vanilla checkbox and separator drawing, the pause-menu flag and a chunk-loaded test. Each method
 * forwards straight to the matching game call and keeps no state, apart from four fixed checkbox
 * sprite ids.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.joml.Matrix4f;

/**
 * Loader-specific wrappers around game calls, so shared code does not depend on
 * the exact API of this loader's game version.
 */
public final class Compat {
    private static final ResourceLocation BOX = ResourceLocation.withDefaultNamespace("widget/checkbox");
    private static final ResourceLocation BOX_HOT = ResourceLocation.withDefaultNamespace("widget/checkbox_highlighted");
    private static final ResourceLocation TICKED = ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
    private static final ResourceLocation TICKED_HOT = ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted");

    private Compat() {}

    public static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /**
     * This overload takes the colour as one packed int; the next one takes the four channels
     * separately.
     */
    public static void vertex(VertexConsumer out, Matrix4f matrix, float x, float y, float z, int argb) {
        out.addVertex(matrix, x, y, z).setColor(argb);
    }

    public static void vertex(VertexConsumer out, Matrix4f matrix, float x, float y, float z, int r, int g, int b, int a) {
        out.addVertex(matrix, x, y, z).setColor(r, g, b, a);
    }

    /** Sets a widget's position and size in one call. */
    public static void rect(AbstractWidget widget, int width, int height, int x, int y) {
        widget.setX(x);
        widget.setY(y);
        widget.setWidth(width);
        widget.setHeight(height);
    }

    /** Draws a checkbox from the vanilla sprites. */
    public static void checkbox(GuiGraphics g, boolean checked, boolean hot, int x, int y, int size) {
        // checked chooses the ticked pair of sprites, and hot chooses the highlighted variant
        // within that pair.
        g.blitSprite(checked ? (hot ? TICKED_HOT : TICKED) : (hot ? BOX_HOT : BOX), x, y, size, size);
    }

    /** Draws the in-world header and footer separators across the given width. */
    public static void separators(GuiGraphics g, int width, int headerY, int footerY) {
        // Each separator texture is declared as 32 by 2 pixels and drawn 2 pixels tall across the
        // full width at its given y.
        g.blit(Screen.INWORLD_HEADER_SEPARATOR, 0, headerY, 0.0F, 0.0F, width, 2, 32, 2);
        g.blit(Screen.INWORLD_FOOTER_SEPARATOR, 0, footerY, 0.0F, 0.0F, width, 2, 32, 2);
    }

    public static boolean showsPauseMenu(PauseScreen screen) {
        return screen.showsPauseMenu();
    }

    public static boolean chunkLoaded(ClientLevel level, int x, int z) {
        // Shifts block coordinates right by 4 to get chunk coordinates, then asks for a FULL chunk
        // with loading disabled. A chunk that is absent or not at FULL status returns null and
        // counts as not loaded.
        return level.getChunkSource().getChunk(x >> 4, z >> 4, ChunkStatus.FULL, false) != null;
    }
}
