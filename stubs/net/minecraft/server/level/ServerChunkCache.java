// Stand-in for Minecraft's ServerChunkCache: chunk tickets load the chunks around them; chunks stay loaded until unloaded.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        for (int x = -distance; x <= distance; x++) {
            for (int z = -distance; z <= distance; z++) {
                level.getChunk(pos.x + x, pos.z + z);
            }
        }
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
