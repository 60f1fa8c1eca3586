package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Place;
import dev.landetec.common.Point;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

/** Shared colours, text and drawing helpers for Lodestar's screens and overlays. */
final class LodestarUi {
    static final int TEXT = 0xFFFFFFFF;
    static final int MUTED = 0xFFB0B0B0;
    static final int ACCENT = 0xFFFFFFFF;
    /**
     * Order matters: the index is the 45° sector counted counterclockwise from east, as computed
     * by direction().
     */
    private static final String[] DIRECTIONS =
            {"e", "ne", "n", "nw", "w", "sw", "s", "se"};

    private LodestarUi() {}

    static MutableComponent text(String key, Object... args) {
        // Keys get the mod prefix, e.g. text("cancel") looks up "ui.lodestar_trail.cancel".
        return Component.translatable("ui.lodestar_trail." + key, args);
    }

    static String placeName(Place p) {
        // Empty or whitespace-only names fall back to coordinates.
        return p.name().isBlank() ? coordinates(p) : p.name();
    }

    static String coordinates(Place p) {
        Point at = p.destination().point();
        // Rounded to whole blocks, e.g. (12.6, 64.0, -3.2) gives "13, 64, -3". Locale.ROOT keeps
        // the digits the same in every locale.
        return String.format(Locale.ROOT, "%.0f, %.0f, %.0f", at.x(), at.y(), at.z());
    }

    static Component placeDetail(Place p) { return placeDetail(p, false); }

    static Component placeDetail(Place p, boolean compact) {
        Minecraft mc = Minecraft.getInstance();
        // Empty when there is no player or level, for example on a menu screen.
        if (mc.player == null || mc.level == null) return Component.empty();
        // A place in another dimension shows that dimension's name instead of a distance.
        if (!p.destination().inDimension(mc.level.dimension().location().toString()))
            return TrailClient.dimensionName(p.destination().dimension());
        Point from = TrailClient.point(mc.player.position());
        Point to = p.destination().point();
        return LodestarUi.text("row_distance", Math.round(from.distance(to)),
                LodestarUi.text((compact ? "dir_short_" : "dir_") + direction(from, to)));
    }

    /** Compass direction: 8 sectors, "north" toward -Z on the map. */
    static String direction(Point from, Point to) {
        // Z is negated because +Z points south on the map. That puts north at +90°, measured
        // counterclockwise from east.
        double angle = Math.atan2(-(to.z() - from.z()), to.x() - from.x());
        // Rounds to the nearest 45° sector, and floorMod wraps negative angles. For example, south
        // gives -π/2, which is -2, which becomes 6, so "s". Both ±π map to 4, so "w".
        int sector = Math.floorMod(Math.round(angle / (Math.PI / 4)), 8);
        return DIRECTIONS[sector];
    }

    /** Small square marker with a black outline: filled with the colour, or a hollow gray box when there is none. */
    static void dot(GuiGraphics g, int x, int y, Integer color) {
        // A black 8x8 square behind the 6x6 fill makes a 1px outline.
        g.fill(x - 1, y - 1, x + 7, y + 7, 0xFF000000);
        if (color == null) {
            g.fill(x, y, x + 6, y + 6, 0xFF505050);
            // Gray 6x6 with a black 4x4 inside, leaving a 1px gray ring.
            g.fill(x + 1, y + 1, x + 5, y + 5, 0xFF000000);
        } else {
            // Alpha is forced opaque, so color may be plain RGB.
            g.fill(x, y, x + 6, y + 6, 0xFF000000 | color);
        }
    }

    /** Fills a convex polygon as a triangle fan, each triangle sent as a quad, wound the same way whatever the input order. */
    static void polygon(GuiGraphics g, double[][] points, int color) {
        VertexConsumer out = g.bufferSource().getBuffer(RenderType.gui());
        Matrix4f matrix = g.pose().last().pose();
        double winding = 0;
        for (int i = 0; i < points.length; i++) {
            double[] a = points[i], b = points[(i + 1) % points.length];
            winding += a[0] * b[1] - b[0] * a[1]; // shoelace sum; its sign gives the winding
        }
        // Fans out from point 0. Fewer than three points draw nothing.
        for (int i = 1; i < points.length - 1; i++) {
            // Four vertices per triangle, the last repeated, for the quad-based gui buffer. The
            // order flips on positive winding so every triangle faces the same way.
            for (int index : winding > 0 ? new int[]{0, i + 1, i, i} : new int[]{0, i, i + 1, i + 1}) {
                double[] p = points[index];
                Compat.vertex(out, matrix, (float) p[0], (float) p[1], 0, color);
            }
        }
    }

    static void line(GuiGraphics g, double ax, double ay, double bx, double by,
                     double width, int color) {
        double dx = bx - ax, dy = by - ay;
        double length = Math.hypot(dx, dy);
        // Near-zero length is skipped to avoid dividing by zero.
        if (length < 0.001) return;
        // Half-width offset perpendicular to the segment. For example, (0,0)→(10,0) with width 2
        // gives sx=0, sy=1, a band from y=-1 to y=1.
        double sx = -dy / length * width / 2, sy = dx / length * width / 2;
        polygon(g, new double[][]{
                {ax + sx, ay + sy}, {bx + sx, by + sy},
                {bx - sx, by - sy}, {ax - sx, ay - sy}}, color);
    }

    /**
     * A small four-point star, scaled, rotated and centred at (x, y).
     */
    static void star(GuiGraphics g, double x, double y, double size, int color, double angle) {
        // Eight points: long spokes on the axes, short ones on the diagonals.
        double[][] shape = {
                {0, -1.25}, {0.2, -0.2}, {1, 0}, {0.2, 0.2},
                {0, 0.85}, {-0.2, 0.2}, {-0.85, 0}, {-0.2, -0.2}};
        // Rewrites the local shape array in place. It is rebuilt on every call.
        for (double[] p : shape) { // scale, rotate, then place
            double px = p[0] * size, py = p[1] * size;
            p[0] = x + px * Math.cos(angle) - py * Math.sin(angle);
            p[1] = y + px * Math.sin(angle) + py * Math.cos(angle);
        }
        // One triangle per edge from the centre, since the star is not convex and polygon() fills
        // only convex shapes.
        for (int i = 0; i < shape.length; i++)
            polygon(g, new double[][]{{x, y}, shape[i], shape[(i + 1) % shape.length]}, color);
    }

    /**
     * Grows by one entry per distinct id and is never cleared.
     */
    private static final Map<String, ItemStack> ICONS = new HashMap<>();

    /** The stack behind a place's icon id, cached; unknown or air ids show a map. */
    static ItemStack iconStack(String id) {
        return ICONS.computeIfAbsent(id, key -> {
            ResourceLocation location = ResourceLocation.tryParse(key);
            Item item = location == null ? null
                    : BuiltInRegistries.ITEM.getOptional(location).orElse(null);
            // Unparseable, unregistered and air ids all fall back to a map.
            return new ItemStack(item == null || item == Items.AIR ? Items.MAP : item);
        });
    }

    /** Renders a place's item icon centered at (x, y), 16px like a held item. */
    static void icon(GuiGraphics g, String id, int x, int y) {
        // renderItem draws 16x16 from its top-left corner, so -8 centres it.
        g.renderItem(iconStack(id), x - 8, y - 8);
    }

    static Component data(String value) {
        return Component.literal(value);
    }
}
