// Stand-in for Sable's SubLevelHoldingChunkMap: unloaded ships by id; they load back once their chunk is loaded.
package dev.ryanhcode.sable.sublevel.storage.holding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel;

import net.minecraft.world.level.ChunkPos;

public class SubLevelHoldingChunkMap {
    private final Map<UUID, HoldingSubLevel> allHoldingSubLevels = new LinkedHashMap<>();
    private final Set<ChunkPos> loadedChunks = new HashSet<>();
    private final List<HoldingSubLevel> toLoad = new ArrayList<>();

    public void hold(HoldingSubLevel holding) {
        allHoldingSubLevels.put(holding.data().uuid(), holding);
    }

    public void updateChunkStatus(ChunkPos chunk, boolean loaded) {
        if (loaded) {
            loadedChunks.add(chunk);
        } else {
            loadedChunks.remove(chunk);
        }
    }

    /** Queues the held ships whose chunk is loaded; they load at the container's next tick. */
    public void processChanges() {
        allHoldingSubLevels.values().stream()
                .filter(holding -> loadedChunks.contains(holding.pointer().chunkPos()) && !toLoad.contains(holding))
                .forEach(toLoad::add);
    }

    public List<HoldingSubLevel> takeToLoad() {
        List<HoldingSubLevel> taken = List.copyOf(toLoad);
        toLoad.clear();
        taken.forEach(holding -> allHoldingSubLevels.remove(holding.data().uuid()));
        return taken;
    }
}
