/*
 * Guest end of a host link, storing its host's position as an offset from itself. The host is
 * looked up lazily from the level and cached, and is looked up again when the cache is null or
 * removed. The flight-control host is derived from it by checking the connector kind. A static set
 * tracks instances that have a parent; setParent, removeParent, loadTag and setRemoved keep it in
 * step. On a real removal, not a chunk unload or server stop, the guest asks its live host to drop
 * it from the host's child set.
 */
package net.mellalor.space_war_aeronautics.block.base;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;

/**
 * 客机
 */
public abstract class ModGuestBE extends ModConnectorBE {
    /**
     * Static, so it is shared by every instance. setParent adds only on the server, but loadTag
     * adds on whichever side reads the tag.
     */
    public static final Set<ModGuestBE> ACTIVE_BE = ConcurrentHashMap.newKeySet();

    /**
     * An offset, not an absolute position: for a guest at (10,64,5) with its host at (12,64,3),
     * this holds (2,0,-2).
     */
    protected BlockPos parent;
    /**
     * The cache can go stale when the host is removed, so reads go through getParentBE, which
     * looks the host up again.
     */
    protected ModHostBE parentBE;
    protected AbstractFlightControlBE parentFCBE; //同时提供主机

    protected ModGuestBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public void setRemoved() {
        if (this.level != null) {
            // The instance leaves the active set on both sides and before the early return, so an
            // unloaded guest is dropped as well.
            ACTIVE_BE.remove(this);
            if (!this.level.isClientSide) {
                // 服务器已停止或区块卸载时跳过清理逻辑
                if (this.chunkUnloaded || this.level instanceof ServerLevel serverLevel && serverLevel.getServer().isStopped()) {
                    super.setRemoved();
                    return;
                }

                // getParentBE refreshes the cached field before the check, so the host is told
                // only while it is still live.
                if (this.getParentBE() != null && !this.parentBE.isRemoved()) {
                    parentBE.removeChild(this.getBlockPos());
                }
            }
        }
        super.setRemoved();
    }

    public AbstractFlightControlBE getFlightControl() {
        // The cast happens only after the kind check, so a host of another kind never replaces
        // this field.
        if(this.parentFCBE == null || this.parentFCBE.isRemoved()){
            final ModHostBE hostBE = this.getParentBE();
            if(hostBE != null && hostBE.getBeType() == ConnectorType.FLIGHT_CONTROL){
                this.parentFCBE = (AbstractFlightControlBE) hostBE;
            }
        }
        return this.parentFCBE;
    }

    public BlockPos getParent() {
        // Adds the offset back: (10,64,5) plus (2,0,-2) gives (12,64,3).
        return this.parent == null ? null : this.worldPosition.offset(this.parent);
    }

    public ModHostBE getParentBE() {
        if (this.level == null) return null;
        final BlockPos parentPos = this.getParent();
        if (parentPos == null) {
            this.parentBE = null;
            return null;
        }

        // The level is consulted only when nothing usable is cached. If the block there is not a
        // ModHostBE, the field is not replaced.
        if (this.parentBE == null || this.parentBE.isRemoved()) {
            if (this.level.getBlockEntity(parentPos) instanceof ModHostBE hostBE) {
                this.parentBE = hostBE;
            }
        }

        return this.parentBE;
    }

    public void setParent(BlockPos parent) {
        // The caches are cleared so the next getter looks up the new host instead of returning the
        // old one.
        this.parent = parent.subtract(this.worldPosition);
        this.parentBE = null;
        this.parentFCBE = null;
        if (this.level != null && !this.level.isClientSide) {
            ACTIVE_BE.add(this);
        }
        // Sends at once on the server and does nothing on the client.
        this.syncToClient();
    }

    /**
     * Clears only this side of the link and leaves the host's child set as it is;
     * ModHostBE.setRemoved calls this on each loaded child.
     */
    public void removeParent(){
        if (this.level != null && !this.level.isClientSide) {
            ACTIVE_BE.remove(this); // 移除活跃实例
        }
        this.onParentChange();
        this.syncToClient();
    }

    /**
     * Resets all three link fields together; removeParent and a parentless loadTag both use it.
     */
    protected void onParentChange() {
        this.parent = null;
        this.parentBE = null;
        this.parentFCBE = null;
    }

    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        // The hasParent flag is what tells "no parent" apart from a zero offset.
        if (this.parent != null) {
            tag.putBoolean("hasParent", true);
            tag.putInt("parentX", this.parent.getX());
            tag.putInt("parentY", this.parent.getY());
            tag.putInt("parentZ", this.parent.getZ());
        } else {
            tag.putBoolean("hasParent", false);
        }
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.getBoolean("hasParent")) {
            // The offset is read back in the same relative form putTag wrote it.
            this.parent = new BlockPos(tag.getInt("parentX"), tag.getInt("parentY"), tag.getInt("parentZ"));

            // Resetting the caches stops a host resolved before this load from being reused.
            this.parentBE = null;
            this.parentFCBE = null;
            ACTIVE_BE.add(this);
        } else {
            this.onParentChange();
            ACTIVE_BE.remove(this); // 从活跃集合中剔除
        }
    }
}
