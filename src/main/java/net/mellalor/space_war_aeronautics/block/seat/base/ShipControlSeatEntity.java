/*
 * Acts as an entity that players ride to sit in a control seat. It keeps the seat's block position
 * in synced data and snaps itself to that block's centre on each tick. On the client it runs a
 * SeatInputThread only while the local player rides it and the seat block entity exists. On the
 * server it removes itself once it has no passengers or the seat block entity is gone, and it is
 * never saved with the chunk.
 */
package net.mellalor.space_war_aeronautics.block.seat.base;

import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.input.SeatInputThread;

/**
 * 座椅实体，用于玩家乘坐控制
 * 同步座椅实体位置到座椅BE位置
 */
public class ShipControlSeatEntity extends Entity {
    /**
     * Synced so the client can find the same seat block entity as the server.
     */
    private static final EntityDataAccessor<BlockPos> SEAT_POS =
            SynchedEntityData.defineId(ShipControlSeatEntity.class, EntityDataSerializers.BLOCK_POS);


    /**
     * Client-side worker, null whenever no input thread should be running.
     */
    private SeatInputThread inputThread;

    public ShipControlSeatEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // With no physics and no damage, the seat stays wherever syncToSeatAnchor puts it.
        this.noPhysics = true;
        this.setInvulnerable(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Snapping first means the checks below and the rider see this tick's anchored position.
        syncToSeatAnchor();
        boolean blockPresent = getBlockEntity() != null;
        if (level().isClientSide) {
            LocalPlayer player = Minecraft.getInstance().player;
            // stopInputThread does nothing when no thread exists, so this runs safely on every
            // tick.
            if (player == null || player.getVehicle() != this || !blockPresent) {
                stopInputThread();
            } else if (inputThread == null || !inputThread.isAlive()) {
                startInputThread();
            }
        } else {
            // Discarding also runs remove, which stops any input thread.
            if (!this.isVehicle() || !blockPresent) {
                this.discard(); // 无乘客或座椅方块缺失时销毁座椅实体
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        stopInputThread();
        super.remove(reason);
    }

    // 乘客乘坐高度偏移
    public double getPassengersRidingOffset() {
        BaseShipControlSeatBE be = getBlockEntity();
        // Without a seat block entity, riders sit 0.35 above the entity.
        return be != null ? be.getSeatRidingOffset() : 0.35;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity entity, EntityDimensions dimensions, float scale) {
        return new Vec3(0, getPassengersRidingOffset(), 0);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SEAT_POS, BlockPos.ZERO);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("seat_pos")) {
            setSeatPos(BlockPos.of(tag.getLong("seat_pos")));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("seat_pos", getSeatPos().asLong());
    }

    @Override
    public boolean shouldBeSaved() {
        // Returning false keeps the entity out of chunk saves, so a seat entity is not restored
        // from disk.
        return false;
    }

    public BlockPos getSeatPos() {
        return entityData.get(SEAT_POS);
    }

    public void setSeatPos(BlockPos pos) {
        // Storing an immutable copy keeps later changes to a mutable position from altering the
        // synced value.
        entityData.set(SEAT_POS, pos.immutable());
    }

    public BaseShipControlSeatBE getBlockEntity() {
        BlockPos pos = getSeatPos();
        // This returns null if the block at the stored position is missing or is not a seat.
        return level().getBlockEntity(pos) instanceof BaseShipControlSeatBE be ? be : null;
    }

    private void startInputThread() {
        BaseShipControlSeatBE be = getBlockEntity();
        if (be == null) return;
        inputThread = new SeatInputThread(this, be);
        inputThread.start();
    }

    private void stopInputThread() {
        if (inputThread != null) {
            inputThread.requestStop();
            // Sending a stop request and an interrupt covers a thread that is checking its flag as
            // well as one blocked waiting. Nulling the field lets tick start a fresh thread.
            inputThread.interrupt();
            inputThread = null;
        }
    }

    private void syncToSeatAnchor() {
        BlockPos seatPos = getSeatPos();
        // ZERO is the default before a seat position is set, so the origin is skipped unless a
        // seat really sits there.
        if (seatPos.equals(BlockPos.ZERO) && !(level().getBlockEntity(seatPos) instanceof BaseShipControlSeatBE)) {
            return;
        }

        BaseShipControlSeatBE seatBe = getBlockEntity();
        if (seatBe == null) return;

        Vec3 targetPos = computeSeatAnchorPosition(level(), seatPos);
        this.setPos(targetPos.x, targetPos.y, targetPos.z);
        ((EntityMovementExtension) this).sable$setTrackingSubLevel(null);
        // After moving, sub-level tracking is cleared and the previous-position data and velocity
        // are reset, so the snap is not treated as movement.
        EntitySubLevelUtil.setOldPosNoMovement(this);
        this.setDeltaMovement(Vec3.ZERO);
    }

    public static Vec3 computeSeatAnchorPosition(Level level, BlockPos seatPos) {
        // The level argument is unused, and the anchor is the block's bottom centre. Example: (10,
        // 64, -3) gives (10.5, 64, -2.5).
        return new Vec3(seatPos.getX() + 0.5, seatPos.getY(), seatPos.getZ() + 0.5);
    }
}
