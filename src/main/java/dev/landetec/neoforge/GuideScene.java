/*
 * Draws a preview of the trail look inside a GUI rectangle. Time is snapped to quarter steps and
 * the list of marks for an appearance is fetched from a small LRU cache, falling back to
 * ScenePlan. Unless only the trail is shown, a backdrop is painted first: a sky gradient, a tree,
 * cached ground runs and a lodestone item. Mesh marks are then drawn in plan units under a scaled
 * pose with a fixed camera. After the pose is popped, flat marks (arrow, label, off tag) are drawn
 * in pixel space at the same origin and scale.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Appearance;
import dev.landetec.common.Lists;
import dev.landetec.common.Point;
import dev.landetec.common.ScenePlan;
import dev.landetec.common.TrailColor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Deterministic screen-space adapter for the shared preview plan. */
final class GuideScene {
    private static final ItemStack MARKER = new ItemStack(Items.LODESTONE);
    private static final double STEPS = 4;

    private GuideScene() {
    }

    /**
     * Milliseconds divided by 50 gives game ticks: 1000 ms becomes 20.
     */
    static double now() { return Util.getMillis() / 50.0; }
    /**
     * A custom palette parses the two stored colour strings. A rainbow palette passes zero colours
     * with the rainbow flag set. Any other palette uses its fixed pair.
     */
    static ScenePlan.Colours colours(Appearance a) {
        ColorPalette p = ColorPalette.valueOf(a.palette());
        if (p == ColorPalette.CUSTOM) return new ScenePlan.Colours(TrailColor.parse(a.primary()), TrailColor.parse(a.secondary()), false);
        if (p == ColorPalette.RAINBOW) return new ScenePlan.Colours(0, 0, true);
        return new ScenePlan.Colours(p.primary, p.secondary, false);
    }
    private record PlanKey(Appearance appearance, ScenePlan.Colours colours, double time, boolean trailOnly) {}
    /**
     * With access order on, every lookup refreshes an entry. Once there are more than 48 entries,
     * the least recently used one is dropped.
     */
    private static final Map<PlanKey, List<ScenePlan.Mark>> PLANS =
            new LinkedHashMap<>(32, .75f, true) {
                protected boolean removeEldestEntry(Map.Entry<PlanKey, List<ScenePlan.Mark>> eldest) {
                    return size() > 48;
                }
            };
    static List<ScenePlan.Mark> inputs(Appearance a, double time, boolean trailOnly) {
        // With reduced motion the time is zeroed, so every frame shares one key and the scene
        // stays still. The colours are part of the key, so a palette change gets its own entry.
        PlanKey key = new PlanKey(a, colours(a), a.reducedMotion() ? 0 : time, trailOnly);
        return PLANS.computeIfAbsent(key, k -> ScenePlan.plan(
                k.appearance(), k.colours(), k.time(), k.trailOnly()));
    }

    static void render(GuiGraphics g, int x, int y, int w, int h, Appearance a,
            double rawTime, boolean trailOnly) {
        // Rounds time down to quarter ticks, which limits cache keys to four per tick; for example
        // 7.63 becomes 7.5.
        rawTime = Math.floor(rawTime * STEPS) / STEPS;
        List<ScenePlan.Mark> plan = inputs(a, rawTime, trailOnly);
        // The plan is fitted into a box 6.5 units wide and 4.6 tall. For example, w=260 and h=138
        // give min(40, 30) = 30 pixels per unit.
        double scale = Math.min(w / 6.5, h / 4.6);
        double ox = x + w / 2.0, oy = y + h * (trailOnly ? 0.42 : 0.55);
        g.enableScissor(x, y, x + w, y + h);
        if (!trailOnly) scenery(g, x, y, w, h, scale, ox, oy);

        // Earlier GUI draws are flushed before switching to the preview render type, so they land
        // beneath the mesh.
        g.flush();
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(ox, oy, 0); pose.scale((float) scale, (float) scale, 1f);
        VertexConsumer out = g.bufferSource().getBuffer(TrailRenderType.PREVIEW);
        Matrix4f m = pose.last().pose();
        // Up is negative y because screen y grows downward. Band-like marks use up as their side
        // vector, so they widen vertically.
        Vec3 right = new Vec3(1, 0, 0), up = new Vec3(0, -1, 0), camera = new Vec3(0, 0, 10);
        for (ScenePlan.Mark p : plan) {
            Point at = new Point(p.x(), p.y(), 0), to = new Point(p.x2(), p.y2(), 0);
            switch (p.kind()) {
                case BAND -> TrailGeometry.band(out, m, at, to, camera, up, p.size(),
                        p.color(), p.color(), p.alpha(), p.alpha());
                case SILK -> GuideArt.silk(out, m, at, to, camera, up, p.size(),
                        p.color(), p.color(), p.alpha(), p.alpha());
                case SLIVER -> GuideArt.sliver(out, m, at, camera, right, up, p.size(),
                        p.angle(), p.color(), p.alpha());
                case GLOW, MOTE -> TrailGeometry.glow(out, m, at, camera, right, up, p.size(), p.color(),
                        p.alpha());
                // Unlike the cue bars below, which pass the alpha twice, this strip passes 0 as
                // the first alpha argument.
                case STRIP -> TrailGeometry.strip(out, m, at, to, camera, up, p.size(), p.color(),
                        0, p.alpha());
                case RING -> TrailGeometry.ring(out, m, at, camera, right, up, p.size(), p.angle(),
                        p.color(), p.alpha());
                case STAR, SPARKLE -> {
                    GuideArt.star(out, m, at, camera, right, up, p.size(),
                            p.angle(), p.color(), p.alpha());
                }
                case LIGHT -> GuideArt.light(
                        out, m, at, camera, right, up, p.size(), p.color(), p.alpha());
                // Draws a ring with two upright bars at ±0.27 of the size. Each bar spans 0.9 of
                // the size and is 0.16 of it wide.
                case CUE -> {
                    TrailGeometry.ring(out, m, at, camera, right, up, p.size(), 0, p.color(), p.alpha());
                    for (int side : new int[]{-1, 1}) {
                        Point center = new Point(at.x() + side * p.size() * .27, at.y(), 0);
                        TrailGeometry.strip(out, m, new Point(center.x(), center.y() + p.size() * .45, 0),
                                new Point(center.x(), center.y() - p.size() * .45, 0),
                                camera, right, p.size() * .16, p.color(), p.alpha(), p.alpha());
                    }
                }
                default -> { }
            }
        }
        // The mesh must be flushed and the scale popped before the pixel-space pass, which
        // rebuilds positions from ox, oy and scale itself.
        g.flush();
        pose.popPose();
        var font = Minecraft.getInstance().font;
        for (ScenePlan.Mark p : plan) {
            int px = (int) Math.round(ox + p.x() * scale), py = (int) Math.round(oy + p.y() * scale);
            // Flat marks shrink in panels shorter than 140 pixels; for example h=70 halves them.
            double metric = p.size() * Math.min(1.0, h / 140.0);
            switch (p.kind()) {
                case ARROW -> {
                    pose.pushPose(); pose.translate(px, py, 0f); pose.scale((float) metric, (float) metric, 1f);
                    GuidanceHud.drawMesh(g, p.angle(), p.color(), p.vibrant(), p.alpha());
                    pose.popPose();
                }
                case LABEL -> {
                    // The distance shown is a fixed sample value of 42.
                    var label = Component.translatable("hud.lodestar_trail.distance", 42);
                    pose.pushPose(); pose.translate(px, py + 16 * metric, 0); pose.scale((float) (.65 * metric), (float) (.65 * metric), 1f);
                    // The alpha fraction becomes the top colour byte: alpha 1 gives 255 shifted
                    // left by 24, ORed with the RGB colour.
                    g.drawString(font, label, -font.width(label) / 2, 0, ((int) (p.alpha() * 255) << 24) | p.color(), true);
                    pose.popPose();
                }
                case OFF_TAG -> {
                    var label = LodestarUi.text("scene_off"); pose.pushPose(); pose.translate(px, py, 0f);
                    // A translucent dark backing 2 pixels wider on each side keeps the tag
                    // readable over the scene.
                    pose.scale(.75f, .75f, 1f); int labelWidth = font.width(label); g.fill(-2, -2, labelWidth + 2, 9, 0xA0000000);
                    g.drawString(font, label, 0, 0, 0xFFD0D0D0, false); pose.popPose();
                }
                default -> { }
            }
        }
        g.disableScissor();
    }

    private static void scenery(GuiGraphics g, int x, int y, int w, int h, double scale, double ox, double oy) {
        g.fillGradient(x, y, x + w, y + h, 0xFF141C2C, 0xFF243248);

        // The tree stands at plan x -2.05 on the ground height there. Its trunk is at least 2
        // pixels wide and 0.7 units tall.
        double treeX = -2.05, treeGround = ScenePlan.ground(treeX);
        int tx = (int) Math.round(ox + treeX * scale), base = (int) Math.round(oy + treeGround * scale);
        int trunk = Math.max(2, (int) (scale * 0.12)), crown = Math.max(6, (int) (scale * 0.42));
        g.fill(tx - trunk / 2, base - (int) (scale * 0.7), tx + trunk / 2 + 1, base, 0xFF1A2418);
        for (int i = 0; i < crown; i++) {
            // Each crown row is a chord of a circle with diameter crown. For example, crown=10
            // gives half-width 0 at row 0 and 5 at row 5.
            int half = (int) Math.round(Math.sqrt(Math.max(0, crown * crown - (2 * i - crown) * (2 * i - crown))) / 2.0);
            g.fill(tx - half, base - (int) (scale * 0.7) - crown + i, tx + half + 1,
                    base - (int) (scale * 0.7) - crown + i + 1, 0xFF1E2E1F);
        }

        GroundKey key = new GroundKey(x, y, w, h, scale, ox, oy);
        // Ground runs are recomputed only when the rectangle, scale or origin changes.
        if (!key.equals(groundKey)) { ground = groundRuns(x, w, scale, ox, oy); groundKey = key; }
        VertexConsumer out = g.bufferSource().getBuffer(RenderType.gui());
        var matrix = g.pose().last().pose();
        for (int i = 0; i < ground.length; i += 3) {
            // Each run fills from the ground line down to the bottom of the panel in dark green,
            // then adds a 2-pixel lighter strip on top.
            quad(out, matrix, ground[i], ground[i + 2], ground[i + 1], y + h, 0xFF2B4F28);
            quad(out, matrix, ground[i], ground[i + 2], ground[i + 1], ground[i + 2] + 2, 0xFF5C9A45);
        }
        g.flush();
        int markerX = (int) Math.round(ox + ScenePlan.MARKER_X * scale), markerY = (int) Math.round(oy + ScenePlan.ground(ScenePlan.MARKER_X) * scale);
        // The 16-pixel item is offset so it sits centred on the ground point.
        g.renderItem(MARKER, markerX - 8, markerY - 16);
    }

    private record GroundKey(int x, int y, int w, int h, double scale, double ox, double oy) {}
    private static GroundKey groundKey;
    private static int[] ground = new int[0];
    /**
     * Samples the ground height for each pixel column and merges neighbouring columns with equal
     * height into triples of start, exclusive end and y. For example, columns 10–12 at y=80 and
     * column 13 at y=81 give [10,13,80, 13,14,81].
     */
    private static int[] groundRuns(int x, int w, double scale, double ox, double oy) {
        ArrayList<int[]> runs = new ArrayList<>();
        for (int px = x; px < x + w; px++) {
            double worldX = (px - ox) / scale;
            int y = (int) Math.round(oy + ScenePlan.ground(worldX) * scale);
            if (runs.isEmpty() || Lists.last(runs)[2] != y || Lists.last(runs)[1] != px)
                runs.add(new int[] {px, px + 1, y});
            else Lists.last(runs)[1]++;
        }
        int[] flat = new int[runs.size() * 3];
        for (int i = 0; i < runs.size(); i++) System.arraycopy(runs.get(i), 0, flat, i * 3, 3);
        return flat;
    }
    /**
     * Emits the corners in the order top-left, bottom-left, bottom-right, top-right, as one GUI
     * quad.
     */
    private static void quad(VertexConsumer out, Matrix4f m, int x0, int y0,
            int x1, int y1, int color) {
        Compat.vertex(out, m, x0, y0, 0f, color);
        Compat.vertex(out, m, x0, y1, 0f, color);
        Compat.vertex(out, m, x1, y1, 0f, color);
        Compat.vertex(out, m, x1, y0, 0f, color);
    }
}
