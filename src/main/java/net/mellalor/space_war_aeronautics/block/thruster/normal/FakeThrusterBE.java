/*
 * Drives a configurable thruster block entity whose thrust ceiling, flame size and push mode are
 * set through a menu and held in three fields. Each physics tick it turns the current thrust into
 * a force along the block's facing, queued on the sub-level's propulsion group either as a pure
 * linear impulse (fake mode) or as a point force at the block centre. Each setter clamps or stores
 * its value and then calls syncToClient, which saves the block and sends an update packet to
 * players watching the chunk. The same three tag keys carry the fields both to disk and in client
 * update tags.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.ThrusterParticleRenderer;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterMenu;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public class FakeThrusterBE extends AbstractThrusterBE implements MenuProvider {
    private static final String TAG_FAKE_MODE = "fake_mode";
    private static final String TAG_FLAME_SCALE = "flame_scale";
    private static final String TAG_MAX_FUEL_RATE = "max_fuel_rate";

    // 物理 tick 中复用的施力点与推力向量。
    private static final Vector3d FORCE_POSITION = new Vector3d();
    private static final Vector3d FORCE_VECTOR = new Vector3d();

    /**
     * Built from the inherited startColor and endColor values as they stand when this field
     * initializer runs, after the superclass constructor.
     */
    private final ThrusterParticleRenderer thrusterParticleRenderer = new ThrusterParticleRenderer(
            0.65f, 0.65f, 0.70f, 0.90f,
            3.5f, 0.075f,
            startColor,
            endColor,
            new Vector3f(0.00f, 0.00f, 0.00f),
            0.65f
    );

    private double maxFuelRate = 1.0D;
    private float flameScale = 1.0F;
    private boolean fakeMode = true;

    public FakeThrusterBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FAKE_THRUSTER_BE.get(), pos, state);
    }

    @Override
    public void renderThrusterParticles(PoseStack poseStack, MultiBufferSource bufferSource) {
        // Applied on every render call, so a flame scale changed through the menu shows up on the
        // next frame once the client has the synced value.
        thrusterParticleRenderer.setGlobalScale(this.flameScale);
        super.renderThrusterParticles(poseStack, bufferSource);
    }

    @Override
    protected ThrusterParticleRenderer getThrusterParticleRenderer() {
        return thrusterParticleRenderer;
    }

    @Override
    public void sable$physicsTick(ServerSubLevel sublevel, RigidBodyHandle physicsHandle, double timeStep) {
        // 没有推力或没有有效时间步时不施加推进力。
        if (this.getCurrentThrust() <= 0.0 || timeStep <= 0.0) {
            return;
        }

        final Direction facing = this.getBlockState().getValue(AbstractThruster.FACING);
        final BlockPos worldPos = this.getBlockPos();

        FORCE_POSITION.set(
                worldPos.getX() + 0.5D,
                worldPos.getY() + 0.5D,
                worldPos.getZ() + 0.5D
        );

        FORCE_VECTOR.set(
                -facing.getStepX() * this.getCurrentThrust() * timeStep,
                -facing.getStepY() * this.getCurrentThrust() * timeStep,
                -facing.getStepZ() * this.getCurrentThrust() * timeStep
        );

        // Fetched again each tick, so every thruster on the same sub-level adds to one shared
        // propulsion group.
        final QueuedForceGroup forceGroup = sublevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get());

        if (this.fakeMode) {
            // Fake Mode：只施加线性冲量，并把力记录在质心处，不产生旋转力矩。
            forceGroup.getForceTotal().applyLinearImpulse(new Vector3d(FORCE_VECTOR));

            // When the mass tracker reports no centre of mass, the block centre is recorded
            // instead.
            final Vector3dc comLocalPos = sublevel.getMassTracker().getCenterOfMass();

            forceGroup.recordPointForce(
                    new Vector3d(comLocalPos == null ? FORCE_POSITION : comLocalPos),
                    new Vector3d(FORCE_VECTOR)
            );
        } else {
            // 非 Fake Mode 在方块中心施加点力。
            forceGroup.applyAndRecordPointForce(
                    new Vector3d(FORCE_POSITION),
                    new Vector3d(FORCE_VECTOR)
            );
        }
    }

    @Override
    protected double getMaxThrust() {
        // The configured fuel rate serves directly as the thrust ceiling. The setter clamps it at
        // 0 or more, and 1.0 is the default.
        return this.maxFuelRate;
    }

    public double getMaxFuelRate() {
        return this.maxFuelRate;
    }

    public void setMaxFuelRate(double maxFuelRate) {
        this.maxFuelRate = Math.max(0.0D, maxFuelRate);
        // Re-runs the inherited activation handler with the strongest neighbouring redstone
        // signal, or 0 when there is no level, so the new ceiling takes effect without waiting for
        // a redstone change.
        this.onActivationChanged(this.level == null ? 0 : this.level.getBestNeighborSignal(this.worldPosition));
        this.syncToClient();
    }

    public float getFlameScale() {
        return this.flameScale;
    }

    public void setFlameScale(float flameScale) {
        this.flameScale = Math.max(0.0F, flameScale);
        this.syncToClient();
    }

    public boolean isFakeMode() {
        return this.fakeMode;
    }

    public void setFakeMode(boolean fakeMode) {
        this.fakeMode = fakeMode;
        this.syncToClient();
    }

    @Override
    public Quaternionf getRotationFromFace() {
        return this.getBlockState().getValue(FakeThruster.FACING).getRotation();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.space_war_aeronautics.fake_thruster");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new FakeThrusterMenu(containerId, playerInventory, this);
    }

    @Override
    public void syncToClient() {
        // Only the server sends packets; on the client, or before a level is attached, nothing is
        // marked dirty or sent.
        if (this.level == null || this.level.isClientSide) {
            return;
        }

        // Marks the block entity so the new values are saved with the chunk.
        this.setChanged();
        if (this.level instanceof ServerLevel serverLevel) {
            // The packet's contents come from getUpdateTag, so it carries the three fake-thruster
            // fields.
            final var updatePacket = ClientboundBlockEntityDataPacket.create(this);
            final ChunkPos chunkPos = new ChunkPos(this.worldPosition);

            // Sent to every player the chunk map lists as tracking this chunk, not just those near
            // the block.
            serverLevel.getChunkSource().chunkMap
                    .getPlayers(chunkPos, false)
                    .forEach(player -> player.connection.send(updatePacket));
        }
    }

    private void saveFakeThrusterData(CompoundTag tag) {
        tag.putBoolean(TAG_FAKE_MODE, this.fakeMode);
        tag.putFloat(TAG_FLAME_SCALE, this.flameScale);
        tag.putDouble(TAG_MAX_FUEL_RATE, this.maxFuelRate);
    }

    private void loadFakeThrusterData(CompoundTag tag) {
        // Keys missing from older or partial tags fall back to the field defaults: fake mode on,
        // flame scale 1 and fuel rate 1. Negative stored numbers are clamped to 0, as in the
        // setters.
        this.fakeMode = !tag.contains(TAG_FAKE_MODE) || tag.getBoolean(TAG_FAKE_MODE);
        this.flameScale = tag.contains(TAG_FLAME_SCALE) ? Math.max(0.0F, tag.getFloat(TAG_FLAME_SCALE)) : 1.0F;
        this.maxFuelRate = tag.contains(TAG_MAX_FUEL_RATE) ? Math.max(0.0D, tag.getDouble(TAG_MAX_FUEL_RATE)) : 1.0D;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        this.saveFakeThrusterData(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.loadFakeThrusterData(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The base update tag is extended, so a client receives these fields both with the initial
        // chunk data and in block-entity update packets.
        CompoundTag tag = super.getUpdateTag(registries);
        this.saveFakeThrusterData(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        this.loadFakeThrusterData(tag);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Gives the game a packet to send when a block update marks this position changed, and
        // handleUpdateTag applies the contents on the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
