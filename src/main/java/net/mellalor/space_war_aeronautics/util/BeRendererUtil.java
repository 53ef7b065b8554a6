package net.mellalor.space_war_aeronautics.util;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BeRendererUtil {
    public static final float HALF_PI = (float) (Math.PI / 2.0F);
    private BeRendererUtil() {
    }

    /**
     * Yaw of the horizontal facing, measured from +Z toward +X; for example (1, 0, 0) gives PI/2.
     */
    public static Quaternionf getRotationFromFace(Vector3f face, Vector3f horizontalFacing, Vector3f clickFace) {
        float horizontalAngle = org.joml.Math.atan2(horizontalFacing.x(), horizontalFacing.z()); // Gets the angle in radians

        return getRotationFromFace(face, horizontalAngle, clickFace);
    }

    public static Quaternionf getRotationFromFace(Vector3f face, float horizontalAngleRad, Vector3f clickFace) {
        Quaternionf base = new Quaternionf().rotateY(horizontalAngleRad);

        // The clicked face points straight up or down
        if (face.y() != 0) {
            if (face.y() > 0) {
                return base;
            } else {
                // Upside down, rotate 180 degrees
                return base.rotateX((float) Math.PI);
            }
        }

        // The clicked face is a side face
        Quaternionf rotation = base.rotateX(HALF_PI);

        // A click along the face's own axis keeps the default rotation
        int faceIndex = face.x != 0 ? 0 : 2;
        if (clickFace.get(faceIndex) != 0) {
            return rotation;
        }

        // Bring the click face into the base frame to pick the extra turn
        Quaternionf conjugate = base.conjugate(new Quaternionf());
        Vector3f transformedClickFace = conjugate.transform(clickFace, new Vector3f());

        if (transformedClickFace.x() == 1) {
            return rotation.rotateY(-HALF_PI);
        } else if (transformedClickFace.x() == -1) {
            return rotation.rotateY(HALF_PI);
        } else if (clickFace.y() == -1) {
            return rotation.rotateY((float) Math.PI);
        }

        return rotation;
    }
}
