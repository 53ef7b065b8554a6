/*
 * Base block entity for connectable parts. Each subclass reports a connector kind, and the block
 * centre is cached once at construction. Save, load and client sync all go through the putTag and
 * loadTag hooks, so the same fields reach disk, the update tag and the update packet. syncToClient
 * sends a packet at once to players tracking the chunk, and tickEnd flushes a pending
 * needSyncToClient flag. onChunkUnloaded marks the entity so subclasses can tell an unload from a
 * real removal in setRemoved.
 */
package net.mellalor.space_war_aeronautics.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ModConnectorBE extends BlockEntity implements IVsswSyncBE {

    public enum ConnectorType{
        FLIGHT_CONTROL,
        SEAT,
        MONITOR,
        RADAR,
        TURRET,
        ENERGY_SHIELD,
        THRUSTER,
        BEARING
    }

    /**
     * Lets code branch on kind without instanceof; guests check for FLIGHT_CONTROL before casting
     * their host.
     */
    public abstract ConnectorType getBeType();

    /**
     * Deferred-sync request: whoever sets it gets one packet at the next tickEnd, which then
     * clears it.
     */
    protected boolean needSyncToClient;

    protected final Vec3 blockCenter;

    protected ModConnectorBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // worldPosition is final for a block entity, so the centre computed here stays valid for
        // its whole life.
        this.blockCenter = this.getBlockPos().getCenter();
    }

    private boolean firstTick = true;

    // 区块卸载时置位: 此后的 setRemoved 不是方块被破坏, 不清除连接
    protected boolean chunkUnloaded;

    @Override
    public void onChunkUnloaded() {
        this.chunkUnloaded = true;
    }

    /**
     * 客户端 tick
     */
    public void clientTick() {
    }

    public void renderTick(){}


    public void tick(Level level,BlockPos blockPos , BlockState blockState){
        if(this.firstTick){
            this.firstTick = false;
        }
    }

    public void tickEnd(){
        if(this.needSyncToClient){
            sendUpdatePacket();
            this.needSyncToClient = false;
        }
    }


    @Override
    public void syncToClient() {
        // No-op without a level or on the client. The flag is set and cleared around an immediate
        // send, so a later tickEnd adds no second packet.
        if(this.level != null && !this.level.isClientSide){
            this.setChanged();
            this.needSyncToClient = true;
            sendUpdatePacket();
            this.needSyncToClient = false;
        }

    }

    protected void sendUpdatePacket() {
        // The pattern also rules out a null or client level. getPlayers with false returns every
        // player tracking the chunk, not only those at the view-distance edge.
        if (this.level instanceof ServerLevel serverLevel) {
            // 获取更新包
            final ClientboundBlockEntityDataPacket packet = ClientboundBlockEntityDataPacket.create(this);

            // 使用 ChunkMap 获取指定区块内的玩家列表并发送数据包
            serverLevel.getChunkSource().chunkMap.getPlayers(
                    new ChunkPos(this.worldPosition), false
            ).forEach(serverPlayer -> serverPlayer.connection.send(packet));
        }
    }

    public Vec3 getBlockCenter(){
        return this.blockCenter;
    }

    /**
     * Subclass hook for writing fields. It runs for both disk saves and client update tags, so
     * anything written here is also sent over the network.
     */
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /**
     * Subclass hook for reading fields. It runs both for disk loads and for update tags received
     * on the client.
     */
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        putTag(tag,registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadTag(tag,registries);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Subclass fields are added on top of the base tag, so initial chunk data carries them to
        // clients.
        putTag(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        loadTag(tag, registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds its payload from getUpdateTag, so the packet carries the same putTag
        // fields.
        return ClientboundBlockEntityDataPacket.create(this);
    }


}
