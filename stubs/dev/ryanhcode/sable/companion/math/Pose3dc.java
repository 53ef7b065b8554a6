// Stand-in for Sable's Pose3dc: where a ship's plot sits in the world (read-only view).
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    /** The world position of the rotation point. */
    Vector3dc position();

    Quaterniondc orientation();

    /** The plot point the ship turns about. */
    Vector3dc rotationPoint();

    default Vector3d transformPosition(Vector3dc plotPos, Vector3d dest) {
        return orientation().transform(dest.set(plotPos).sub(rotationPoint())).add(position());
    }

    default Vector3d transformPositionInverse(Vector3dc worldPos, Vector3d dest) {
        return orientation().transformInverse(dest.set(worldPos).sub(position())).add(rotationPoint());
    }
}
