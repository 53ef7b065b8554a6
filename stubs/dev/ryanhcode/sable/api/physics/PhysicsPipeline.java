// Stand-in for Sable's PhysicsPipeline: moves ships outside the physics step.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public class PhysicsPipeline {
    public void teleport(ServerSubLevel subLevel, Vector3dc position, Quaterniondc orientation) {
        subLevel.logicalPose().position().set(position);
        subLevel.logicalPose().orientation().set(orientation);
    }

    public void resetVelocity(ServerSubLevel subLevel) {
        subLevel.getRigidBody().linearVelocity.zero();
        subLevel.getRigidBody().angularVelocity.zero();
    }
}
