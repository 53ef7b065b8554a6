// Stand-in for Sable's BlockEntitySubLevelActor: a block entity on a ship that acts in each physics step.
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface BlockEntitySubLevelActor {
    default void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
    }
}
