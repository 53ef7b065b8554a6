// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per RenderType; BufferSource records what is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // Keeps every vertex and string drawn into it until clear(); endBatch() keeps them too.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
        private final List<DrawnString> strings = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Each call gives a new recorder, but all recorders for one render type add to the
            // same list, so vertices from separate calls run together in it.
            return new Recorder(renderType);
        }

        public void endBatch() {
        }

        public void recordString(String text, int color, Vector3f origin) {
            strings.add(new DrawnString(text, color, origin));
        }

        public List<Vertex> vertices(RenderType renderType) {
            return Collections.unmodifiableList(vertices.getOrDefault(renderType, List.of()));
        }

        // The vertices cut into primitives of the render type's mode: 4 per quad, 2 per line.
        public List<List<Vertex>> primitives(RenderType renderType) {
            List<Vertex> all = vertices(renderType);
            int size = renderType.mode().primitiveLength;
            List<List<Vertex>> primitives = new ArrayList<>();
            for (int i = 0; i + size <= all.size(); i += size) {
                primitives.add(all.subList(i, i + size));
            }
            return primitives;
        }

        public List<String> strings() {
            return strings.stream().map(DrawnString::text).toList();
        }

        public List<DrawnString> drawnStrings() {
            return Collections.unmodifiableList(strings);
        }

        public void clear() {
            vertices.clear();
            strings.clear();
        }

        // A recorded vertex: position already transformed, colour as ARGB.
        public static final class Vertex {
            public final Vector3f position;
            public final Vector3f normal = new Vector3f();
            public int color = -1;
            public float u;
            public float v;
            public int overlay;
            public int light;

            Vertex(float x, float y, float z) {
                position = new Vector3f(x, y, z);
            }

            @Override
            public String toString() {
                return "Vertex[" + position + ", color=" + Integer.toHexString(color) + ", uv=" + u + "," + v
                        + ", light=" + Integer.toHexString(light) + "]";
            }
        }

        public record DrawnString(String text, int color, Vector3f origin) {
        }

        private final class Recorder implements VertexConsumer {
            private final RenderType renderType;
            private Vertex current;

            private Recorder(RenderType renderType) {
                this.renderType = renderType;
            }

            private Vertex current() {
                if (current == null) {
                    throw new IllegalStateException("addVertex must come first");
                }
                return current;
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                // No check is made that the previous vertex set every element of its format, and
                // setters record values even when the format lacks that element; the game's buffer
                // builder checks this and throws on a missing element.
                current = new Vertex(x, y, z);
                vertices.computeIfAbsent(renderType, type -> new ArrayList<>()).add(current);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                current().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                current().u = u;
                current().v = v;
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int packedOverlay) {
                current().overlay = packedOverlay;
                return this;
            }

            @Override
            public VertexConsumer setLight(int packedLight) {
                current().light = packedLight;
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                current().normal.set(x, y, z);
                return this;
            }
        }
    }
}
