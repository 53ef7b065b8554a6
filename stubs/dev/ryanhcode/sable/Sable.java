// Stand-in for Sable's entry class: HELPER answers which ship a block belongs to.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        public ClientSubLevelAccess getContainingClient(BlockPos pos) {
            return ClientSubLevel.all.stream().filter(subLevel -> subLevel.contains(pos)).findFirst().orElse(null);
        }

        public ClientSubLevelAccess getContainingClient(BlockEntity blockEntity) {
            return getContainingClient(blockEntity.getBlockPos());
        }

        /** A position inside a ship's plot, moved to where the ship is in the world; other positions as they are. */
        public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
            if (level instanceof ServerLevel serverLevel) {
                BlockPos block = BlockPos.containing(pos);
                for (ServerSubLevel subLevel : SubLevelContainer.getContainer(serverLevel).getAllSubLevels()) {
                    if (subLevel.getBlocks().contains(block)) {
                        Vector3d world = subLevel.logicalPose().transformPosition(new Vector3d(pos.x, pos.y, pos.z), new Vector3d());
                        return new Vec3(world.x, world.y, world.z);
                    }
                }
            }
            return pos;
        }
    }
}
