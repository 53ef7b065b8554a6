/*
 * Draws a solid-colored box whose local Y axis is turned from the origin toward a given end point.
 * renderCube moves and rotates the pose stack so that start becomes the local origin.
 * renderCubeBody then lays out six faces of a box centered on that origin: height along local Y,
 * thickness along X and Z. Each face is sent as one four-vertex quad. The pose is pushed before
 * and popped after, so the caller's transform is restored.
 */
package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class CubeRenderer {

    private CubeRenderer() {
    }

    public static void renderCube(PoseStack poseStack, MultiBufferSource bufferSource,
                                   Vec3 start, Vec3 end, float thickness, float height, float[] color) {
        Vec3 diff = end.subtract(start);
        float length = (float) diff.length();

        // A zero-length segment has no direction to align to, and a non-positive thickness or
        // height gives an empty box. For example, start equal to end gives length 0, and nothing
        // is drawn.
        if (length <= 0.0001f || thickness <= 0f || height <= 0f) return;

        Vec3 direction = diff.normalize();
        // rotationTo turns local +Y onto the segment direction. For a direction of (1,0,0), that
        // is a quarter turn about the Z axis.
        org.joml.Quaternionf rotation = new org.joml.Quaternionf()
                .rotationTo(new org.joml.Vector3f(0f, 1f, 0f),
                            new org.joml.Vector3f((float) direction.x, (float) direction.y, (float) direction.z));

        poseStack.pushPose();
        // Translating before rotating makes the rotation pivot around start rather than around the
        // camera-relative origin.
        poseStack.translate(start.x, start.y, start.z);
        poseStack.mulPose(rotation);

        renderCubeBody(poseStack, bufferSource, length, thickness, height, color);

        poseStack.popPose();
    }

    private static void renderCubeBody(PoseStack poseStack, MultiBufferSource bufferSource,
                                        float length, float thickness, float height, float[] color) {
        // The buffer takes quads, so the four addVertex calls in each renderCubeFace form exactly
        // one face.
        VertexConsumer consumer = bufferSource.getBuffer(CustomRenderTypes.COLOR_CUBE_RENDER_TYPE);
        Matrix4f matrix = poseStack.last().pose();

        // Half extents keep the box centered on the local origin; a thickness of 0.2 puts X and Z
        // in -0.1 to 0.1.
        float halfT = thickness / 2f;
        float halfH = height / 2f;

        // Top face
        renderCubeFace(matrix, consumer,
            -halfT, halfH, -halfT,    -halfT, halfH, halfT,
            halfT, halfH, halfT,     halfT, halfH, -halfT,
            color);
        // Bottom face
        renderCubeFace(matrix, consumer,
            -halfT, -halfH, halfT,    -halfT, -halfH, -halfT,
            halfT, -halfH, -halfT,   halfT, -halfH, halfT,
            color);
        // Front face (+z)
        renderCubeFace(matrix, consumer,
            -halfT, -halfH, halfT,    -halfT, halfH, halfT,
            halfT, halfH, halfT,     halfT, -halfH, halfT,
            color);
        // Back face (-z)
        renderCubeFace(matrix, consumer,
            halfT, -halfH, -halfT,   halfT, halfH, -halfT,
            -halfT, halfH, -halfT,  -halfT, -halfH, -halfT,
            color);
        // Left face (-x)
        renderCubeFace(matrix, consumer,
            -halfT, -halfH, halfT,    -halfT, -halfH, -halfT,
            -halfT, halfH, -halfT,  -halfT, halfH, halfT,
            color);
        // Right face (+x)
        renderCubeFace(matrix, consumer,
            halfT, -halfH, -halfT,   halfT, -halfH, halfT,
            halfT, halfH, halfT,     halfT, halfH, -halfT,
            color);
    }

    /**
     * The four corners are emitted in order as one quad. The render type disables culling, so the
     * face shows whichever way the corners wind.
     */
    private static void renderCubeFace(Matrix4f matrix, VertexConsumer consumer,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4,
            float[] color) {
        addVertex(matrix, consumer, x1, y1, z1, color);
        addVertex(matrix, consumer, x2, y2, z2, color);
        addVertex(matrix, consumer, x3, y3, z3, color);
        addVertex(matrix, consumer, x4, y4, z4, color);
    }

    private static void addVertex(Matrix4f matrix, VertexConsumer consumer,
                                   float x, float y, float z, float[] color) {
        // Every vertex samples UV (0,0) of the blank texture and uses full-bright light, so only
        // the RGBA color sets its look. The color array needs at least four entries.
        consumer.addVertex(matrix, x, y, z)
                .setColor(color[0], color[1], color[2], color[3])
                .setUv(0f, 0f)
                .setLight(LightTexture.FULL_BRIGHT);
    }
}
