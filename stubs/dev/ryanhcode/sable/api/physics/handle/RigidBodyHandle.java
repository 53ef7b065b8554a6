// Stand-in for Sable's RigidBodyHandle: a ship's rigid body velocities, in world space.
package dev.ryanhcode.sable.api.physics.handle;

import org.joml.Vector3d;

public class RigidBodyHandle {
    public final Vector3d linearVelocity = new Vector3d();
    public final Vector3d angularVelocity = new Vector3d();

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linearVelocity);
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(angularVelocity);
    }
}
