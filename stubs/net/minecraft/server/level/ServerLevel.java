// Stand-in for Minecraft's ServerLevel: the server's world, which tells the client about each change.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addEntity(player);
    }

    /** Loads the chunk. */
    public void getChunk(int x, int z) {
        // Returns nothing here, unlike Minecraft, whose getChunk returns the chunk.
        setChunkLoaded(new ChunkPos(x, z), true);
    }

    @Override
    public void setChunkLoaded(ChunkPos pos, boolean loaded) {
        super.setChunkLoaded(pos, loaded);
        if (loaded) {
            SubLevelContainer.getContainer(this).onChunkLoaded(pos);
        } else {
            SubLevelContainer.getContainer(this).onChunkUnloaded(pos);
        }
    }

    /**
     * dropBlock is ignored here and the block is removed without drops, unlike Minecraft, which
     * drops its items when dropBlock is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return removeBlock(pos, false);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Always returns true in this stub, whereas Minecraft returns false when an entity with
        // the same UUID is already in the level.
        addEntity(entity);
        broadcast(entity.getAddEntityPacket(new ServerEntity(entity)));
        return true;
    }

    /** Sends a packet to every player's client. */
    public void broadcast(Packet<ClientGamePacketListener> packet) {
        players.forEach(player -> player.connection.send(packet));
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState state) {
        broadcast(listener -> ((ClientPacketListener) listener).handleBlockUpdate(pos, state));
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getUpdatePacket() != null) {
            broadcast(blockEntity.getUpdatePacket());
        }
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        broadcast(listener -> ((ClientPacketListener) listener).handleRemoveEntity(entity.getId()));
    }

    @Override
    public void onRidingChanged(Entity passenger) {
        int vehicle = passenger.getVehicle() == null ? -1 : passenger.getVehicle().getId();
        broadcast(listener -> ((ClientPacketListener) listener).handleRiding(passenger.getId(), vehicle));
    }

    /** Ticks the world, then sends each entity's position and changed data to the clients. */
    @Override
    public void tick() {
        super.tick();
        for (Entity entity : getEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                Map<Integer, Object> changes = entity.getEntityData().takeChanges();
                double x = entity.getX(), y = entity.getY(), z = entity.getZ();
                float yRot = entity.getYRot(), xRot = entity.getXRot();
                broadcast(listener -> ((ClientPacketListener) listener).handleEntitySync(entity.getId(), x, y, z, yRot, xRot, changes));
            }
        }
    }
}
