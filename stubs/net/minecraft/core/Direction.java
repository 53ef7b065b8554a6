// Stand-in for Minecraft's Direction: the six block faces, in the game's order.
package net.minecraft.core;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public boolean isHorizontal() {
        return stepY == 0;
    }

    public String getName() {
        return name().toLowerCase();
    }

    /** The turn that takes the model's up (+Y) to this direction. */
    public Quaternionf getRotation() {
        return this == DOWN ? new Quaternionf().rotationX((float) Math.PI)
                : new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(stepX, stepY, stepZ));
    }

    /** The direction closest to a vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here; the game starts just above zero and gives NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction direction : values()) {
            double dot = x * direction.stepX + y * direction.stepY + z * direction.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    /** The horizontal direction closest to a yaw in degrees (0 = south, 90 = west). */
    public static Direction fromYRot(double yaw) {
        double rad = Math.toRadians(yaw);
        return getNearest(-Math.sin(rad), 0, Math.cos(rad));
    }
}
