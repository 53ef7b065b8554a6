// Stand-in for Sable's ServerSubLevelContainer: the loaded ships of a level, their physics step and their unloading.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import dev.ryanhcode.sable.api.physics.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.joml.Vector3d;

public class ServerSubLevelContainer extends SubLevelContainer {
    public static final double TIME_STEP = 1.0 / 20.0;
    private final ServerLevel level;
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final SubLevelPhysicsSystem physicsSystem = new SubLevelPhysicsSystem();
    private final SubLevelHoldingChunkMap holdingChunkMap = new SubLevelHoldingChunkMap();
    private int nextRuntimeId;

    ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
    }

    public Collection<ServerSubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    public SubLevelHoldingChunkMap getHoldingChunkMap() {
        return holdingChunkMap;
    }

    /** Stand-in for Sable's assembly: the placed blocks become a ship, their positions its plot. */
    public ServerSubLevel assemble(Collection<BlockPos> blocks) {
        ServerSubLevel subLevel = new ServerSubLevel(level, UUID.randomUUID(), nextRuntimeId++, List.copyOf(blocks));
        subLevels.add(subLevel);
        return subLevel;
    }

    /** A ship whose world chunk unloads goes to the holding map. */
    public void onChunkUnloaded(ChunkPos chunk) {
        holdingChunkMap.updateChunkStatus(chunk, false);
        for (ServerSubLevel subLevel : getAllSubLevels()) {
            if (subLevel.getWorldChunk().equals(chunk)) {
                subLevels.remove(subLevel);
                holdingChunkMap.hold(new HoldingSubLevel(subLevel, worldBounds(subLevel)));
            }
        }
    }

    public void onChunkLoaded(ChunkPos chunk) {
        holdingChunkMap.updateChunkStatus(chunk, true);
        holdingChunkMap.processChanges();
    }

    private static BoundingBox3dc worldBounds(ServerSubLevel subLevel) {
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (BlockPos pos : subLevel.getBlocks()) {
            Vector3d world = subLevel.logicalPose().transformPosition(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), new Vector3d());
            for (int axis = 0; axis < 3; axis++) {
                min[axis] = Math.min(min[axis], world.get(axis) - 0.5);
                max[axis] = Math.max(max[axis], world.get(axis) + 0.5);
            }
        }
        return new BoundingBox3dc.Box(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    /** Held ships that are due load back, then every loaded ship takes a physics step; clients see the new poses. */
    public void tick() {
        holdingChunkMap.takeToLoad().forEach(holding -> subLevels.add(holding.load()));
        subLevels.forEach(subLevel -> subLevel.physicsStep(TIME_STEP));
        List<ClientSubLevel> snapshot = subLevels.stream().map(ClientSubLevel::new).toList();
        // Each client listener gets the same in-process snapshot objects, with nothing encoded or
        // sent, whereas Sable sends ship updates to clients over the network.
        level.broadcast(listener -> ((ClientPacketListener) listener).handleSubLevels(snapshot));
    }
}
