/*
 * Draws a small solid-looking arrow at the top centre of the HUD, turned toward the guidance
 * target relative to the player's view yaw, with a distance or above/below label under it. The
 * arrow is an eight-point outline extruded into top and bottom layers, capped by a ridge and a
 * highlight stripe. Every vertex is rotated by the bearing and tilted into screen space by
 * project. drawMesh sorts the faces by average depth and gives every face the same winding before
 * emitting GUI quads.
 */
package dev.landetec.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landetec.common.Destination;
import dev.landetec.common.GuidanceBearing;
import dev.landetec.common.Point;
import dev.landetec.common.TrailMath;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/** Renders the HUD arrow and distance label of the arrow guidance mode. */
final class GuidanceHud {
    private final TrailClient client;
    /**
     * Arrow-local x and z pairs; the tip at z -1.45 is the forward end.
     */
    private static final double[][] OUTLINE = {
        {0.00, -1.45}, {0.35, -0.05}, {0.16, 0.12}, {0.22, 0.65},
        {0.00, 0.85}, {-0.22, 0.65}, {-0.16, 0.12}, {-0.35, -0.05}
    };

    /**
     * Screen-space x and y plus a depth used only for sorting.
     */
    private record Vertex(double x, double y, double depth) {}
    private record Face(Vertex[] vertices, int color) {
        double depth() {
            double sum = 0;
            for (Vertex v : vertices) sum += v.depth;
            return sum / vertices.length;
        }
    }

    GuidanceHud(TrailClient client) {
        this.client = client;
    }

    void render(GuiGraphics gui, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (!ClientConfig.NAVIGATION.get().arrow() || mc.player == null || mc.level == null
            || mc.screen != null || mc.options.hideGui || client.book() == null) return;
        Destination target = client.guidanceTarget();
        if (target == null || !target.inDimension(mc.level.dimension().location().toString())) return;
        Point player = TrailClient.point(mc.player.getPosition(partial));
        double distance = player.distance(target.point());
        double alpha = client.opacity(partial);
        // Hidden inside the arrival radius or when almost fully transparent.
        if (distance <= client.arrivalRadius() || alpha <= 0.02) return;

        double yaw = Mth.rotLerp(partial, mc.player.yRotO, mc.player.getYRot());
        double bearing = GuidanceBearing.relativeRadians(player, target.point(), yaw);
        boolean vertical = GuidanceBearing.vertical(player, target.point());
        // When the target is judged to lie mostly above or below, the arrow points straight ahead
        // and the label names the direction instead.
        if (vertical) bearing = 0.0;
        MutableComponent label = vertical
            ? Component.translatable(target.point().y() > player.y()
                ? "hud.lodestar_trail.above" : "hud.lodestar_trail.below", Math.round(distance))
            : Component.translatable("hud.lodestar_trail.distance", Math.round(distance));
        float scale = ClientConfig.HUD_SCALE.get().floatValue();
        // Clamps the configured top so the arrow and label, about 58 scaled pixels tall, stay on
        // screen; a GUI height of 240 at scale 1 allows at most 182.
        int top = Math.min(ClientConfig.HUD_TOP.get(), Math.max(0, gui.guiHeight() - (int) (58 * scale)));
        PoseStack pose = gui.pose();
        pose.pushPose();
        pose.translate(gui.guiWidth() / 2.0f, top + 20 * scale, 0);
        pose.scale(scale, scale, 1);
        drawMesh(gui, bearing, TrailColors.at(0, (double) mc.level.getGameTime() + partial),
            ClientConfig.VIBRANT.get(), alpha);
        pose.pushPose();
        pose.translate(0, 16, 0);
        pose.scale(0.65f, 0.65f, 1);
        // The faded alpha goes into the top byte of the label colour.
        gui.drawString(mc.font, label, -mc.font.width(label) / 2, 0,
            ((int) (alpha * 255) << 24) | 0xe4f8ff, true);
        pose.popPose();
        pose.popPose();
    }

    /**
     * Draws the arrow mesh as quads sorted back to front; triangular faces
     * repeat their last vertex, and every face is emitted with the same winding.
     */
    static void drawMesh(GuiGraphics gui, double bearing, int color, boolean vibrant, double alpha) {
        var faces = mesh(bearing, color, vibrant);
        // Faces are emitted in ascending average depth, matching the back-to-front order described
        // above.
        faces.sort(Comparator.comparingDouble(Face::depth));
        VertexConsumer vertices = gui.bufferSource().getBuffer(RenderType.gui());
        Matrix4f matrix = gui.pose().last().pose();
        for (Face face : faces) {
            int argb = (int) (255 * TrailMath.clamp(alpha)) << 24 | face.color;
            // Shoelace sum, twice the signed area. Faces with a positive sum are emitted in
            // reverse order, so every face winds the same way.
            double winding = 0;
            for (int i = 0; i < face.vertices.length; i++) {
                Vertex a = face.vertices[i];
                Vertex b = face.vertices[(i + 1) % face.vertices.length];
                winding += a.x * b.y - b.x * a.y;
            }
            for (int i = 0; i < 4; i++) {
                // Clamping the index repeats a triangle's last vertex, giving a degenerate quad,
                // e.g. i = 3 reuses vertex 2.
                int index = Math.min(i, face.vertices.length - 1);
                Vertex vertex = face.vertices[winding > 0 ? face.vertices.length - 1 - index : index];
                Compat.vertex(vertices, matrix, (float) vertex.x, (float) vertex.y, 1.0f, argb);
            }
        }
        gui.flush();
    }

    private static ArrayList<Face> mesh(double angle, int color, boolean vibrant) {
        var faces = new ArrayList<Face>(20);
        Vertex[] top = new Vertex[8];
        Vertex[] bottom = new Vertex[8];
        for (int i = 0; i < 8; i++) {
            // Top layer at height 0.04 and bottom at -0.10; the side quads join them.
            top[i] = project(OUTLINE[i][0], 0.04, OUTLINE[i][1], angle);
            bottom[i] = project(OUTLINE[i][0], -0.10, OUTLINE[i][1], angle);
        }
        // A raised point slightly forward of centre turns the top into a faceted pyramid.
        Vertex ridge = project(0.00, 0.23, -0.10, angle);
        for (int i = 0; i < 8; i++) {
            int next = (i + 1) % 8;
            // Side brightness swings between 0.25 and 0.65 with the bearing and the edge index, so
            // the sides reshade as the arrow turns.
            double edgeLight = 0.45 + 0.20 * Math.cos(angle + i * 0.8);
            faces.add(new Face(new Vertex[] {top[i], bottom[i], bottom[next], top[next]},
                shade(color, edgeLight)));
            // Segments 2 to 5 lie on the rear half of the outline and are darkened; segments 0 to
            // 3 are then brightened, the rest shaded to 0.75.
            int faceColor = i >= 2 && i <= 5 ? shade(color, 0.62) : color;
            faces.add(new Face(new Vertex[] {top[i], top[next], ridge},
                i < 4 ? brighten(faceColor) : shade(faceColor, 0.75)));
        }
        // A thin stripe just above the ridge, running from near the tip to the centre; white when
        // vibrant, otherwise twice brightened.
        faces.add(new Face(new Vertex[] {
            project(-0.025, 0.235, -1.25, angle), project(0.025, 0.235, -1.25, angle),
            project(0.018, 0.235, 0.05, angle), project(-0.018, 0.235, 0.05, angle)
        }, vibrant ? 0xffffff : brighten(brighten(color))));
        return faces;
    }

    private static Vertex project(double x, double y, double z, double angle) {
        // Rotates about the vertical axis by the bearing.
        double rx = x * Math.cos(angle) - z * Math.sin(angle);
        double rz = x * Math.sin(angle) + z * Math.cos(angle);
        // 0.62 and 0.78 act as a tilt rotation, since 0.62² + 0.78² ≈ 1, at 15 pixels per unit. At
        // bearing 0 the tip (z -1.45) lands about 13.5 pixels above centre.
        return new Vertex(rx * 15, (rz * 0.62 - y * 0.78) * 15, rz * 0.78 + y * 0.62);
    }

    private static int shade(int color, double light) {
        // Scales each colour channel by light and drops alpha, which drawMesh adds back.
        return (int) ((color >> 16 & 255) * light) << 16
            | (int) ((color >> 8 & 255) * light) << 8
            | (int) ((color & 255) * light);
    }

    private static int brighten(int color) {
        int r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
        // Moves each channel a third of the way toward 255, e.g. 96 becomes 96 + 53 = 149.
        // Addition binds before the shift, so each sum is shifted whole.
        return r + (255 - r) / 3 << 16 | g + (255 - g) / 3 << 8 | b + (255 - b) / 3;
    }
}
