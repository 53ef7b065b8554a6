// Stand-in for Sable's force total: the linear and angular impulse queued on a group, in the ship's own frame.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    public final Vector3d linearImpulse = new Vector3d();
    public final Vector3d angularImpulse = new Vector3d();

    public void applyLinearImpulse(Vector3dc impulse) {
        linearImpulse.add(impulse);
    }

    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
        linearImpulse.add(linear);
        angularImpulse.add(angular);
    }

    public void clear() {
        linearImpulse.zero();
        angularImpulse.zero();
    }
}
