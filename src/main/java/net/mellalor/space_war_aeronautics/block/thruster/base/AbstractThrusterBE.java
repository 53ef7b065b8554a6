/*
 * Turns a redstone signal, or thrust and direction set from outside, into a point force on the
 * physics body this block sits on, applied once per physics step. The server tick polls
 * neighbouring redstone. When no accepting flight control is attached, the signal maps linearly to
 * thrust. Otherwise thrust and direction are left to callers of setCurrentThrust and
 * setCurrentDirection. Those setters clamp their input, ignore changes within EPSILON, and raise
 * updateFlag so the next tick sends a single client sync. The direction is a unit vector that
 * starts at the block's facing, and the yaw/pitch helpers convert it through the fixed face
 * rotation that the particle renderer also uses.
 */
package net.mellalor.space_war_aeronautics.block.thruster.base;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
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
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterMenu;
import net.mellalor.space_war_aeronautics.util.BeRendererUtil;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public abstract class AbstractThrusterBE extends ModGuestBE implements BlockEntitySubLevelActor, MenuProvider {
    
    /**
     * Fuel capacity in FluidTank units; the oxidizer tank is built with twice this, 16000.
     */
    public static final int FUEL_TANK_SIZE = 8000;
    
    /**
     * Tolerance for treating a thrust difference, a squared direction distance or a squared vector
     * length as zero.
     */
    private static final double EPSILON = 1e-6;
    private static final String TAG_START_COLOR = "StartColor";
    private static final String TAG_END_COLOR = "EndColor";
    private static final String TAG_OXIDIZER_TANK = "OxidizerTank";
    private static final String TAG_FUEL_TANK = "FuelTank";
    private static final String TAG_CURRENT_DIRECTION_X = "CurrentDirectionX";
    private static final String TAG_CURRENT_DIRECTION_Y = "CurrentDirectionY";
    private static final String TAG_CURRENT_DIRECTION_Z = "CurrentDirectionZ";
    private static final String TAG_CURRENT_THRUST = "CurrentThrust";
    
    /**
     * Static scratch vectors shared by every instance's physicsTick; their values are copied into
     * fresh vectors before being passed to the force group.
     */
    private static final Vector3d FORCE_POSITION = new Vector3d();
    private static final Vector3d FORCE_VECTOR = new Vector3d();
    
    protected int startColor = 0xc7ebffff;
    protected int endColor = 0x74e133;
    /**
     * Unit step vectors of the three facing properties, fixed at construction because they come
     * from the block state.
     */
    private final Vector3f baseDirection;
    private final Vector3f horizontalDirection;
    private final Vector3f clickFace;
    /**
     * Orientation that maps the local +Y axis onto the block's facing; getRotationFromFace hands
     * out copies so callers can rotate them freely.
     */
    private final Quaternionf rotationForRender;
    /**
     * Mutable unit nozzle direction; the applied force points the opposite way.
     */
    private final Vector3f currentDirection;
    
    
    /**
     * Both tanks resync to clients on every content change.
     */
    private final FluidTank oxidizerTank = new FluidTank(FUEL_TANK_SIZE * 2) {
        @Override
        protected void onContentsChanged() {
            syncToClient();
        }
    };
    private final FluidTank fuelTank = new FluidTank(FUEL_TANK_SIZE) {
        @Override
        protected void onContentsChanged() {
            syncToClient();
        }
    };
    /**
     * Last neighbour signal seen; -1 never equals a real signal of 0 to 15, so the first
     * comparison in updateRedstonePower always counts as a change.
     */
    private int redstonePower = -1;
    private double currentThrust;
    /**
     * Set by the thrust and direction setters and cleared by tick, so several changes in one tick
     * cause only one sync.
     */
    private boolean updateFlag;
    
    /**
     * The block state must carry FACING, HORIZONTAL_FACING and CLICK_FACE, since they are read
     * without checks; a copy of baseDirection is passed to the rotation helper so the stored
     * vector is kept apart from it.
     */
    protected AbstractThrusterBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        Direction facing = blockState.getValue(AbstractThruster.FACING);
        Direction horizontalFacing = blockState.getValue(AbstractThruster.HORIZONTAL_FACING);
        Direction clickedFace = blockState.getValue(AbstractThruster.CLICK_FACE);
        this.baseDirection = new Vector3f(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        this.horizontalDirection = new Vector3f(horizontalFacing.getStepX(), horizontalFacing.getStepY(), horizontalFacing.getStepZ());
        this.clickFace = new Vector3f(clickedFace.getStepX(), clickedFace.getStepY(), clickedFace.getStepZ());
        this.rotationForRender = BeRendererUtil.getRotationFromFace(new Vector3f(baseDirection), horizontalDirection, this.clickFace);
        this.currentDirection = new Vector3f(this.baseDirection);
    }
    
    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return ModConnectorBE.ConnectorType.THRUSTER;
    }
    
    public void tick() {
        // Redstone is read before the flag is checked, so a thrust change caused by this tick's
        // signal is synced in the same tick.
        if (level == null || level.isClientSide) return;
        updateRedstonePower();
        if (this.updateFlag) {
            this.updateFlag = false;
            this.syncToClient();
        }
    }
    
    public void updateRedstonePower() {
        if (level == null || level.isClientSide) return;
        
        int currentSignal = level.getBestNeighborSignal(worldPosition);
        AbstractFlightControlBE flightControl = getFlightControl();
        boolean hasFlightControl = flightControl != null && flightControl.acceptsThrusterConnections();
        
        // Without an accepting flight control the signal is reapplied every tick even when
        // unchanged; setCurrentThrust's EPSILON check keeps repeats from marking the block dirty.
        if (!hasFlightControl) {
            this.redstonePower = currentSignal;
            onActivationChanged(currentSignal);
            return;
        }
        
        if (currentSignal == this.redstonePower) {
            return;
        }
        
        this.redstonePower = currentSignal;
        onActivationChanged(currentSignal);
    }
    
    protected void onActivationChanged(int power) {
        AbstractFlightControlBE flightControl = getFlightControl();
        // Thrust follows redstone only when no accepting flight control is attached.
        if (flightControl != null && flightControl.acceptsThrusterConnections()) return;
        // Linear mapping: signal 15 gives full max thrust; signal 6 with a max of 1000 gives 400.
        setCurrentThrust((power / 15.0) * getMaxThrust());
    }
    
    @Override
    public void removeParent() {
        // After detaching, the thruster stops pushing and its direction returns to the base
        // facing.
        super.removeParent();
        setCurrentThrust(0);
        initCurrentDirection();
    }
    
    public double getCurrentThrust() {
        return this.currentThrust;
    }
    
    public void setCurrentThrust(double thrust) {
        // Clamp into [0, max]; with a max of 500, requests of -3 and 800 become 0 and 500. A
        // result within 1e-6 of the current value is dropped without raising the flag or saving.
        double clamped = Math.max(0, Math.min(thrust, getMaxThrust()));
        if (Math.abs(this.currentThrust - clamped) <= EPSILON) return;
        
        this.currentThrust = clamped;
        this.updateFlag = true;
        setChanged();
    }
    
    protected abstract double getMaxThrust();
    
    public double getMaxThrustValue() {
        return getMaxThrust();
    }
    
    /**
     * Maximum gimbal angle in radians, as read by clampDirection and setEulerAngles; 0 keeps the
     * direction on the base facing.
     */
    public float getMaxAngle() {
        return 0f;
    }
    
    
    public void renderThrusterParticles(PoseStack poseStack, MultiBufferSource buffer) {
        refreshClientDisplayThrust();
        getThrusterParticleRenderer().renderTick(this, poseStack, buffer);
    }
    
    private void refreshClientDisplayThrust() {
        // On the client, an unparented thruster recomputes thrust from local redstone with the
        // same mapping as onActivationChanged, which runs only on the server. A parented one keeps
        // its synced value.
        if (level == null || !level.isClientSide) return;
        if (getParent() != null) return;
        this.currentThrust = (level.getBestNeighborSignal(worldPosition) / 15.0) * getMaxThrust();
    }
    
    public int getStartColor() {
        return startColor;
    }
    
    public int getEndColor() {
        return endColor;
    }
    
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        syncToClient();
    }
    
    public Vector3f getBaseDirectionVector() {
        return new Vector3f(baseDirection);
    }
    
    public Vector3f getCurrentDirectionVector() {
        return new Vector3f(currentDirection);
    }
    
    /**
     * A near-zero input (squared length at most 1e-6) falls back to the base facing; anything else
     * is normalised, e.g. (0,3,4) becomes (0,0.6,0.8). A result within squared distance 1e-6 of
     * the current direction is ignored.
     */
    public void setCurrentDirection(float x, float y, float z) {
        Vector3f next = new Vector3f(x, y, z);
        if (next.lengthSquared() <= EPSILON) {
            next.set(baseDirection);
        } else {
            next.normalize();
        }
        
        if (currentDirection.distanceSquared(next) <= EPSILON) return;
        currentDirection.set(next);
        this.updateFlag = true;
        setChanged();
    }
    
    public void setCurrentDirection(Vector3f direction) {
        setCurrentDirection(direction.x(), direction.y(), direction.z());
    }
    
    public void setCurrentDirection(Vector3d direction) {
        setCurrentDirection((float) direction.x(), (float) direction.y(), (float) direction.z());
    }
    
    public void initCurrentDirection() {
        setCurrentDirection(this.baseDirection);
    }
    
    /**
     * Thrust along the reverse of currentDirection: direction (0,1,0) with thrust 200 gives
     * (0,-200,0).
     */
    public Vector3d getCurrentForce() {
        return new Vector3d(currentDirection).mul(this.currentThrust).negate();
    }
    
    /**
     * Vector from the given centre of mass to this block's centre.
     */
    public Vector3d getPositionOffset(Vector3dc shipCenterOfMass) {
        return new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5)
                .sub(shipCenterOfMass);
    }
    
    /**
     * Pitch in degrees is clamped to [0, max angle in degrees], so it is always 0 when the max
     * angle is 0; yaw is not clamped. Local +Y is turned by the face rotation, then by yaw about
     * Y, then by pitch about X.
     */
    public void setEulerAngles(float yaw, float pitch) {
        float clampedPitch = Math.max(0f, Math.min((float) Math.toDegrees(getMaxAngle()), pitch));
        Quaternionf rot = getRotationFromFace().rotateY((float) Math.toRadians(yaw))
                .rotateX((float) Math.toRadians(clampedPitch));
        setCurrentDirection(rot.transform(new Vector3f(0f, 1f, 0f)));
    }
    
    public Quaternionf getRotationFromFace() {
        return new Quaternionf(this.rotationForRender);
    }
    
    /**
     * Reverses setEulerAngles by bringing the direction into the face's local frame. Yaw comes
     * from atan2 of x and z, and pitch is the angle from local +Y. y is clamped to [-1,1] so that
     * rounding past unit length cannot make acos return NaN. Local (0,1,0) gives yaw 0 and pitch
     * 0.
     */
    public float[] getEulerAngles() {
        Quaternionf inverse = getRotationFromFace().conjugate(new Quaternionf());
        Vector3f localDirection = inverse.transform(new Vector3f(currentDirection), new Vector3f());
        
        float yaw = (float) Math.toDegrees(-Math.atan2(localDirection.x(), localDirection.z()));
        float clampedY = Math.max(-1f, Math.min(1f, localDirection.y()));
        float pitch = (float) Math.abs(Math.toDegrees(Math.acos(clampedY)));
        return new float[]{yaw, pitch};
    }
    
    /**
     * Returns a unit vector inside the cone of half-angle getMaxAngle around the base facing.
     * Directions already inside the cone (dot at least cos) are returned normalised. Otherwise the
     * perpendicular part keeps its heading and is placed on the cone edge as cos times base plus
     * sin times the unit perpendicular. With a max angle of 0, sin is 0, so every outside
     * direction collapses to the base facing.
     */
    public Vector3d clampDirection(Vector3d desiredDirection) {
        Vector3d raw = new Vector3d(desiredDirection);
        if (raw.lengthSquared() <= EPSILON) return new Vector3d(baseDirection);
        
        raw.normalize();
        
        Vector3d base = new Vector3d(baseDirection);
        double maxAngle = getMaxAngle();
        double cosLimit = Math.cos(maxAngle);
        double dot = raw.dot(base);
        if (dot >= cosLimit) return raw;
        
        Vector3d parallel = new Vector3d(base).mul(dot);
        Vector3d vertical = new Vector3d(raw).sub(parallel);
        
        // No perpendicular part means the input is parallel or antiparallel to the base, so the
        // base itself is returned.
        if (vertical.lengthSquared() <= EPSILON) return base.normalize();
        
        double scale = Math.sin(maxAngle) / vertical.length();
        return base.mul(cosLimit).add(vertical.mul(scale)).normalize();
    }
    
    public double getEfficiency(Vector3d force) {
        // The force is used as given: for a unit vector the result is cos squared of its angle to
        // the facing (60 degrees gives 0.25), and a longer vector scales this by its squared
        // length.
        double cos = new Vector3d(baseDirection).dot(force);
        return cos * cos;
    }
    
    public FluidTank getOxidizerTank() {
        return oxidizerTank;
    }
    
    public FluidTank getFuelTank() {
        return fuelTank;
    }
    
    protected abstract ThrusterParticleRenderer getThrusterParticleRenderer();
    
    protected Direction getBaseFacing() {
        return getBlockState().getValue(AbstractThruster.FACING);
    }
    
    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle physicsHandle, double timeStep) {
        // Skips work with no thrust or a non-positive step. Otherwise it applies thrust times
        // timeStep at the block centre against currentDirection; thrust 100 with step 0.05 gives
        // 5, and the force is queued in the propulsion group.
        if (currentThrust <= 0 || timeStep <= 0) return;
        
        BlockPos pos = getBlockPos();
        FORCE_POSITION.set(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        FORCE_VECTOR.set(currentDirection.x(), currentDirection.y(), currentDirection.z())
                .mul(-currentThrust * timeStep);
        
        QueuedForceGroup thrusterForces = subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get());
        thrusterForces.applyAndRecordPointForce(new Vector3d(FORCE_POSITION), new Vector3d(FORCE_VECTOR));
    }
    
    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FakeThrusterMenu(containerId, inventory, this);
    }
    
    @Override
    public abstract Component getDisplayName();
    
    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Colours, both tanks, direction and thrust are saved on top of the parent's data.
        super.putTag(tag, registries);
        tag.putInt(TAG_START_COLOR, startColor);
        tag.putInt(TAG_END_COLOR, endColor);
        tag.put(TAG_OXIDIZER_TANK, oxidizerTank.writeToNBT(registries, new CompoundTag()));
        tag.put(TAG_FUEL_TANK, fuelTank.writeToNBT(registries, new CompoundTag()));
        tag.putFloat(TAG_CURRENT_DIRECTION_X, currentDirection.x());
        tag.putFloat(TAG_CURRENT_DIRECTION_Y, currentDirection.y());
        tag.putFloat(TAG_CURRENT_DIRECTION_Z, currentDirection.z());
        tag.putDouble(TAG_CURRENT_THRUST, currentThrust);
    }
    
    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Each key is optional, and a missing one keeps the current value. Thrust is floored at 0
        // but not re-clamped to the max, and the direction is loaded as stored without being
        // normalised.
        super.loadTag(tag, registries);
        if (tag.contains(TAG_START_COLOR)) {
            this.startColor = tag.getInt(TAG_START_COLOR);
        }
        if (tag.contains(TAG_END_COLOR)) {
            this.endColor = tag.getInt(TAG_END_COLOR);
        }
        if (tag.contains(TAG_OXIDIZER_TANK)) {
            oxidizerTank.readFromNBT(registries, tag.getCompound(TAG_OXIDIZER_TANK));
        }
        if (tag.contains(TAG_FUEL_TANK)) {
            fuelTank.readFromNBT(registries, tag.getCompound(TAG_FUEL_TANK));
        }
        if (tag.contains(TAG_CURRENT_DIRECTION_X) && tag.contains(TAG_CURRENT_DIRECTION_Y)
                && tag.contains(TAG_CURRENT_DIRECTION_Z)) {
            currentDirection.set(
                    tag.getFloat(TAG_CURRENT_DIRECTION_X),
                    tag.getFloat(TAG_CURRENT_DIRECTION_Y),
                    tag.getFloat(TAG_CURRENT_DIRECTION_Z)
            );
        }
        if (tag.contains(TAG_CURRENT_THRUST)) {
            this.currentThrust = Math.max(0, tag.getDouble(TAG_CURRENT_THRUST));
        }
    }
    
}
