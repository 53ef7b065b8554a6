/*
 * Host end of the link. It keeps a set of child offsets relative to itself, changed on the server
 * and synced after each change, and turns them into guest block entities from loaded chunks on
 * demand. On a real removal (server side, not a chunk unload or server stop), it detaches every
 * loaded child and then runs the onBreak hook. Children are saved and synced as a list of x, y, z
 * compounds.
 */
package net.mellalor.space_war_aeronautics.block.base;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 主机
 */
public abstract class ModHostBE extends ModConnectorBE{

    /**
     * Offsets from this block, in the same form as ModGuestBE.parent; a duplicate position
     * collapses into one entry.
     */
    private final HashSet<BlockPos> children = new HashSet<>();

    protected ModHostBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean addChild(BlockPos blockPos) {
        // Only the server changes the set. The result is true only when the offset was new.
        if (this.level == null || this.level.isClientSide) return false;
        boolean added = children.add(blockPos.subtract(this.worldPosition));
        // The sync is sent even when the child was already present.
        this.syncToClient();
        return added;
    }

    /**
     * Returns the live set, so callers that change it bypass the sync.
     */
    public HashSet<BlockPos> getChildren() { return children; }

    public void removeChild(BlockPos blockPos) {
        // Takes an absolute position and converts it to an offset. A missing child is ignored, but
        // a sync is still sent.
        this.children.remove(blockPos.subtract(this.worldPosition));
        this.syncToClient();
    }

    public HashSet<ModGuestBE> getChildrenBE() {
        HashSet<ModGuestBE> result = new HashSet<>();
        if (this.level == null) return result;
        
        for (BlockPos offset : children) {
            BlockPos absolutePos = this.worldPosition.offset(offset);
            // 只处理已加载区块中的子级
            if (this.level.isLoaded(absolutePos)) {
                BlockEntity be = this.level.getBlockEntity(absolutePos);
                if (be instanceof ModGuestBE gBE) {
                    result.add(gBE);
                }
            }
        }
        return result;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (this.level == null || this.level.isClientSide || this.chunkUnloaded) return;
        // 服务器已停止时跳过清理逻辑
        if (this.level instanceof ServerLevel serverLevel) {
            if (serverLevel.getServer().isStopped()) {
                return;
            }
        }
        //移除全部子级
        getChildrenBE().forEach(ModGuestBE::removeParent);
        this.onBreak();
    }

    /**
     * Subclass hook that runs after the children are detached, only on a real server-side removal.
     */
    protected void onBreak() {}

    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : children) {
            CompoundTag t = new CompoundTag();
            t.putInt("x", pos.getX());
            t.putInt("y", pos.getY());
            t.putInt("z", pos.getZ());
            list.add(t);
        }
        tag.put("children", list);
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Clearing first makes a received update replace the set rather than merge into it.
        children.clear();
        // 10 is the NBT compound type id, so entries of any other type are not returned.
        ListTag list = tag.getList("children", 10);
        for (Tag t : list) {
            if (t instanceof CompoundTag ct) {
                children.add(new BlockPos(ct.getInt("x"), ct.getInt("y"), ct.getInt("z")));
            }
        }
    }
}
