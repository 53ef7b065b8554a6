// Stand-in for Sable's QueuedForceGroup: impulses queued on a ship for this physics step, and the recorded point forces.
package dev.ryanhcode.sable.api.physics.force;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {
    private final ForceTotal forceTotal = new ForceTotal();
    private final Vector3dc centerOfMass;
    /** The point forces recorded this step (plot position, impulse), as Sable keeps them for display. */
    public final List<Vector3d[]> recordedPointForces = new ArrayList<>();

    public QueuedForceGroup(Vector3dc centerOfMass) {
        this.centerOfMass = centerOfMass;
    }

    public ForceTotal getForceTotal() {
        return forceTotal;
    }

    public void recordPointForce(Vector3dc position, Vector3dc impulse) {
        recordedPointForces.add(new Vector3d[]{new Vector3d(position), new Vector3d(impulse)});
    }

    /** An impulse at a plot position: pushes the ship and turns it about its centre of mass. */
    public void applyAndRecordPointForce(Vector3dc position, Vector3dc impulse) {
        Vector3d arm = new Vector3d(position).sub(centerOfMass);
        forceTotal.applyLinearAndAngularImpulse(impulse, arm.cross(impulse, new Vector3d()));
        recordPointForce(position, impulse);
    }
}
