// Stand-in for Sable's Pose3d: a ship's position, orientation and rotation point.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) implements Pose3dc {
    public Pose3d copy() {
        return new Pose3d(new Vector3d(position), new Quaterniond(orientation), new Vector3d(rotationPoint));
    }
}
