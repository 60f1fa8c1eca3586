// Stand-in for Minecraft's MultiBufferSource: its BufferSource records every vertex instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Hands out one recording consumer per render type. Vertices stay open until endBatch moves
     * them, as one Batch, into {@link #batches()}.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> open = new LinkedHashMap<>();
        private final List<Batch> batches = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new Recorder());
        }

        public void endBatch(RenderType type) {
            Recorder recorder = open.remove(type);
            if (recorder != null && !recorder.vertices.isEmpty()) {
                batches.add(new Batch(type, List.copyOf(recorder.vertices)));
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(open.keySet())) {
                endBatch(type);
            }
        }

        /** Every batch ended so far, oldest first. */
        public List<Batch> batches() {
            return List.copyOf(batches);
        }

        /** Forget everything recorded. */
        public void clear() {
            open.clear();
            batches.clear();
        }
    }

    /** The vertices of one render type between two endBatch calls. */
    record Batch(RenderType type, List<Vertex> vertices) {
    }

    /** A vertex as drawn: its position after the pose matrix, and its colour as 0xAARRGGBB. */
    record Vertex(float x, float y, float z, int color) {
    }

    /** Appends a vertex per addVertex; setColor colours the last one. */
    final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vertex(x, y, z, 0xFFFFFFFF));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex last = vertices.remove(vertices.size() - 1);
            vertices.add(new Vertex(last.x(), last.y(), last.z(),
                    (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF));
            return this;
        }
    }
}
