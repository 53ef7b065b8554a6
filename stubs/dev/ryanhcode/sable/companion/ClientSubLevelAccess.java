// Stand-in for Sable's ClientSubLevelAccess: the client's view of a ship.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface ClientSubLevelAccess {
    Pose3dc renderPose(float partialTick);

    Pose3dc logicalPose();

    /** The pose one tick earlier. */
    Pose3dc lastPose();
}
