/*
 * Holds what every ship control seat shares. It builds facing data from the block state, tracks
 * the controlling player, and keeps camera yaw and pitch plus a reset flag that are saved to NBT
 * and synced to clients when set. setClientInput overwrites clientInputs in full. setInput updates
 * input key by key, then finds boolean keys that have just been pressed and sends each as a
 * one-time command to the connected flight control block entity.
 */
package net.mellalor.space_war_aeronautics.block.seat.base;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.input.VsswInputState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 座椅基类
 */
public abstract class BaseShipControlSeatBE extends ModGuestBE {
    private static final String TAG_YAW = "yaw";
    private static final String TAG_PITCH = "pitch";
    private static final String TAG_RESET_CAMERA_ROT = "reset_camera_rot";
    private static final ModConnectorBE.ConnectorType TYPE = ModConnectorBE.ConnectorType.SEAT;
    private static final double DEFAULT_SEAT_RIDING_OFFSET = 0.6;
    private static final double DEFAULT_EYE_HEIGHT = 1.62;
    public final Vector3f faceVec;
    public final Quaternionf rotationForRender;
    public final float faceAngle;
    /**
     * Input values on the server, one per key, changed only for keys that setInput marks as
     * changed.
     */
    public final float[] input = new float[VsswInputState.KEY_LENGTH];
    /**
     * Input copy read by the renderer, rebuilt in full on each setClientInput call.
     */
    public final float[] clientInputs = new float[VsswInputState.KEY_LENGTH];
    /**
     * Boolean key states from the last setInput call, kept so a key held across calls fires its
     * action only once.
     */
    private final boolean[] prevBoolInput = new boolean[VsswInputState.KEY_LENGTH];
    protected ServerPlayer owner;
    protected boolean controlling;
    protected float yaw;
    protected float pitch;
    /**
     * This stays true until loaded or set, but loadTag reads false when the tag is absent, since
     * CompoundTag.getBoolean defaults to false.
     */
    protected boolean resetCameraRot = true;

    protected BaseShipControlSeatBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        Direction facingDir = blockState.getValue(BaseShipControlSeatBlock.FACING);
        faceVec = new Vector3f(facingDir.getStepX(), facingDir.getStepY(), facingDir.getStepZ());
        // Example: facing south (0,0,1) gives atan2(0, 1) = 0°, and facing east (1,0,0) gives
        // atan2(-1, 0) = -90°.
        faceAngle = (float) Math.toDegrees(Math.atan2(-faceVec.x, faceVec.z));
        // This uses -z where faceAngle uses z, so it is a half turn away from faceAngle. Example:
        // north (0,0,-1) gives 0 and south gives a half turn.
        rotationForRender = new Quaternionf().rotationY((float) Math.atan2(-faceVec.x, -faceVec.z));
    }

    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return TYPE;
    }

    public double getSeatRidingOffset() {
        return DEFAULT_SEAT_RIDING_OFFSET;
    }

    public double getSeatEyeHeight() {
        return DEFAULT_EYE_HEIGHT;
    }

    public double getHologramHeight() {
        return getSeatEyeHeight();
    }

    public boolean isControlling() {
        return controlling;
    }

    public void setControlling(boolean controlling) {
        this.controlling = controlling;
    }

    public void setOwner(ServerPlayer player) {
        this.owner = player;
    }

    public ServerPlayer getOwner() {
        return owner;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isResetCameraRot() {
        return resetCameraRot;
    }

    /**
     * Each camera setter calls syncToClient, but setControlling and setOwner do not.
     */
    public void setYaw(float yaw) {
        this.yaw = yaw;
        syncToClient();
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        syncToClient();
    }

    public void setResetCameraRot(boolean resetCameraRot) {
        this.resetCameraRot = resetCameraRot;
        syncToClient();
    }

    public void resetClientInputs() {
        Arrays.fill(clientInputs, 0);
    }

    /**
     * @param floatInput floatKey
     * @param boolInput boolKey
     */
    public void setClientInput(float[] floatInput, boolean[] boolInput) {
        // Float slots copy their value, bool slots store 1 or 0, and any slot missing from the
        // arrays becomes 0. Both arrays are indexed by the full key index.
        for (int i = 0; i < VsswInputState.KEY_LENGTH; i++) {
            if (i < VsswInputState.FLOAT_COUNT) {
                clientInputs[i] = i < floatInput.length ? floatInput[i] : 0;
            } else {
                clientInputs[i] = i < boolInput.length && boolInput[i] ? 1 : 0;
            }
        }
    }

    /**
     * Clearing prevBoolInput makes the next press after a reset count as a new press.
     */
    public void resetServerInputs() {
        Arrays.fill(this.input, 0);
        Arrays.fill(prevBoolInput, false);
    }

    /**
     * @param changedKeys 前 16 为 float 键, 其后为 bool 键; 仅为 true 的键会被更新
     * @param boolInput bool 键输入, 按键索引取值
     * @param floatInput float 键输入, 按键索引取值
     */
    public void setInput(boolean[] changedKeys, boolean[] boolInput, float[] floatInput) {
        int floatKeyLength = VsswInputState.FLOAT_COUNT;
        for (int i = 0; i < floatKeyLength; i++) {
            if (i < changedKeys.length && changedKeys[i]) {
                this.input[i] = i < floatInput.length ? floatInput[i] : 0;
            }
            // This writes into the caller's boolInput, so checkNewInput and prevBoolInput see
            // float keys above 0 as pressed.
            if (i < boolInput.length) boolInput[i] = this.input[i] > 0; // 浮点键按下 (如加力、耦合) 也按按键处理
        }
        for (int i = floatKeyLength; i < VsswInputState.KEY_LENGTH; i++) {
            if (i < changedKeys.length && changedKeys[i]) {
                this.input[i] = i < boolInput.length && boolInput[i] ? 1 : 0;
            }
        }

        // The check must run before the copy below, or prev and current would always match and no
        // press would be seen.
        checkNewInput(boolInput);
        System.arraycopy(boolInput, 0, prevBoolInput, 0, Math.min(boolInput.length, prevBoolInput.length));
    }

    // 仅在按键由松开变为按下时触发对应的飞控操作
    private void checkNewInput(boolean[] boolInput) {
        AbstractFlightControlBE fcBE = getFlightControl();
        // With no flight control, presses are dropped, and the copy in setInput still runs, so
        // they are not replayed later.
        if (fcBE == null) return;

        // Only keys from index 14 upward are checked, and an index that matches no case does
        // nothing.
        for (int i = 14; i < VsswInputState.KEY_LENGTH; i++) {
            if (i >= boolInput.length) break;
            // A key fires only when it goes from released to pressed. Example: false, true, true
            // calls the action once.
            if (prevBoolInput[i] != boolInput[i] && boolInput[i]) {
                switch (i) {
                    case VsswInputState.BURNER_MODE -> fcBE.switchBurner();
                    case VsswInputState.COUPLED -> fcBE.setSpCoupled(!fcBE.isSpCoupled());
                    case VsswInputState.AUTO_LEVEL -> fcBE.startAutoLevel(owner);
                    case VsswInputState.THRUSTER_UP -> fcBE.thrusterUp();
                    case VsswInputState.THRUSTER_DOWN -> fcBE.thrusterDown();
                    case VsswInputState.ENGINE_ON -> fcBE.setEngineOn(!fcBE.isEngineOn());
                    default -> {
                    }
                }
            }
        }
    }

    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.putTag(tag, registries);
        // yaw, pitch and the camera-reset flag are written with super's data under fixed keys, and
        // loadTag reads them back under the same keys.
        tag.putFloat(TAG_YAW, yaw);
        tag.putFloat(TAG_PITCH, pitch);
        tag.putBoolean(TAG_RESET_CAMERA_ROT, resetCameraRot);
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        yaw = tag.getFloat(TAG_YAW);
        pitch = tag.getFloat(TAG_PITCH);
        resetCameraRot = tag.getBoolean(TAG_RESET_CAMERA_ROT);
    }
}
