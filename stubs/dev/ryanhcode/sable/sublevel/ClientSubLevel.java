// Stand-in for Sable's client sub-level: the client's copy of a ship's blocks and pose.
package dev.ryanhcode.sable.sublevel;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.BlockPos;

public class ClientSubLevel implements ClientSubLevelAccess {
    /** The ships the client knows, as the server last sent them. */
    public static volatile List<ClientSubLevel> all = List.of();
    private final UUID uuid;
    private final Set<BlockPos> blocks;
    private final Pose3d pose;
    private final Pose3d lastPose;

    public ClientSubLevel(ServerSubLevel subLevel) {
        this.uuid = subLevel.getUniqueId();
        this.blocks = Set.copyOf(subLevel.getBlocks());
        this.pose = subLevel.logicalPose().copy();
        this.lastPose = subLevel.lastPose().copy();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean contains(BlockPos pos) {
        return blocks.contains(pos);
    }

    @Override
    public Pose3dc renderPose(float partialTick) {
        return pose;
    }

    @Override
    public Pose3dc logicalPose() {
        return pose;
    }

    @Override
    public Pose3dc lastPose() {
        return lastPose;
    }
}
