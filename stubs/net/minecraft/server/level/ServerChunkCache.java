// Stand-in for Minecraft's ServerChunkCache: chunk tickets, which load the chunks around them.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final Map<ChunkPos, Integer> tickets = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.merge(pos, 1, Integer::sum);
        for (int x = -distance; x <= distance; x++) {
            for (int z = -distance; z <= distance; z++) {
                level.getChunk(pos.x + x, pos.z + z);
            }
        }
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.computeIfPresent(pos, (key, count) -> count > 1 ? count - 1 : null);
    }

    /** Stand-in only: how many tickets hold a chunk. */
    public int ticketCount(ChunkPos pos) {
        return tickets.getOrDefault(pos, 0);
    }
}
