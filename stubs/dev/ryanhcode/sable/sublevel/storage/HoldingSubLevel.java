// Stand-in for Sable's HoldingSubLevel: an unloaded ship, kept as its saved data and where it is stored.
package dev.ryanhcode.sable.sublevel.storage;

import java.util.List;
import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public final class HoldingSubLevel {
    private final Data data;
    private final Pointer pointer;
    private final ServerSubLevel stored;

    public HoldingSubLevel(ServerSubLevel subLevel, BoundingBox3dc bounds) {
        CompoundTag tag = new CompoundTag();
        if (subLevel.getName() != null) {
            tag.putString("display_name", subLevel.getName());
        }
        this.data = new Data(subLevel.getUniqueId(), List.of(), bounds, subLevel.logicalPose().copy(), tag);
        this.pointer = new Pointer(subLevel.getWorldChunk());
        this.stored = subLevel;
    }

    public Data data() {
        return data;
    }

    public Pointer pointer() {
        return pointer;
    }

    /** The ship as it is loaded back, with the name its saved data keeps. */
    public ServerSubLevel load() {
        stored.setName(data.fullTag().contains("display_name") ? data.fullTag().getString("display_name") : null);
        return stored;
    }

    public record Data(UUID uuid, List<UUID> dependencies, BoundingBox3dc bounds, Pose3d pose, CompoundTag fullTag) {
    }

    public record Pointer(ChunkPos chunkPos) {
        @Override
        public String toString() {
            return "holding chunk=" + chunkPos.x + "," + chunkPos.z;
        }
    }
}
