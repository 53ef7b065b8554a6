// Stand-in for Sable's DimensionPhysicsData: the gravity of a dimension.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    public static final double GRAVITY = 9.81;

    private DimensionPhysicsData() {
    }

    public static Vector3d getGravity(Level level, Vector3dc position, Vector3d dest) {
        return dest.set(0, -GRAVITY, 0);
    }
}
