// Stand-in for Minecraft's ModelPart: posed boxes and children, rendered as real transformed quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    // Offsets are in pixels (1/16 block); rotations apply Z, then Y, then X.
    public void translateAndRotate(PoseStack poseStack) {
        // The game's version also applies the part's xScale, yScale and zScale after rotating;
        // this stub has no scale.
        poseStack.translate(x / 16, y / 16, z / 16);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) {
            cube.render(poseStack.last(), buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    // A box drawn as 6 quads: down, up, north, south, west, east.
    public static final class Cube {
        // Corner i takes x from bit 0, y from bit 1, z from bit 2 (0 = min, 1 = max); faces wind outwards.
        private static final int[][] FACES = {{0, 1, 5, 4}, {6, 7, 3, 2}, {1, 0, 2, 3}, {4, 5, 7, 6}, {0, 4, 6, 2}, {5, 1, 3, 7}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
        private final Vector3f[] corners = new Vector3f[8];
        private final float[][] uvs;

        public Cube(int u, int v, float x, float y, float z, float width, float height, float depth, float grow,
                    boolean mirror, float textureWidth, float textureHeight) {
            for (int i = 0; i < 8; i++) {
                corners[i] = new Vector3f((i & 1) == 0 ? x - grow : x + width + grow, (i & 2) == 0 ? y - grow : y + height + grow,
                        (i & 4) == 0 ? z - grow : z + depth + grow).div(16);
            }
            // Box UV: down and up on the top row; west, north, east, south below them. Each is u0, v0, u1, v1.
            uvs = new float[][] {
                    {u + depth, v, u + depth + width, v + depth},
                    {u + depth + width, v, u + depth + 2 * width, v + depth},
                    {u + depth, v + depth, u + depth + width, v + depth + height},
                    {u + 2 * depth + width, v + depth, u + 2 * depth + 2 * width, v + depth + height},
                    {u, v + depth, u + depth, v + depth + height},
                    {u + depth + width, v + depth, u + 2 * depth + width, v + depth + height}};
            for (float[] rect : uvs) {
                float u0 = mirror ? rect[2] : rect[0];
                float u1 = mirror ? rect[0] : rect[2];
                rect[0] = u0 / textureWidth;
                rect[1] /= textureHeight;
                rect[2] = u1 / textureWidth;
                rect[3] /= textureHeight;
            }
        }

        void render(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
            for (int face = 0; face < 6; face++) {
                float[] normal = NORMALS[face];
                float[] rect = uvs[face];
                for (int k = 0; k < 4; k++) {
                    Vector3f corner = corners[FACES[face][k]];
                    buffer.addVertex(pose.pose(), corner.x, corner.y, corner.z)
                            .setColor(color)
                            .setUv(k == 0 || k == 3 ? rect[0] : rect[2], k < 2 ? rect[1] : rect[3])
                            .setOverlay(overlay)
                            .setLight(light)
                            .setNormal(pose, normal[0], normal[1], normal[2]);
                }
            }
        }
    }
}
