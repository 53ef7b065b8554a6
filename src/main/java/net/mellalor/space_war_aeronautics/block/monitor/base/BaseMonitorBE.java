/*
 * Base for monitor block entities that join the connector network as guests. The constructor turns
 * the block's FACING into a unit vector and a yaw angle, and subclasses hand these to their
 * MonitorComponent. Subclasses supply that component, while this class saves it, loads it and
 * clears its pages through it.
 */
package net.mellalor.space_war_aeronautics.block.monitor.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;

import org.joml.Vector3f;

public abstract class BaseMonitorBE extends ModGuestBE implements IMonitorProvider {

    protected final Vector3f faceVec;
    protected float pitch;
    protected float yaw;

    protected BaseMonitorBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);

        Direction blockFacing = blockState.getValue(BaseMonitor.FACING);
        faceVec = new Vector3f(
                blockFacing.getStepX(),
                blockFacing.getStepY(),
                blockFacing.getStepZ()
        );
        pitch = 0f;
        // Yaw in degrees from the facing vector: south (0,0,1) gives 0 and east (1,0,0) gives -90,
        // with pitch starting level.
        yaw = (float) Math.toDegrees(Math.atan2(-faceVec.x(), faceVec.z()));
    }

    @Override
    protected void onParentChange() {
        super.onParentChange();

        // Dropping the cached pages makes the next getPage call rebuild them. If no flight control
        // is found at that point, it returns the empty page instead.
        if (parentBE == null) {
            getMonitorComponent().removePages();
        }
    }

    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return ModConnectorBE.ConnectorType.MONITOR;
    }

    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider tracker) {
        super.putTag(tag, tracker);

        getMonitorComponent().putTag(tag);
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider tracker) {
        super.loadTag(tag, tracker);

        getMonitorComponent().loadTag(tag);
    }
}
