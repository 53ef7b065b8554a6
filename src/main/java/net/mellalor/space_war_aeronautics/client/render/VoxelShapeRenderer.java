/*
 * Draws the outline of a voxel shape as line segments, optionally rotated into a ship's frame,
 * with one colour per box. renderVoxelShape splits the shape into its boxes and gives each a
 * slightly shifted hue of the base colour through shiftHue and mixColor. It hands each box to
 * renderShape, which rotates every edge endpoint, offsets it by the given position and emits a
 * two-vertex line whose normal is the edge direction.
 */
package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class VoxelShapeRenderer {
    private VoxelShapeRenderer() {}

    public static void renderVoxelShape(
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            VoxelShape shape,
            double x,
            double y,
            double z,
            float r,
            float g,
            float b,
            float a,
            Quaterniond worldToShipRotation
    ) {
        List<AABB> boxes = shape.toAabbs();
        // A shape with no boxes draws nothing.
        if (boxes.isEmpty()) {
            return;
        }

        // Dividing the index by eight times the box count keeps every hue offset below 1/8 of the
        // wheel. With two boxes, box 1 gets 1 / 16 = 0.0625.
        int colorCount = boxes.size() * 8;
        for (int index = 0; index < boxes.size(); index++) {
            Vec3 color = shiftHue(r, g, b, (float) index / colorCount);
            // Each box becomes its own shape, so its edges are drawn in that box's colour only.
            renderShape(
                    poseStack,
                    vertexConsumer,
                    Shapes.create(boxes.get(index)),
                    x,
                    y,
                    z,
                    (float) color.x,
                    (float) color.y,
                    (float) color.z,
                    a,
                    worldToShipRotation
            );
        }
    }

    private static void renderShape(
            PoseStack poseStack,
            VertexConsumer builder,
            VoxelShape shape,
            double x,
            double y,
            double z,
            float r,
            float g,
            float b,
            float a,
            Quaterniond worldToShipRotation
    ) {
        // Endpoints are rotated and offset by hand here, and addVertex applies the stack's pose
        // matrix on top.
        PoseStack.Pose pose = poseStack.last();
        shape.forAllEdges((minX, minY, minZ, maxX, maxY, maxZ) -> {
            Vector3d start = transformLocal(minX, minY, minZ, worldToShipRotation);
            Vector3d end = transformLocal(maxX, maxY, maxZ, worldToShipRotation);
            float startX = (float) (x + start.x);
            float startY = (float) (y + start.y);
            float startZ = (float) (z + start.z);
            float endX = (float) (x + end.x);
            float endY = (float) (y + end.y);
            float endZ = (float) (z + end.z);
            // The normal is the edge's unit direction, which line render types use to orient the
            // line. A zero-length edge keeps a zero normal instead of dividing by zero.
            float normalX = endX - startX;
            float normalY = endY - startY;
            float normalZ = endZ - startZ;
            float length = Mth.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
            if (length > 0.0F) {
                normalX /= length;
                normalY /= length;
                normalZ /= length;
            }

            builder.addVertex(pose.pose(), startX, startY, startZ)
                    .setColor(r, g, b, a)
                    .setNormal(pose, normalX, normalY, normalZ);
            builder.addVertex(pose.pose(), endX, endY, endZ)
                    .setColor(r, g, b, a)
                    .setNormal(pose, normalX, normalY, normalZ);
        });
    }

    /**
     * Rotates a new vector holding the point. A null rotation returns the point unchanged.
     */
    private static Vector3d transformLocal(double x, double y, double z, Quaterniond rotation) {
        Vector3d result = new Vector3d(x, y, z);
        if (rotation != null) {
            rotation.transform(result);
        }

        return result;
    }

    /**
     * Treats each input channel as a weight on a wheel colour, with green and blue sampled a third
     * and two thirds further round. The sum is divided by its largest channel only when that
     * channel exceeds 1. Example: pure red (1, 0, 0) at hue 0.0625 gives mixColor(0.0625) ≈ (1,
     * 0.375, 0), which is returned as is because no channel passes 1.
     */
    private static Vec3 shiftHue(float r, float g, float b, float hue) {
        Vec3 redPart = mixColor(hue).scale(r);
        Vec3 greenPart = mixColor((hue + 1.0F / 3.0F) % 1.0F).scale(g);
        Vec3 bluePart = mixColor((hue + 2.0F / 3.0F) % 1.0F).scale(b);
        Vec3 sum = redPart.add(greenPart).add(bluePart);
        double maxChannel = Math.max(Math.max(1.0D, sum.x), Math.max(sum.y, sum.z));
        return new Vec3(sum.x / maxChannel, sum.y / maxChannel, sum.z / maxChannel);
    }

    /**
     * Maps a hue onto six linear segments of the RGB colour wheel. Multiplying the clamped hue by
     * 5.99999 instead of 6 keeps hue 1.0 in segment 5, so the segment is always 0 to 5.
     */
    private static Vec3 mixColor(float hue) {
        int segment = (int) (Mth.clamp(hue, 0.0F, 1.0F) * 5.99999F);
        float interpolation = hue * 5.99999F - segment;
        return switch (segment) {
            case 0 -> new Vec3(1.0, interpolation, 0.0);
            case 1 -> new Vec3(1.0F - interpolation, 1.0, 0.0);
            case 2 -> new Vec3(0.0, 1.0, interpolation);
            case 3 -> new Vec3(0.0, 1.0 - interpolation, 1.0);
            case 4 -> new Vec3(interpolation, 0.0, 1.0);
            case 5 -> new Vec3(1.0, 0.0, 1.0 - interpolation);
            default -> throw new IllegalStateException("Unexpected hue index: " + segment);
        };
    }
}
