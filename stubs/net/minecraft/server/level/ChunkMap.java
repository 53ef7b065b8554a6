// Stand-in for Minecraft's ChunkMap: which players see a chunk (in single player, every player in the level).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        // pos and boundaryOnly are ignored, unlike Minecraft.
        return level.players();
    }
}
