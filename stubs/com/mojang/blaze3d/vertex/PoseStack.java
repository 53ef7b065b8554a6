// Stand-in for Minecraft's PoseStack: a stack of real transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = last();
        poses.push(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        // Popping the only pose throws here. Minecraft removes it, and the next last() fails
        // instead.
        if (poses.size() == 1) {
            throw new IllegalStateException("popPose without matching pushPose");
        }
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose top = last();
        top.pose().scale(x, y, z);
        if (x != y || y != z) {
            top.normal().scale(1 / x, 1 / y, 1 / z);
        } else if (x < 0) {
            top.normal().scale(-1);
        }
    }

    public void mulPose(Quaternionf rotation) {
        Pose top = last();
        top.pose().rotate(rotation);
        top.normal().rotate(rotation);
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
    }
}
