// Stand-in for Sable's EntityMovementExtension: what Sable adds to every entity, the ship it moves with.
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface EntityMovementExtension {
    void sable$setTrackingSubLevel(ServerSubLevel subLevel);
}
