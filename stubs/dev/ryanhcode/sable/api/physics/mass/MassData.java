// Stand-in for Sable's MassData: a ship's mass, centre of mass and inertia, from its blocks (1 each, unit cubes).
package dev.ryanhcode.sable.api.physics.mass;

import java.util.Collection;

import net.minecraft.core.BlockPos;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassData {
    public static final double BLOCK_MASS = 1.0;
    private final double mass;
    private final Vector3d centerOfMass = new Vector3d();
    private final Matrix3d inertia = new Matrix3d().zero();

    public MassData(Collection<BlockPos> blocks) {
        this.mass = blocks.size() * BLOCK_MASS;
        blocks.forEach(pos -> centerOfMass.add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
        centerOfMass.div(Math.max(1, blocks.size()));
        for (BlockPos pos : blocks) {
            Vector3d r = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).sub(centerOfMass);
            double cube = BLOCK_MASS / 6.0;
            inertia.m00 += cube + BLOCK_MASS * (r.y * r.y + r.z * r.z);
            inertia.m11 += cube + BLOCK_MASS * (r.x * r.x + r.z * r.z);
            inertia.m22 += cube + BLOCK_MASS * (r.x * r.x + r.y * r.y);
            inertia.m01 -= BLOCK_MASS * r.x * r.y;
            inertia.m02 -= BLOCK_MASS * r.x * r.z;
            inertia.m12 -= BLOCK_MASS * r.y * r.z;
        }
        inertia.m10 = inertia.m01;
        inertia.m20 = inertia.m02;
        inertia.m21 = inertia.m12;
    }

    public double getMass() {
        return mass;
    }

    /** In plot coordinates. */
    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    /** About the centre of mass, in the ship's own frame. */
    public Matrix3dc getInertiaTensor() {
        return inertia;
    }
}
