/*
 * Each physics step, this block entity turns pilot seat input and the craft's mass, gravity and
 * velocity into a wanted force and torque in the craft's local frame. It then either queues that
 * force and torque as impulses at the center of mass, or passes them to the nested
 * ThrusterControlSystem, which sets each connected thruster's thrust and direction.
 * sable$physicsTick builds a FlightControlContext snapshot, calculateForceAndTorque picks one of
 * four mode methods by controlMode, and usesThrusterControlSystem chooses the output path. Tuning
 * fields for every mode and for the solver are saved to and read from NBT, and clamped by their
 * setters, which end with syncToClient. The solver keeps warm-start caches, and the first
 * updateControl after a parameter change or a new thruster only clears them.
 */
package net.mellalor.space_war_aeronautics.block.flight_control.base;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import foundry.veil.api.network.VeilPacketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.network.control.ResetClientInputPayload;

import org.joml.Matrix2d;
import org.joml.Matrix3dc;
import org.joml.Quaterniondc;
import org.joml.Quaternionf;
import org.joml.Vector2d;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public abstract class AbstractFlightControlBE extends ModHostBE implements BlockEntitySubLevelActor {

    /**
     * Mode codes are stored in controlMode and written to NBT as a byte. setControlMode and
     * readFlightControlTag both turn any other byte into SPACESHIP_MODE.
     */
    public static final byte SPACESHIP_MODE = 0;
    public static final byte AIRSHIP_MODE = 1;
    public static final byte FPV_MODE = 2;
    public static final byte HOVER_MODE = 3;

    /**
     * NBT keys. If a key string is renamed, blocks saved under the old key fall back to that
     * field's default in readFlightControlTag.
     */
    private static final String TAG_CONTROL_MODE = "control_mode";
    private static final String TAG_SP_ROT_P = "sp_rot_p";
    private static final String TAG_SP_ROT_D = "sp_rot_d";
    private static final String TAG_SP_FORWARD = "sp_forward";
    private static final String TAG_SP_SIDEWAYS = "sp_sideways";
    private static final String TAG_SP_UPWARD = "sp_upward";
    private static final String TAG_SP_MOVE_D = "sp_move_d";
    private static final String TAG_SP_COUPLED = "sp_coupled";
    private static final String TAG_HOV_COMP = "hov_comp";
    private static final String TAG_AIR_MOVE_P = "air_move_p";
    private static final String TAG_AIR_MOVE_D = "air_move_d";
    private static final String TAG_AIR_ROT_P = "air_rot_p";
    private static final String TAG_AIR_ROT_D = "air_rot_d";
    private static final String TAG_FPV_ROLL_RATE_RC = "fpv_roll_rate_rc";
    private static final String TAG_FPV_ROLL_RATE_S = "fpv_roll_rate_s";
    private static final String TAG_FPV_ROLL_RATE_EXP = "fpv_roll_rate_exp";
    private static final String TAG_FPV_YAW_RATE_RC = "fpv_yaw_rate_rc";
    private static final String TAG_FPV_YAW_RATE_S = "fpv_yaw_rate_s";
    private static final String TAG_FPV_YAW_RATE_EXP = "fpv_yaw_rate_exp";
    private static final String TAG_FPV_PITCH_RATE_RC = "fpv_pitch_rate_rc";
    private static final String TAG_FPV_PITCH_RATE_S = "fpv_pitch_rate_s";
    private static final String TAG_FPV_PITCH_RATE_EXP = "fpv_pitch_rate_exp";
    private static final String TAG_FPV_THROTTLE_MID = "fpv_throttle_mid";
    private static final String TAG_FPV_THROTTLE_EXP = "fpv_throttle_exp";
    private static final String TAG_FPV_THROTTLE_MAX = "fpv_throttle_max";
    private static final String TAG_ENGINE_ON = "engine_on";
    private static final String TAG_THRUSTER_LEVEL = "sp_thruster_level";
    private static final String TAG_AUTO_LEVEL = "auto_level";
    private static final String TAG_BURNER_ON = "burner_on";
    private static final String TAG_LAST_THRUSTER_LEVEL = "last_thruster_level";
    private static final String TAG_STEP_SIZE_THRUSTER = "step_thr";
    private static final String TAG_STEP_SIZE_DIRECTION = "step_dir";
    private static final String TAG_MAX_ITERATION = "max_iter";
    private static final String TAG_TOLERANCE = "tolc";
    private static final String TAG_FORCE_WEIGHT = "force_w";
    private static final String TAG_TORQUE_WEIGHT = "torque_w";
    private static final String TAG_SCALE_FACTOR = "s_fact";
    private static final String TAG_THRUST_REG = "thr_reg";

    /**
     * Fixed gains for hoverMode. P multiplies the velocity error; D multiplies the change of that
     * error per second since the previous hover tick.
     */
    private static final double HOVER_LINEAR_P = 6.0;
    private static final double HOVER_LINEAR_D = 0.2;
    private static final double HOVER_ANGULAR_P = 8.0;
    private static final double HOVER_ANGULAR_D = 0.25;
    /**
     * The linear cap is added on top of the local gravity magnitude. With hovComp at 1, the
     * gravity-cancelling term alone therefore always fits under it.
     */
    private static final double MAX_HOVER_LINEAR_ACCELERATION = 40.0;
    private static final double MAX_HOVER_ANGULAR_ACCELERATION = 30.0;
    /**
     * Multiply the stick-derived translation and rotation commands in spaceshipMode before the
     * thruster level and the spRotP/spRotD gains are applied.
     */
    private static final double SPACESHIP_FORCE_SCALE = 60.0;
    private static final double SPACESHIP_TORQUE_SCALE = 10.0;

    /**
     * Local +X axis. It is rotated into the world to read the craft's current heading about Y in
     * auto-level and airship mode.
     */
    private static final Vector3f X_AXIS = new Vector3f(1, 0, 0);

    /**
     * The defaults written here are the same values that the reset*Parameters methods restore and
     * that readFlightControlTag uses when a key is absent.
     */
    protected byte controlMode = SPACESHIP_MODE;
    /**
     * Spaceship tuning. spRotP scales stick rotation and spRotD damps angular velocity. spForward
     * and spSideways weight the horizontal stick after it is rotated by the seat facing, spUpward
     * scales the vertical stick, and spMoveD damps linear velocity only when spCoupled is true.
     */
    protected float spRotP = 1.5f;
    protected float spRotD = 0.75f;
    protected float spForward = 1.0f;
    protected float spSideways = 1.0f;
    protected float spUpward = 1.0f;
    protected float spMoveD = 0.75f;
    protected boolean spCoupled = true;
    /**
     * hovComp multiplies the gravity-cancelling acceleration in hover, coupled spaceship and
     * airship modes: 1 cancels gravity exactly, 0 drops that term. fpvMode always cancels full
     * gravity and ignores it.
     */
    protected float hovComp = 1.0f;

    /**
     * Airship gains. airMoveP scales stick translation and airMoveD damps linear velocity. airRotP
     * and airRotD become the P and D of gotoRotWithPD, with D multiplied by 10.
     */
    protected float airMoveP = 1.0f;
    protected float airMoveD = 1.0f;
    protected float airRotP = 1.0f;
    protected float airRotD = 1.0f;

    /**
     * Per-axis rc, s and exp values feed getRate; their setters clamp each to 0..1. Throttle mid
     * and exp shape getFpvThrottle, and throttle max scales the stick before that curve, allowing
     * up to 10.
     */
    protected float fpvRollRateRc = 1.0f;
    protected float fpvRollRateS = 0.67f;
    protected float fpvRollRateExp = 0.0f;
    protected float fpvYawRateRc = 1.0f;
    protected float fpvYawRateS = 0.67f;
    protected float fpvYawRateExp = 0.0f;
    protected float fpvPitchRateRc = 1.0f;
    protected float fpvPitchRateS = 0.67f;
    protected float fpvPitchRateExp = 0.0f;
    protected float fpvThrottleMid = 0.5f;
    protected float fpvThrottleExp = 0.0f;
    protected float fpvThrottleMax = 1.0f;

    /**
     * With engineOn false, every mode returns zero force and torque, and the thruster path
     * switches all thrusters off. The thruster level is kept within 1..9 by thrusterUp,
     * thrusterDown and setThrusterLevel.
     */
    protected boolean engineOn = true;
    protected byte spThrusterLevel = 3;

    // 推进器算法参数
    protected double stepThruster = 0.25;
    /**
     * These values reach thrusterControlSystem only through applyAlgorithmParameters. Every setter
     * below, the constructor and readFlightControlTag call it.
     */
    protected double stepDirection = 0.01;
    protected int maxIteration = 35;
    protected double tolerance = 1.0;
    protected double algorithmForceWeight = 1.0;
    protected double algorithmTorqueWeight = 1.0;
    protected double algorithmScaleFactor = 1.0;
    protected double thrustReg = 1.0;

    /**
     * Set by startAutoLevel. spaceshipMode clears it once the leveling correction it computes
     * becomes small.
     */
    private boolean autoLevel;

    /**
     * While burnerOn is true, the effective thruster level is 9. lastThrusterLevel holds the level
     * to restore when the burner is switched off.
     */
    private boolean burnerOn;

    private byte lastThrusterLevel = 3;

    /**
     * Previous-tick velocity errors for the hover derivative term. While hasHoverHistory is false,
     * the next hover tick uses a zero derivative instead of differencing against stale or zeroed
     * values.
     */
    private final Vector3d lastLinearVelocityError = new Vector3d();

    private final Vector3d lastAngularVelocityError = new Vector3d();

    private boolean hasHoverHistory;

    /**
     * Built at field initialisation, so the constructor can already push the default solver
     * settings into it.
     */
    protected final ThrusterControlSystem thrusterControlSystem = new ThrusterControlSystem();

    protected AbstractFlightControlBE(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // Passes the field defaults above to the solver, which also marks the solver for a cache
        // reset.
        applyAlgorithmParameters();
    }

    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return ModConnectorBE.ConnectorType.FLIGHT_CONTROL;
    }

    /**
     * Physics callback. A step length of zero or less is ignored, because hover mode divides by it
     * and impulses are scaled by it. A body without a center of mass, or with mass of zero or
     * less, yields no context and therefore no output.
     */
    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        if (timeStep <= 0) {
            return;
        }
        FlightControlContext context = createControlContext(subLevel, handle, timeStep);
        if (context == null) {
            return;
        }

        ForceAndTorque forceAndTorque = calculateForceAndTorque(context);

        // The two output paths are exclusive. The base class answers false, so force is queued
        // straight onto the body; subclasses that return true drive thrusters instead.
        if (usesThrusterControlSystem()) {
            applyThrusterControl(context, forceAndTorque);
        } else {
            applyForceAndTorque(subLevel, context, forceAndTorque);
        }
    }

    /**
     * Velocities and gravity are rotated by the inverse orientation, so the mode methods work in
     * ship coordinates. The center of mass stays local, and its world position is used only to
     * sample gravity.
     */
    private FlightControlContext createControlContext(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        final MassData massData = subLevel.getMassTracker();
        final Vector3dc centerOfMass = massData.getCenterOfMass();
        final double mass = massData.getMass();

        if (centerOfMass == null || mass <= 0) {
            return null;
        }

        final Vector3d worldCenterOfMass = subLevel.logicalPose().transformPosition(centerOfMass, new Vector3d());
        final Vector3d worldGravity = DimensionPhysicsData.getGravity(subLevel.getLevel(), worldCenterOfMass, new Vector3d());
        final Quaterniondc worldOrientation = subLevel.logicalPose().orientation();

        final Vector3d worldLinearVelocity = handle.getLinearVelocity(new Vector3d());
        final Vector3d worldAngularVelocity = handle.getAngularVelocity(new Vector3d());
        final Vector3d localLinearVelocity = worldOrientation.transformInverse(worldLinearVelocity, new Vector3d());
        final Vector3d localAngularVelocity = worldOrientation.transformInverse(worldAngularVelocity, new Vector3d());
        final Vector3d localGravity = worldOrientation.transformInverse(worldGravity, new Vector3d());

        return new FlightControlContext(subLevel, handle, massData, centerOfMass, mass, massData.getInertiaTensor(), timeStep, worldCenterOfMass, worldGravity, localGravity, worldLinearVelocity, localLinearVelocity, worldAngularVelocity, localAngularVelocity, worldOrientation);
    }

    /**
     * setControlMode and the NBT reader already keep controlMode to the four known codes. The
     * default branch still sends anything else to spaceship mode.
     */
    protected ForceAndTorque calculateForceAndTorque(final FlightControlContext context) {
        return switch (controlMode) {
            case AIRSHIP_MODE -> airshipMode(context);
            case FPV_MODE -> fpvMode(context);
            case HOVER_MODE -> hoverMode(context);
            case SPACESHIP_MODE -> spaceshipMode(context);
            default -> spaceshipMode(context);
        };
    }

    /**
     * Holds the craft still: the target velocity is zero, so the error is the negated velocity.
     * Example with local gravity (0,-9.8,0), hovComp 1, velocity (1,0,0) and no history:
     * acceleration = (0,9.8,0) + 6·(-1,0,0) = (-6,9.8,0). Its length of about 11.5 is under the
     * 49.8 cap, so it is kept, and force = mass × that.
     */
    protected ForceAndTorque hoverMode(final FlightControlContext context) {
        if (!engineOn) {
            return ForceAndTorque.zero();
        }

        final Vector3d linearVelocityError = context.localLinearVelocity().negate(new Vector3d());
        final Vector3d angularVelocityError = context.localAngularVelocity().negate(new Vector3d());
        final Vector3d linearDerivative = new Vector3d();
        final Vector3d angularDerivative = new Vector3d();

        if (hasHoverHistory) {
            // The sub call writes into the derivative vector and the div then scales it, so the
            // error vectors themselves stay unchanged for the terms below.
            linearVelocityError.sub(lastLinearVelocityError, linearDerivative).div(context.timeStep());
            angularVelocityError.sub(lastAngularVelocityError, angularDerivative).div(context.timeStep());
        }
        // Stored after use, so the next hover tick differences against this tick's errors.
        lastLinearVelocityError.set(linearVelocityError);
        lastAngularVelocityError.set(angularVelocityError);
        hasHoverHistory = true;

        final Vector3d linearAcceleration = context.localGravity().negate(new Vector3d())
                .mul(hovComp)
                .fma(HOVER_LINEAR_P, linearVelocityError)
                .fma(HOVER_LINEAR_D, linearDerivative);
        clampLength(linearAcceleration, context.localGravity().length() + MAX_HOVER_LINEAR_ACCELERATION);

        // mul with a destination leaves angularVelocityError untouched. The angular cap does not
        // depend on gravity.
        final Vector3d angularAcceleration = angularVelocityError.mul(HOVER_ANGULAR_P, new Vector3d())
                .fma(HOVER_ANGULAR_D, angularDerivative);
        clampLength(angularAcceleration, MAX_HOVER_ANGULAR_ACCELERATION);

        // Every mode converts in the same way: acceleration times mass gives force, and the local
        // inertia tensor applied to angular acceleration gives torque.
        final Vector3d force = linearAcceleration.mul(context.mass(), new Vector3d());
        final Vector3d torque = context.localInertiaTensor().transform(angularAcceleration, new Vector3d());
        return new ForceAndTorque(force, torque);
    }

    protected ForceAndTorque spaceshipMode(final FlightControlContext context) {
        if (!engineOn) {
            return ForceAndTorque.zero();
        }

        // With no controlling seat, createUnpackedStick returns an all-zero stick, so only the
        // coupled gravity and damping terms remain.
        final BaseShipControlSeatBE seat = getFirstActiveSeat();
        UnpackedStick unpackedStick = createUnpackedStick(seat);

        // Rotates the (sideways, forward) gains by the seat facing and takes absolute values, so
        // each gain lands on the ship axis it maps to. With faceVec (-1,0,0) the matrix is the
        // identity; with faceVec (0,0,1), (s,f) becomes (-f,s), so the two gains swap axes.
        Vector2d transformDt = unpackedStick.getM2d().transform(new Vector2d(spSideways, spForward));
        final double forward = unpackedStick.btJoyRot.y * Math.abs(transformDt.y);
        final double sideways = unpackedStick.btJoyRot.x * Math.abs(transformDt.x);
        final double upward = unpackedStick.leftJoy.y * spUpward;

        // Level 1 gives 0.34, level 3 gives 1.0, and level 9 (or burner on) gives 2.98.
        final double thrusterLevelMultiplier = getThrusterLevelWithBurner() * 0.33 + 0.01;

        // The component order maps forward to local X, upward to local Y and sideways to local Z;
        // the rotation code below uses the same X/Y/Z mapping for roll/yaw/pitch.
        final Vector3d linearAcceleration = new Vector3d(forward, upward, sideways)
                .mul(SPACESHIP_FORCE_SCALE)
                .mul(thrusterLevelMultiplier);

        // When coupled, gravity is cancelled and velocity is damped with gain 2·spMoveD, so a
        // released stick brings the craft to rest. When uncoupled, only stick thrust is applied
        // and the craft keeps drifting.
        if (spCoupled) {
            linearAcceleration.add(context.localGravity().negate(new Vector3d()).mul(hovComp));
            linearAcceleration.add(context.localLinearVelocity().negate(new Vector3d()).mul(spMoveD * 2.0));
        }

        final Vector3d angularAcceleration;
        // The target keeps the current heading with zero pitch and roll, using P 1 and D 20. The
        // flag clears itself once the squared correction drops below 0.01, meaning a length under
        // 0.1.
        if (autoLevel) {
            final Vector3f facePoint = context.worldOrientation().transform(new Vector3f(X_AXIS), new Vector3f());
            // rotateY(a) maps +X to (cos a, 0, -sin a), so atan2(-z, x) of the rotated axis
            // recovers the heading angle a that rotateY expects.
            float currentYaw = (float) Math.atan2(-facePoint.z(), facePoint.x());
            Quaternionf targetRotation = new Quaternionf().rotateY(currentYaw);
            angularAcceleration = gotoRotWithPD(context.worldOrientation(), context.localAngularVelocity(), targetRotation, 1, 20);

            if (angularAcceleration.lengthSquared() < 0.01) {
                autoLevel = false;
                syncToClient();
            }
        } else {
            // Manual rotation: stick commands times 10·spRotP, minus the angular velocity times
            // 10·spRotD, with roll on X, yaw on Y and pitch on Z.
            final double roll = unpackedStick.rightJoyRot.x;
            final double yaw = unpackedStick.leftJoy.x;
            final double pitch = unpackedStick.rightJoyRot.y;
            angularAcceleration = new Vector3d(roll, yaw, pitch)
                    .mul(SPACESHIP_TORQUE_SCALE * spRotP)
                    .add(context.localAngularVelocity().negate(new Vector3d())
                            .mul(SPACESHIP_TORQUE_SCALE * spRotD));
        }

        final Vector3d force = linearAcceleration.mul(context.mass(), new Vector3d());
        final Vector3d torque = context.localInertiaTensor().transform(angularAcceleration, new Vector3d());
        return new ForceAndTorque(force, torque);
    }

    /**
     * Always cancels gravity and damps velocity. Attitude is always driven by PD toward level
     * flight, with the heading nudged by the yaw stick.
     */
    protected ForceAndTorque airshipMode(final FlightControlContext context) {
        if (!engineOn) {
            return ForceAndTorque.zero();
        }

        final BaseShipControlSeatBE seat = getFirstActiveSeat();
        final UnpackedStick unpackedStick = createUnpackedStick(seat);

        final double forward = unpackedStick.btJoyRot.y;
        final double sideways = unpackedStick.btJoyRot.x;
        // The vertical stick is halved in this mode; horizontal input goes straight to the ship
        // axes with no facing-gain weighting.
        final double upward = unpackedStick.leftJoy.y / 2.0;

        final double thrusterLevelMultiplier = getThrusterLevelWithBurner() * 0.33 + 0.01;

        final Vector3d linearAcceleration = new Vector3d(forward, upward, sideways)
                .mul(10.0 * airMoveP)
                .mul(thrusterLevelMultiplier);

        linearAcceleration.add(context.localGravity().negate(new Vector3d()).mul(hovComp));
        linearAcceleration.add(context.localLinearVelocity().negate(new Vector3d()).mul(airMoveD));

        final Vector3f facePoint = context.worldOrientation().transform(new Vector3f(X_AXIS), new Vector3f());
        final float currentYaw = (float) Math.atan2(-facePoint.z(), facePoint.x());
        // The target heading is the current heading plus asin(stick)/8 radians, so a full stick of
        // 1 leads by π/16, about 11.25°. leftJoy.x must stay within -1..1 for Math.asin to give a
        // number. The result is wrapped to -180..180 degrees and then converted back to radians.
        final float yaw = (float) Mth.wrapDegrees(Math.toDegrees(currentYaw + Math.asin(unpackedStick.leftJoy.x) / 8.0));
        final Quaternionf targetRotation = new Quaternionf().rotateY((float) Math.toRadians(yaw));
        final Vector3d angularAcceleration = gotoRotWithPD(context.worldOrientation(), context.localAngularVelocity(), targetRotation, airRotP, airRotD * 10.0);

        final Vector3d force = linearAcceleration.mul(context.mass(), new Vector3d());
        final Vector3d torque = context.localInertiaTensor().transform(angularAcceleration, new Vector3d());
        return new ForceAndTorque(force, torque);
    }

    /**
     * A rate mode: thrust acts only along local up, and the stick sets target rotation rates
     * through getRate against strong angular damping.
     */
    protected ForceAndTorque fpvMode(final FlightControlContext context) {
        if (!engineOn) {
            return ForceAndTorque.zero();
        }

        final BaseShipControlSeatBE seat = getFirstActiveSeat();
        final UnpackedStick unpackedStick = createUnpackedStick(seat);

        final double roll = unpackedStick.rightJoyRot.x;
        final double yaw = unpackedStick.leftJoy.x;
        final double pitch = unpackedStick.rightJoyRot.y;
        final double upward = unpackedStick.leftJoy.y;

        // Example with mid 0.5, exp 0 and stick 1 at max 1: the throttle is 1/0.5 = 2, giving an
        // upward 300 on top of gravity cancellation.
        final double throttle = getFpvThrottle(fpvThrottleMid, fpvThrottleExp, upward * fpvThrottleMax);
        final Vector3d linearAcceleration = new Vector3d(0, throttle, 0).mul(150.0);
        linearAcceleration.add(context.localGravity().negate(new Vector3d()));

        final double rollRate = getRate(fpvRollRateRc, fpvRollRateS, fpvRollRateExp, roll);
        final double yawRate = getRate(fpvYawRateRc, fpvYawRateS, fpvYawRateExp, yaw);
        final double pitchRate = getRate(fpvPitchRateRc, fpvPitchRateS, fpvPitchRateExp, pitch);
        // Example on one axis with rc 1, s 0.67, exp 0 and stick 1: the rate is 1350, doubled to
        // 2700. Acceleration then reaches zero only when 100·ω = 2700, at ω = 27.
        final Vector3d angularAcceleration = new Vector3d(rollRate, yawRate, pitchRate)
                .mul(2.0)
                .add(context.localAngularVelocity().negate(new Vector3d())
                        .mul(100.0));

        final Vector3d force = linearAcceleration.mul(context.mass(), new Vector3d());
        final Vector3d torque = context.localInertiaTensor().transform(angularAcceleration, new Vector3d());
        return new ForceAndTorque(force, torque);
    }

    /**
     * Turns force and torque into impulses by multiplying by timeStep, adds them to the LEVITATION
     * queued force group, and records the linear impulse as a point force at the local center of
     * mass. Null or near-zero output queues nothing.
     */
    protected void applyForceAndTorque(final ServerSubLevel subLevel, final FlightControlContext context, final ForceAndTorque forceAndTorque) {
        if (forceAndTorque == null || forceAndTorque.isZero()) {
            return;
        }

        final Vector3d linearImpulse = forceAndTorque.force().mul(context.timeStep(), new Vector3d());
        final Vector3d angularImpulse = forceAndTorque.torque().mul(context.timeStep(), new Vector3d());
        final QueuedForceGroup forceGroup = subLevel.getOrCreateQueuedForceGroup(ForceGroups.LEVITATION.get());
        forceGroup.getForceTotal().applyLinearAndAngularImpulse(linearImpulse, angularImpulse);
        forceGroup.recordPointForce(new Vector3d(context.centerOfMass()), new Vector3d(linearImpulse));
    }

    /**
     * Base behaviour: no thruster solver and no thruster connections, so the direct impulse path
     * is used.
     */
    protected boolean usesThrusterControlSystem() {
        return false;
    }

    public boolean acceptsThrusterConnections() {
        return false;
    }

    /**
     * If connections are not accepted, thrusters are switched off. Otherwise the solver's thruster
     * list is refreshed before the engine and zero-demand checks, so thrusters that attach while
     * idle are already known once thrust is needed.
     */
    protected void applyThrusterControl(final FlightControlContext context, final ForceAndTorque forceAndTorque) {
        if (!acceptsThrusterConnections()) {
            thrusterControlSystem.setEngineOff();
            return;
        }

        syncThrustersToControlSystem();
        if (!engineOn || forceAndTorque == null || forceAndTorque.isZero()) {
            thrusterControlSystem.setEngineOff();
            return;
        }

        thrusterControlSystem.updateControl(new Vector3d(forceAndTorque.force()), new Vector3d(forceAndTorque.torque()), context.centerOfMass());
    }

    /**
     * Prunes removed thrusters first, then offers every child thruster. addThruster ignores ones
     * already held, so running this each tick changes solver state only when the set of thrusters
     * changes.
     */
    protected void syncThrustersToControlSystem() {
        thrusterControlSystem.updateThrusters();
        for (AbstractThrusterBE thruster : getThrusters()) {
            thrusterControlSystem.addThruster(thruster);
        }
    }

    /**
     * A fresh list of the child block entities that are thrusters, in child order.
     */
    public ArrayList<AbstractThrusterBE> getThrusters() {
        ArrayList<AbstractThrusterBE> thrusters = new ArrayList<>();
        for (ModGuestBE guest : getChildrenBE()) {
            if (guest instanceof AbstractThrusterBE thruster) {
                thrusters.add(thruster);
            }
        }
        return thrusters;
    }

    public byte getControlMode() {
        return controlMode;
    }

    /**
     * Also clears the hover derivative history, so the first hover tick after a switch does not
     * difference against errors from another mode.
     */
    public void setControlMode(final byte mode) {
        this.controlMode = isKnownControlMode(mode) ? mode : SPACESHIP_MODE;
        resetControlHistory();
        syncToClient();
    }

    /**
     * Only the flag drives the leveling. The first controlling seat, if any, has its server inputs
     * reset, and the reset packet goes to the player only when both the player and the seat are
     * present.
     */
    public void startAutoLevel(final ServerPlayer player) {
        autoLevel = true;

        final BaseShipControlSeatBE seat = getFirstActiveSeat();
        if (seat != null) {
            seat.resetServerInputs();
        }
        if (player != null && seat != null) {
            VeilPacketManager.player(player).sendPacket(new ResetClientInputPayload(seat.getBlockPos()));
        }
        syncToClient();
    }

    /**
     * Example: at level 4, switching on stores 4 and sets level 9; switching off restores 4.
     * Levels changed while the burner is on are overwritten by the restore.
     */
    public void switchBurner() {
        burnerOn = !burnerOn;
        if (burnerOn) {
            lastThrusterLevel = spThrusterLevel;
            setThrusterLevel(9);
        } else {
            setThrusterLevel(lastThrusterLevel);
        }
        syncToClient();
    }

    public void setSpCoupled(final boolean coupled) {
        this.spCoupled = coupled;
        syncToClient();
    }

    public boolean isSpCoupled() {
        return spCoupled;
    }

    public void setEngineOn(final boolean engineOn) {
        this.engineOn = engineOn;
        syncToClient();
    }

    public boolean isEngineOn() {
        return engineOn;
    }

    public byte getThrusterLevel() {
        return spThrusterLevel;
    }

    /**
     * Returns 9 while the burner is on, otherwise the chosen level; this is the same value the
     * modes use.
     */
    public byte getEffectiveThrusterLevel() {
        return getThrusterLevelWithBurner();
    }

    public boolean isAutoLevel() {
        return autoLevel;
    }

    public boolean isBurnerOn() {
        return burnerOn;
    }

    public float getSpRotP() {
        return spRotP;
    }

    /**
     * The spaceship and airship gain setters floor at 0 and have no upper bound.
     */
    public void setSpRotP(float value) {
        this.spRotP = Math.max(0.0f, value);
        syncToClient();
    }

    public float getSpRotD() {
        return spRotD;
    }

    public void setSpRotD(float value) {
        this.spRotD = Math.max(0.0f, value);
        syncToClient();
    }

    public float getSpForward() {
        return spForward;
    }

    public void setSpForward(float value) {
        this.spForward = Math.max(0.0f, value);
        syncToClient();
    }

    public float getSpSideways() {
        return spSideways;
    }

    public void setSpSideways(float value) {
        this.spSideways = Math.max(0.0f, value);
        syncToClient();
    }

    public float getSpUpward() {
        return spUpward;
    }

    public void setSpUpward(float value) {
        this.spUpward = Math.max(0.0f, value);
        syncToClient();
    }

    public float getSpMoveD() {
        return spMoveD;
    }

    public void setSpMoveD(float value) {
        this.spMoveD = Math.max(0.0f, value);
        syncToClient();
    }

    public float getAirMoveP() {
        return airMoveP;
    }

    public void setAirMoveP(float value) {
        this.airMoveP = Math.max(0.0f, value);
        syncToClient();
    }

    public float getAirMoveD() {
        return airMoveD;
    }

    public void setAirMoveD(float value) {
        this.airMoveD = Math.max(0.0f, value);
        syncToClient();
    }

    public float getAirRotP() {
        return airRotP;
    }

    public void setAirRotP(float value) {
        this.airRotP = Math.max(0.0f, value);
        syncToClient();
    }

    public float getAirRotD() {
        return airRotD;
    }

    public void setAirRotD(float value) {
        this.airRotD = Math.max(0.0f, value);
        syncToClient();
    }

    public float getFpvRollRateRc() {
        return fpvRollRateRc;
    }

    /**
     * The FPV rate setters clamp each value to 0..1.
     */
    public void setFpvRollRateRc(float value) {
        this.fpvRollRateRc = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvRollRateS() {
        return fpvRollRateS;
    }

    public void setFpvRollRateS(float value) {
        this.fpvRollRateS = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvRollRateExp() {
        return fpvRollRateExp;
    }

    public void setFpvRollRateExp(float value) {
        this.fpvRollRateExp = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvYawRateRc() {
        return fpvYawRateRc;
    }

    public void setFpvYawRateRc(float value) {
        this.fpvYawRateRc = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvYawRateS() {
        return fpvYawRateS;
    }

    public void setFpvYawRateS(float value) {
        this.fpvYawRateS = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvYawRateExp() {
        return fpvYawRateExp;
    }

    public void setFpvYawRateExp(float value) {
        this.fpvYawRateExp = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvPitchRateRc() {
        return fpvPitchRateRc;
    }

    public void setFpvPitchRateRc(float value) {
        this.fpvPitchRateRc = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvPitchRateS() {
        return fpvPitchRateS;
    }

    public void setFpvPitchRateS(float value) {
        this.fpvPitchRateS = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvPitchRateExp() {
        return fpvPitchRateExp;
    }

    public void setFpvPitchRateExp(float value) {
        this.fpvPitchRateExp = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvThrottleMid() {
        return fpvThrottleMid;
    }

    public void setFpvThrottleMid(float value) {
        this.fpvThrottleMid = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvThrottleExp() {
        return fpvThrottleExp;
    }

    public void setFpvThrottleExp(float value) {
        this.fpvThrottleExp = Mth.clamp(value, 0.0f, 1.0f);
        syncToClient();
    }

    public float getFpvThrottleMax() {
        return fpvThrottleMax;
    }

    /**
     * Throttle max is the one FPV value allowed above 1, up to 10.
     */
    public void setFpvThrottleMax(float value) {
        this.fpvThrottleMax = Mth.clamp(value, 0.0f, 10.0f);
        syncToClient();
    }

    /**
     * Resets only the six spaceship gains. spCoupled, hovComp and controlMode keep their values.
     */
    public void resetSpaceShipParameters() {
        spRotP = 1.5f;
        spRotD = 0.75f;
        spForward = 1.0f;
        spSideways = 1.0f;
        spUpward = 1.0f;
        spMoveD = 0.75f;
        syncToClient();
    }

    public void resetAirshipParameters() {
        airMoveP = 1.0f;
        airMoveD = 1.0f;
        airRotP = 1.0f;
        airRotD = 1.0f;
        syncToClient();
    }

    public void resetFpvParameters() {
        fpvRollRateRc = 1.0f;
        fpvRollRateS = 0.67f;
        fpvRollRateExp = 0.0f;
        fpvYawRateRc = 1.0f;
        fpvYawRateS = 0.67f;
        fpvYawRateExp = 0.0f;
        fpvPitchRateRc = 1.0f;
        fpvPitchRateS = 0.67f;
        fpvPitchRateExp = 0.0f;
        fpvThrottleMid = 0.5f;
        fpvThrottleExp = 0.0f;
        fpvThrottleMax = 1.0f;
        syncToClient();
    }

    /**
     * Restores the solver defaults and pushes them, which also flags the solver to drop its
     * warm-start cache.
     */
    public void resetAlgorithmParameters() {
        stepThruster = 0.25;
        stepDirection = 0.01;
        maxIteration = 35;
        tolerance = 1.0;
        algorithmForceWeight = 1.0;
        algorithmTorqueWeight = 1.0;
        algorithmScaleFactor = 1.0;
        thrustReg = 1.0;
        applyAlgorithmParameters();
        syncToClient();
    }

    public float getHovComp() {
        return hovComp;
    }

    /**
     * Floored at 0 and shared by the hover, spaceship and airship modes.
     */
    public void setHovComp(float value) {
        this.hovComp = Math.max(0.0f, value);
        syncToClient();
    }

    /**
     * Each solver setter re-applies every parameter, so any change clears the warm-start cache at
     * the next updateControl, which then skips one tick of thruster commands.
     */
    public void setStepThruster(final double value) {
        this.stepThruster = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getStepThruster() {
        return stepThruster;
    }

    public void setStepDirection(final double value) {
        this.stepDirection = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getStepDirection() {
        return stepDirection;
    }

    /**
     * Clamped to 1..60 solver rounds per scale attempt.
     */
    public void setMaxIteration(final int value) {
        this.maxIteration = Math.max(1, Math.min(60, value));
        applyAlgorithmParameters();
        syncToClient();
    }

    public int getMaxIteration() {
        return maxIteration;
    }

    public void setAlgorithmTolerance(final double value) {
        this.tolerance = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getAlgorithmTolerance() {
        return tolerance;
    }

    public void setAlgorithmForceWeight(final double value) {
        this.algorithmForceWeight = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getAlgorithmForceWeight() {
        return algorithmForceWeight;
    }

    public void setAlgorithmTorqueWeight(final double value) {
        this.algorithmTorqueWeight = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getAlgorithmTorqueWeight() {
        return algorithmTorqueWeight;
    }

    /**
     * Floored at 1e-8 rather than 0, because applyResults divides thrusts by this factor.
     */
    public void setAlgorithmScaleFactor(final double value) {
        this.algorithmScaleFactor = Math.max(1.0e-8, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getAlgorithmScaleFactor() {
        return algorithmScaleFactor;
    }

    public void setThrustReg(final double value) {
        this.thrustReg = Math.max(0.0, value);
        applyAlgorithmParameters();
        syncToClient();
    }

    public double getThrustReg() {
        return thrustReg;
    }

    /**
     * Steps stop at the ends of the 1..9 range, without syncing when nothing changes.
     */
    public void thrusterUp() {
        if (spThrusterLevel >= 9) {
            return;
        }
        spThrusterLevel++;
        syncToClient();
    }

    public void thrusterDown() {
        if (spThrusterLevel <= 1) {
            return;
        }
        spThrusterLevel--;
        syncToClient();
    }

    /**
     * Clamps before the byte cast, for example 12 becomes 9 and 0 becomes 1.
     */
    public void setThrusterLevel(final int level) {
        spThrusterLevel = (byte) Math.max(1, Math.min(9, level));
        syncToClient();
    }

    protected byte getThrusterLevelWithBurner() {
        return burnerOn ? 9 : spThrusterLevel;
    }

    /**
     * The first child seat in child order that reports isControlling. The result is null when none
     * does, and callers then read an all-zero stick.
     */
    protected BaseShipControlSeatBE getFirstActiveSeat() {
        for (ModGuestBE guest : getChildrenBE()) {
            if (guest instanceof BaseShipControlSeatBE seat && seat.isControlling()) {
                return seat;
            }
        }
        return null;
    }

    /**
     * The block entity is looked up after super.removeChild. A thruster still standing at pos is
     * dropped from the solver's list.
     */
    @Override
    public void removeChild(final BlockPos pos) {
        super.removeChild(pos);
        if (level != null && level.getBlockEntity(pos) instanceof AbstractThrusterBE thruster) {
            thrusterControlSystem.removeThruster(thruster);
        }
    }

    /**
     * Cuts thrust on every thruster the solver knows when this block breaks.
     */
    @Override
    protected void onBreak() {
        thrusterControlSystem.setEngineOff();
    }

    /**
     * Each axis is the difference of two seat input slots, so opposite keys pressed together give
     * 0. For example, left X is input[8] minus input[9].
     */
    private UnpackedStick createUnpackedStick(final BaseShipControlSeatBE seat) {
        if (seat == null) {
            return new UnpackedStick();
        }
        return new UnpackedStick(seat.faceVec,
                seat.input[8] - seat.input[9],
                seat.input[4] - seat.input[5],
                seat.input[6] - seat.input[7],
                seat.input[11] - seat.input[10],
                seat.input[2] - seat.input[3],
                seat.input[1] - seat.input[0]);
    }

    /**
     * Expresses the craft's X and Z axes in the target frame and reads rotation errors in degrees:
     * X from the Z axis tilt, Y from the X axis heading, and Z from the X axis tilt, negated. The
     * result is errors·P − ω·D. When aligned, xp = (1,0,0) and zp = (0,0,1), so only damping
     * remains. A nose tilted up by 10° gives zRot = -10, so z = -10·P.
     */
    protected Vector3d gotoRotWithPD(Quaterniondc selfRot, Vector3dc omega, Quaternionf targetRot, double P, double D) {
        Quaternionf targetConjugate = targetRot.conjugate(new Quaternionf());
        Vector3f xp = targetConjugate.transform(selfRot.transform(new Vector3f(1, 0, 0)));
        Vector3f zp = targetConjugate.transform(selfRot.transform(new Vector3f(0, 0, 1)));
        double xRot = Math.toDegrees(Math.asin(zp.y()));
        double yRot = Math.toDegrees(Math.atan2(xp.z(), xp.x()));
        double zRot = -Math.toDegrees(Math.asin(xp.y()));
        return new Vector3d(xRot, yRot, zRot).mul(P).add(new Vector3d(omega).negate().mul(D));
    }

    /**
     * Clearing hasHoverHistory makes the next hover tick skip the derivative term; the zeroed
     * vectors are then overwritten on that tick.
     */
    protected void resetControlHistory() {
        hasHoverHistory = false;
        lastLinearVelocityError.zero();
        lastAngularVelocityError.zero();
    }

    /**
     * setParameters also sets needReset, so every call here invalidates the solver cache.
     */
    protected void applyAlgorithmParameters() {
        thrusterControlSystem.setParameters(stepThruster, stepDirection, maxIteration, tolerance, algorithmForceWeight, algorithmTorqueWeight, algorithmScaleFactor, thrustReg);
    }

    /**
     * Writes every persisted field. putTag and saveAdditional both call this, so both tag paths
     * carry the same state.
     */
    protected void writeFlightControlTag(final CompoundTag tag) {
        tag.putByte(TAG_CONTROL_MODE, controlMode);
        tag.putFloat(TAG_SP_ROT_P, spRotP);
        tag.putFloat(TAG_SP_ROT_D, spRotD);
        tag.putFloat(TAG_SP_FORWARD, spForward);
        tag.putFloat(TAG_SP_SIDEWAYS, spSideways);
        tag.putFloat(TAG_SP_UPWARD, spUpward);
        tag.putFloat(TAG_SP_MOVE_D, spMoveD);
        tag.putBoolean(TAG_SP_COUPLED, spCoupled);
        tag.putFloat(TAG_HOV_COMP, hovComp);
        tag.putFloat(TAG_AIR_MOVE_P, airMoveP);
        tag.putFloat(TAG_AIR_MOVE_D, airMoveD);
        tag.putFloat(TAG_AIR_ROT_P, airRotP);
        tag.putFloat(TAG_AIR_ROT_D, airRotD);
        tag.putFloat(TAG_FPV_ROLL_RATE_RC, fpvRollRateRc);
        tag.putFloat(TAG_FPV_ROLL_RATE_S, fpvRollRateS);
        tag.putFloat(TAG_FPV_ROLL_RATE_EXP, fpvRollRateExp);
        tag.putFloat(TAG_FPV_YAW_RATE_RC, fpvYawRateRc);
        tag.putFloat(TAG_FPV_YAW_RATE_S, fpvYawRateS);
        tag.putFloat(TAG_FPV_YAW_RATE_EXP, fpvYawRateExp);
        tag.putFloat(TAG_FPV_PITCH_RATE_RC, fpvPitchRateRc);
        tag.putFloat(TAG_FPV_PITCH_RATE_S, fpvPitchRateS);
        tag.putFloat(TAG_FPV_PITCH_RATE_EXP, fpvPitchRateExp);
        tag.putFloat(TAG_FPV_THROTTLE_MID, fpvThrottleMid);
        tag.putFloat(TAG_FPV_THROTTLE_EXP, fpvThrottleExp);
        tag.putFloat(TAG_FPV_THROTTLE_MAX, fpvThrottleMax);
        tag.putBoolean(TAG_ENGINE_ON, engineOn);
        tag.putByte(TAG_THRUSTER_LEVEL, spThrusterLevel);
        tag.putBoolean(TAG_AUTO_LEVEL, autoLevel);
        tag.putBoolean(TAG_BURNER_ON, burnerOn);
        tag.putByte(TAG_LAST_THRUSTER_LEVEL, lastThrusterLevel);
        tag.putDouble(TAG_STEP_SIZE_THRUSTER, stepThruster);
        tag.putDouble(TAG_STEP_SIZE_DIRECTION, stepDirection);
        tag.putInt(TAG_MAX_ITERATION, maxIteration);
        tag.putDouble(TAG_TOLERANCE, tolerance);
        tag.putDouble(TAG_FORCE_WEIGHT, algorithmForceWeight);
        tag.putDouble(TAG_TORQUE_WEIGHT, algorithmTorqueWeight);
        tag.putDouble(TAG_SCALE_FACTOR, algorithmScaleFactor);
        tag.putDouble(TAG_THRUST_REG, thrustReg);
    }

    /**
     * Absent keys fall back to the field defaults. engineOn and spCoupled default to true, and
     * autoLevel and burnerOn to false. maxIteration, tolerance and the weights are clamped like
     * their setters.
     */
    protected void readFlightControlTag(final CompoundTag tag) {
        controlMode = tag.contains(TAG_CONTROL_MODE) && isKnownControlMode(tag.getByte(TAG_CONTROL_MODE)) ? tag.getByte(TAG_CONTROL_MODE) : SPACESHIP_MODE;
        spRotP = tag.contains(TAG_SP_ROT_P) ? tag.getFloat(TAG_SP_ROT_P) : 1.5f;
        spRotD = tag.contains(TAG_SP_ROT_D) ? tag.getFloat(TAG_SP_ROT_D) : 0.75f;
        spForward = tag.contains(TAG_SP_FORWARD) ? tag.getFloat(TAG_SP_FORWARD) : 1.0f;
        spSideways = tag.contains(TAG_SP_SIDEWAYS) ? tag.getFloat(TAG_SP_SIDEWAYS) : 1.0f;
        spUpward = tag.contains(TAG_SP_UPWARD) ? tag.getFloat(TAG_SP_UPWARD) : 1.0f;
        spMoveD = tag.contains(TAG_SP_MOVE_D) ? tag.getFloat(TAG_SP_MOVE_D) : 0.75f;
        spCoupled = !tag.contains(TAG_SP_COUPLED) || tag.getBoolean(TAG_SP_COUPLED);
        hovComp = tag.contains(TAG_HOV_COMP) ? tag.getFloat(TAG_HOV_COMP) : 1.0f;
        airMoveP = tag.contains(TAG_AIR_MOVE_P) ? tag.getFloat(TAG_AIR_MOVE_P) : 1.0f;
        airMoveD = tag.contains(TAG_AIR_MOVE_D) ? tag.getFloat(TAG_AIR_MOVE_D) : 1.0f;
        airRotP = tag.contains(TAG_AIR_ROT_P) ? tag.getFloat(TAG_AIR_ROT_P) : 1.0f;
        airRotD = tag.contains(TAG_AIR_ROT_D) ? tag.getFloat(TAG_AIR_ROT_D) : 1.0f;
        fpvRollRateRc = tag.contains(TAG_FPV_ROLL_RATE_RC) ? tag.getFloat(TAG_FPV_ROLL_RATE_RC) : 1.0f;
        fpvRollRateS = tag.contains(TAG_FPV_ROLL_RATE_S) ? tag.getFloat(TAG_FPV_ROLL_RATE_S) : 0.67f;
        fpvRollRateExp = tag.contains(TAG_FPV_ROLL_RATE_EXP) ? tag.getFloat(TAG_FPV_ROLL_RATE_EXP) : 0.0f;
        fpvYawRateRc = tag.contains(TAG_FPV_YAW_RATE_RC) ? tag.getFloat(TAG_FPV_YAW_RATE_RC) : 1.0f;
        fpvYawRateS = tag.contains(TAG_FPV_YAW_RATE_S) ? tag.getFloat(TAG_FPV_YAW_RATE_S) : 0.67f;
        fpvYawRateExp = tag.contains(TAG_FPV_YAW_RATE_EXP) ? tag.getFloat(TAG_FPV_YAW_RATE_EXP) : 0.0f;
        fpvPitchRateRc = tag.contains(TAG_FPV_PITCH_RATE_RC) ? tag.getFloat(TAG_FPV_PITCH_RATE_RC) : 1.0f;
        fpvPitchRateS = tag.contains(TAG_FPV_PITCH_RATE_S) ? tag.getFloat(TAG_FPV_PITCH_RATE_S) : 0.67f;
        fpvPitchRateExp = tag.contains(TAG_FPV_PITCH_RATE_EXP) ? tag.getFloat(TAG_FPV_PITCH_RATE_EXP) : 0.0f;
        fpvThrottleMid = tag.contains(TAG_FPV_THROTTLE_MID) ? tag.getFloat(TAG_FPV_THROTTLE_MID) : 0.5f;
        fpvThrottleExp = tag.contains(TAG_FPV_THROTTLE_EXP) ? tag.getFloat(TAG_FPV_THROTTLE_EXP) : 0.0f;
        fpvThrottleMax = tag.contains(TAG_FPV_THROTTLE_MAX) ? tag.getFloat(TAG_FPV_THROTTLE_MAX) : 1.0f;
        engineOn = !tag.contains(TAG_ENGINE_ON) || tag.getBoolean(TAG_ENGINE_ON);
        spThrusterLevel = tag.contains(TAG_THRUSTER_LEVEL) ? tag.getByte(TAG_THRUSTER_LEVEL) : 3;
        autoLevel = tag.contains(TAG_AUTO_LEVEL) && tag.getBoolean(TAG_AUTO_LEVEL);
        burnerOn = tag.contains(TAG_BURNER_ON) && tag.getBoolean(TAG_BURNER_ON);
        lastThrusterLevel = tag.contains(TAG_LAST_THRUSTER_LEVEL) ? tag.getByte(TAG_LAST_THRUSTER_LEVEL) : 3;
        stepThruster = tag.contains(TAG_STEP_SIZE_THRUSTER) ? tag.getDouble(TAG_STEP_SIZE_THRUSTER) : 0.25;
        stepDirection = tag.contains(TAG_STEP_SIZE_DIRECTION) ? tag.getDouble(TAG_STEP_SIZE_DIRECTION) : 0.01;
        maxIteration = tag.contains(TAG_MAX_ITERATION) ? Math.max(1, Math.min(60, tag.getInt(TAG_MAX_ITERATION))) : 35;
        tolerance = tag.contains(TAG_TOLERANCE) ? Math.max(0.0, tag.getDouble(TAG_TOLERANCE)) : 1.0;
        algorithmForceWeight = tag.contains(TAG_FORCE_WEIGHT) ? Math.max(0.0, tag.getDouble(TAG_FORCE_WEIGHT)) : 1.0;
        algorithmTorqueWeight = tag.contains(TAG_TORQUE_WEIGHT) ? Math.max(0.0, tag.getDouble(TAG_TORQUE_WEIGHT)) : 1.0;
        // When the stored scale factor is under 0.001, the scale becomes 1 and thrustReg 0.01.
        // tolerance becomes 0.05 if it is absent or at least 1. Example: s_fact 0.0001 with tolc
        // 1.0 gives scale 1.0, thrustReg 0.01, tolerance 0.05. Without that case, a missing
        // thr_reg key reads as 0.01.
        final boolean legacyNormalizedScale = tag.contains(TAG_SCALE_FACTOR) && tag.getDouble(TAG_SCALE_FACTOR) < 0.001;
        algorithmScaleFactor = legacyNormalizedScale ? 1.0 : tag.contains(TAG_SCALE_FACTOR) ? Math.max(1.0e-8, tag.getDouble(TAG_SCALE_FACTOR)) : 1.0;
        thrustReg = legacyNormalizedScale ? 0.01 : tag.contains(TAG_THRUST_REG) ? Math.max(0.0, tag.getDouble(TAG_THRUST_REG)) : 0.01;
        if (legacyNormalizedScale && (!tag.contains(TAG_TOLERANCE) || tag.getDouble(TAG_TOLERANCE) >= 1.0)) {
            tolerance = 0.05;
        }
        // Pushes the loaded solver settings, which marks the cache for reset, and clears the hover
        // history so no derivative spans the load.
        applyAlgorithmParameters();
        resetControlHistory();
    }

    /**
     * Adds the flight-control fields to whatever the superclass hook writes.
     */
    @Override
    protected void putTag(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.putTag(tag, registries);
        writeFlightControlTag(tag);
    }

    @Override
    protected void loadTag(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        readFlightControlTag(tag);
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeFlightControlTag(tag);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readFlightControlTag(tag);
    }

    /**
     * The only four bytes accepted as control modes.
     */
    private static boolean isKnownControlMode(final byte mode) {
        return mode == SPACESHIP_MODE || mode == AIRSHIP_MODE || mode == FPV_MODE || mode == HOVER_MODE;
    }

    /**
     * Scales the vector down along its own direction when it is too long, and zeroes it when the
     * limit is zero or less. Example: (30,40,0) has length 50; with limit 25 it is multiplied by
     * 0.5 to (15,20,0).
     */
    private static void clampLength(final Vector3d vector, final double maxLength) {
        if (maxLength <= 0.0) {
            vector.zero();
            return;
        }

        final double lengthSquared = vector.lengthSquared();
        final double maxLengthSquared = maxLength * maxLength;
        if (lengthSquared > maxLengthSquared) {
            vector.mul(maxLength / Math.sqrt(lengthSquared));
        }
    }

    /**
     * a = rc·x·(|x|(1−exp)+exp), so exp 0 gives a signed square and exp 1 gives a linear term; b =
     * 200·s·x. Example with x 0.5, rc 1, s 0.67 and exp 0: a = 0.25, b = 67, giving (67.25)·10 =
     * 672.5.
     */
    protected static double getRate(double rc, double s, double exp, double x) {
        double a = (rc * x * (Math.abs(x) * (1 - exp) + exp));
        double b = (200 * s * x);
        return (a + b) * 10;
    }

    /**
     * Inputs within ±0.01 give 0. Each side computes x·(1−tExp) + tExp·x⁶; the positive side is
     * divided by max(1−mid, 0.01) and the negative side by max(mid, 0.01). Example with x 0.5 and
     * mid 0.5: tExp 0 gives 1; tExp 1 gives 0.015625/0.5 = 0.03125.
     */
    protected static double getFpvThrottle(double mid, double tExp, double x) {
        if (x >= 0) {
            if (x > 0.01) {
                return x * (1 - tExp + tExp * (Math.pow(x, 5))) / Math.max(1 - mid, 0.01);
            } else {
                return 0;
            }
        } else {
            if (x < -0.01) {
                double absX = -x;
                return -(absX * (1 - tExp + tExp * (Math.pow(absX, 5)))) / Math.max(mid, 0.01);
            } else {
                return 0;
            }
        }
    }

    public abstract Component getDisplayName();

    /**
     * One snapshot per tick. The local-frame vectors are the world vectors rotated by the inverse
     * of worldOrientation.
     */
    protected record FlightControlContext(ServerSubLevel subLevel, RigidBodyHandle handle, MassData massData,
                                          Vector3dc centerOfMass, double mass,
                                          Matrix3dc localInertiaTensor, double timeStep, Vector3dc worldCenterOfMass,
                                          Vector3dc worldGravity, Vector3dc localGravity, Vector3dc worldLinearVelocity,
                                          Vector3dc localLinearVelocity, Vector3dc worldAngularVelocity,
                                          Vector3dc localAngularVelocity,
                                          Quaterniondc worldOrientation) {
    }

    /**
     * The vectors are mutable. isZero treats a squared length under 1e-8, a length under 1e-4, as
     * zero for both force and torque.
     */
    protected record ForceAndTorque(Vector3d force, Vector3d torque) {

        public static ForceAndTorque zero() {
            // Fresh vectors on each call, so callers can change the result without affecting other
            // ticks.
            return new ForceAndTorque(new Vector3d(), new Vector3d());
        }

        public boolean isZero() {
            return force.lengthSquared() < 1.0e-8 && torque.lengthSquared() < 1.0e-8;
        }
    }

    /**
     * Holds the seat's signed stick axes. The bottom stick is rotated by m2d and the right stick
     * by m2dL, which is the transpose of m2d. For a unit-length XZ facing, each matrix is a
     * rotation and the two are inverses of each other.
     */
    public static class UnpackedStick {
        public final Vector2d leftJoy;
        public final Vector2d rightJoy;
        public final Vector2d rightJoyRot;
        public final Vector2d btJoy;
        public final Vector2d btJoyRot;
        private final Matrix2d m2d;
        private final Matrix2d m2dL;

        public UnpackedStick(Vector3f faceVec, double lJoyX, double lJoyY, double rJoyX, double rJoyY, double btJoyX, double btJoyY) {
            // With faceVec (-1,0,0) both matrices are the identity and the rotated sticks equal
            // the raw ones.
            this.m2d = new Matrix2d(-faceVec.x(), faceVec.z(), -faceVec.z(), -faceVec.x());
            this.m2dL = new Matrix2d(-faceVec.x(), -faceVec.z(), faceVec.z(), -faceVec.x());
            this.leftJoy = new Vector2d(lJoyX, lJoyY);
            this.rightJoy = new Vector2d(rJoyX, rJoyY);
            this.rightJoyRot = new Vector2d(m2dL.transform(new Vector2d(rightJoy)));
            this.btJoy = new Vector2d(btJoyX, btJoyY);
            this.btJoyRot = new Vector2d(m2d.transform(new Vector2d(btJoy)));
        }

        /**
         * The idle stick: identity matrices and zero vectors, used when no seat is controlling.
         */
        public UnpackedStick() {
            this.m2d = new Matrix2d();
            this.m2dL = new Matrix2d();
            this.leftJoy = new Vector2d();
            this.rightJoy = new Vector2d();
            this.rightJoyRot = new Vector2d();
            this.btJoy = new Vector2d();
            this.btJoyRot = new Vector2d();
        }

        /**
         * Both getters return copies, so changes to the returned matrix leave this stick's
         * matrices unchanged.
         */
        public Matrix2d getM2d() {
            return new Matrix2d(this.m2d);
        }

        public Matrix2d getM2dL() {
            return new Matrix2d(this.m2dL);
        }
    }

    /**
     * Finds per-thruster thrust magnitudes, plus directions for gimballed thrusters, so that the
     * summed reaction force and torque about the center of mass match a target. It alternates
     * normalised gradient steps on thrusts and on directions, warm-starts from the previous
     * result, and works in internal units multiplied by scaleFactor.
     */
    public class ThrusterControlSystem {

        // 默认权重：力和扭矩 1 : 1
        // 固定方向推进器    100 : 0.1
        // 万向推进器        1 : 5
        private static final double FIXED_FORCE_WEIGHT = 100.0;
        private static final double FIXED_TORQUE_WEIGHT = 0.1;
        private static final double VECTOR_FORCE_WEIGHT = 1.0;
        private static final double VECTOR_TORQUE_WEIGHT = 5.0;
        private static final double DEFAULT_WEIGHT = 1.0;
        /**
         * Floor for every thrust inside the solver and in applyResults, so a running solve never
         * commands zero; only setEngineOff does.
         */
        private static final double MIN_THRUSTER = 1.0;

        /**
         * Position in this list is the index into the parallel cache arrays; each solver step
         * takes a fresh copy and relies on the same order.
         */
        private final CopyOnWriteArrayList<AbstractThrusterBE> thrusters = new CopyOnWriteArrayList<>();
        /**
         * Parallel to the thruster list by index. Null or a length mismatch makes updateControl
         * rebuild them from the thrusters' current state.
         */
        private double[] lastThrusts;
        private Vector3f[] lastDirections;
        private double[] forceWeights;
        private double[] torqueWeights;

        private double stepSizeThruster;
        private double stepSizeDirection;
        private int maxIteration;
        private double tolerance;
        private double forceWeight;
        private double torqueWeight;
        private double scaleFactor;
        /**
         * Overwritten by setParameters, which the outer constructor calls before any solve.
         */
        private double thrustReg = 0.005;

        /**
         * Set by addThruster, by pruning in updateThrusters and by setParameters. updateControl
         * consumes it by clearing the caches and returning without a solve.
         */
        private boolean needReset;

        /**
         * Duplicates are ignored, so repeated offers each tick leave needReset untouched.
         */
        public void addThruster(AbstractThrusterBE thruster) {
            if (thrusters.contains(thruster)) {
                return;
            }
            thrusters.add(thruster);
            needReset = true;
        }

        /**
         * Does not set needReset; a shrunken list is instead caught by the cache length check in
         * updateControl.
         */
        public void removeThruster(AbstractThrusterBE thruster) {
            thrusters.remove(thruster);
        }

        /**
         * Drops thrusters whose block entity is removed and flags a cache reset if any were
         * dropped.
         */
        public void updateThrusters() {
            thrusters.removeIf(be -> {
                boolean removed = be.isRemoved();
                if (removed) {
                    needReset = true;
                }
                return removed;
            });
        }

        /**
         * Snapshot copy, so iteration is unaffected by concurrent add or remove calls.
         */
        private ArrayList<AbstractThrusterBE> getThrusters() {
            return new ArrayList<>(thrusters);
        }

        private void resetCache() {
            lastThrusts = null;
            lastDirections = null;
            forceWeights = null;
            torqueWeights = null;
            needReset = false;
        }

        /**
         * 根据目标合力 (targetForce)合扭矩 (targetTorque) 控制所有推进器(thrusters)
         */
        public void updateControl(Vector3d targetForce, Vector3d targetTorque, Vector3dc centerOfMass) {
            // On a reset tick the caches are cleared and no thruster is commanded, so thrusters
            // keep their last settings until the next call rebuilds the caches.
            if (needReset) {
                resetCache();
                return;
            }

            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            int n = tInstances.size();
            if (n == 0) {
                return;
            }

            double scale = 1.0;
            int maxScaleTries = 3;
            int scaleTry = 0;
            boolean converged = false;
            Vector3d scaledForce = new Vector3d();
            Vector3d scaledTorque = new Vector3d();

            // The warm start takes each thruster's current thrust times scaleFactor, floored at
            // MIN_THRUSTER, and its current direction, with default weights.
            if (lastThrusts == null || lastThrusts.length != n
                    || forceWeights == null || torqueWeights == null) {
                lastThrusts = new double[n];
                lastDirections = new Vector3f[n];
                forceWeights = new double[n];
                torqueWeights = new double[n];
                for (int i = 0; i < n; i++) {
                    AbstractThrusterBE t = tInstances.get(i);
                    lastThrusts[i] = Math.max(t.getCurrentThrust() * scaleFactor, MIN_THRUSTER);
                    lastDirections[i] = new Vector3f(t.getCurrentDirectionVector());
                    forceWeights[i] = DEFAULT_WEIGHT;
                    torqueWeights[i] = DEFAULT_WEIGHT;
                }
            }
            // Weights are recomputed every call from the last directions against the target force
            // direction.
            updateWeightsBasedOnTarget(targetForce);

            // Working copies carry over between scale attempts, so a later attempt starts from
            // where the previous one stopped, not from the cache.
            double[] currentThrusts = Arrays.copyOf(lastThrusts, n);
            Vector3f[] currentDirections = Arrays.copyOf(lastDirections, n);

            // Up to three attempts with the target scaled by 1, 0.8 and 0.64. Each attempt runs up
            // to maxIteration rounds of a thrust step, a direction step and a convergence check.
            while (scaleTry < maxScaleTries) {
                scaledForce.set(targetForce).mul(scale);
                scaledTorque.set(targetTorque).mul(scale);
                // scaleFactor converts into the solver's internal units; applyResults divides it
                // back out.
                Vector3d internalScaledForce = new Vector3d(scaledForce).mul(scaleFactor);
                Vector3d internalScaledTorque = new Vector3d(scaledTorque).mul(scaleFactor);
                for (int iter = 0; iter < maxIteration; iter++) {
                    optimizeThrusts(internalScaledForce, internalScaledTorque, currentThrusts, currentDirections, centerOfMass);
                    optimizeDirections(internalScaledForce, internalScaledTorque, currentThrusts, currentDirections, centerOfMass);
                    if (checkConvergence(internalScaledForce, internalScaledTorque, currentThrusts, currentDirections, centerOfMass)) {
                        converged = true;
                        break;
                    }
                }
                if (converged) {
                    applyResults(currentThrusts, currentDirections);
                    lastThrusts = currentThrusts;
                    lastDirections = currentDirections;
                    break;
                }
                scale *= 0.8;
                scaleTry++;
            }

            // If no attempt converges, the last iterate is still applied and cached, so thrusters
            // always follow the best effort.
            if (!converged) {
                applyResults(currentThrusts, currentDirections);
                lastThrusts = currentThrusts;
                lastDirections = currentDirections;
            }
        }

        /**
         * Models the wrench as A·u with one column per thruster: the negated direction and the
         * negated r × direction, matching the reaction sign used in computeTotalForceAndTorque. It
         * then takes one step on the weighted squared residual plus thrustReg·u, and clamps each
         * thrust to MIN_THRUSTER..max·scaleFactor.
         */
        private void optimizeThrusts(Vector3d targetForce, Vector3d targetTorque, double[] thrusts, Vector3f[] directions, Vector3dc centerOfMass) {
            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            int n = thrusts.length;
            // Skips the step if the thruster list changed size since the arrays were built,
            // because the indexes would no longer match.
            if (n != tInstances.size()) {
                return;
            }

            double[][] A = new double[6][n];
            double[] b = {targetForce.x, targetForce.y, targetForce.z, targetTorque.x, targetTorque.y, targetTorque.z};

            for (int j = 0; j < n; j++) {
                AbstractThrusterBE thruster = tInstances.get(j);
                Vector3d r = thruster.getPositionOffset(centerOfMass);
                Vector3d forceDir = new Vector3d(directions[j].x(), directions[j].y(), directions[j].z());
                Vector3d torqueDir = r.cross(forceDir, new Vector3d());

                // 取反以匹配 computeTotalForceAndTorque 中的 newtonian reaction 逻辑
                A[0][j] = -forceDir.x;
                A[1][j] = -forceDir.y;
                A[2][j] = -forceDir.z;
                A[3][j] = -torqueDir.x;
                A[4][j] = -torqueDir.y;
                A[5][j] = -torqueDir.z;
            }

            // Runs exactly one step per call; the outer loop supplies the repetition.
            for (int innerIter = 0; innerIter < 1; innerIter++) {
                double[] residual = computeResidual(A, b, thrusts);
                double[] gradient = computeWeightedGradient(A, residual, thrusts);
                for (int j = 0; j < n; j++) {
                    gradient[j] += thrustReg * thrusts[j];
                }
                double maxGradient = 0;
                for (int j = 0; j < n; j++) {
                    maxGradient = Math.max(maxGradient, Math.abs(gradient[j]));
                }
                // Dividing by the largest gradient entry means the thruster with the steepest
                // gradient moves by exactly stepSizeThruster, for example 0.25 internal units, and
                // the others move proportionally less.
                double gradientScale = (maxGradient > 1e-5) ? (1.0 / maxGradient) : 1.0;
                for (int j = 0; j < n; j++) {
                    double newThrust = thrusts[j] - stepSizeThruster * gradient[j] * gradientScale;
                    double maxThrust = tInstances.get(j).getMaxThrustValue() * scaleFactor;
                    newThrust = Math.max(MIN_THRUSTER, Math.min(newThrust, maxThrust));
                    thrusts[j] = newThrust;
                }
            }
        }

        /**
         * Alignment is the cosine between a thruster's last direction and the target force
         * direction; a target near zero gives alignment 0. For a fixed thruster with alignment
         * 0.9, the force weight is 100·1.9 = 190. For a gimballed one, alignment -1 gives a torque
         * weight of 5·3 = 15, and 0 gives 10.
         */
        private void updateWeightsBasedOnTarget(Vector3d targetForce) {
            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            Vector3d mainThrustDir = (targetForce.lengthSquared() > 1e-6) ? new Vector3d(targetForce).normalize() : new Vector3d();

            for (int i = 0; i < tInstances.size(); i++) {
                AbstractThrusterBE t = tInstances.get(i);
                Vector3d thrusterDir = new Vector3d(lastDirections[i].x(), lastDirections[i].y(), lastDirections[i].z());
                double alignment = thrusterDir.dot(mainThrustDir);
                if (t.getMaxAngle() < 1e-5f) {
                    if (alignment > 0.7) {
                        forceWeights[i] = FIXED_FORCE_WEIGHT * (1.0 + alignment);
                        torqueWeights[i] = FIXED_TORQUE_WEIGHT;
                    } else {
                        forceWeights[i] = FIXED_FORCE_WEIGHT;
                        torqueWeights[i] = FIXED_TORQUE_WEIGHT;
                    }
                } else {
                    if (alignment < 0.3) {
                        forceWeights[i] = VECTOR_FORCE_WEIGHT;
                        torqueWeights[i] = VECTOR_TORQUE_WEIGHT * (2.0 - alignment);
                    } else {
                        forceWeights[i] = VECTOR_FORCE_WEIGHT;
                        torqueWeights[i] = VECTOR_TORQUE_WEIGHT;
                    }
                }
            }
        }

        /**
         * Gradient of the squared residual, 2·Aᵀr, with rows 0–2 weighted by the thruster's force
         * weight and rows 3–5 by its torque weight. Default weights are used if the arrays do not
         * match in length.
         */
        private double[] computeWeightedGradient(double[][] A, double[] residual, double[] thrusts) {
            double[] gradient = new double[A[0].length];
            boolean weightsReady = forceWeights != null && torqueWeights != null
                    && forceWeights.length == gradient.length
                    && torqueWeights.length == gradient.length;
            for (int j = 0; j < gradient.length; j++) {
                double fWeight = weightsReady ? forceWeights[j] : DEFAULT_WEIGHT;
                double tWeight = weightsReady ? torqueWeights[j] : DEFAULT_WEIGHT;
                for (int i = 0; i < 3; i++) {
                    gradient[j] += 2.0 * A[i][j] * residual[i] * fWeight;
                }
                for (int i = 3; i < 6; i++) {
                    gradient[j] += 2.0 * A[i][j] * residual[i] * tWeight;
                }
            }
            return gradient;
        }

        /**
         * Gimballed thrusters only. All of them step against the same force and torque errors,
         * measured once before any direction moves in this round. The step is unit-normalised, so
         * each direction moves by stepSizeDirection, and is then renormalised and passed through
         * the thruster's clampDirection.
         */
        private void optimizeDirections(Vector3d targetForce, Vector3d targetTorque, double[] thrusts, Vector3f[] directions, Vector3dc centerOfMass) {
            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            int n = thrusts.length;
            if (n != tInstances.size()) {
                return;
            }

            Vector3d currentForce = new Vector3d();
            Vector3d currentTorque = new Vector3d();
            computeTotalForceAndTorque(thrusts, directions, currentForce, currentTorque, centerOfMass);

            Vector3d forceError = new Vector3d(targetForce).sub(currentForce);
            Vector3d torqueError = new Vector3d(targetTorque).sub(currentTorque);

            for (int j = 0; j < n; j++) {
                AbstractThrusterBE thruster = tInstances.get(j);
                if (thruster.getMaxAngle() < 1e-5f) {
                    continue;
                }
                // Keeps thrust at least 1, because the direction gradient scales with thrust and
                // would vanish at zero.
                if (thrusts[j] < 1.0) {
                    thrusts[j] = 1.0;
                }
                Vector3d r = thruster.getPositionOffset(centerOfMass);

                double fWeight = (forceWeights != null && j < forceWeights.length) ? forceWeights[j] : DEFAULT_WEIGHT;
                double tWeight = (torqueWeights != null && j < torqueWeights.length) ? torqueWeights[j] : DEFAULT_WEIGHT;
                Vector3d gradient = new Vector3d();
                // Thrust is applied along the negated direction, so moving the direction against
                // the force error turns the reaction force toward that error.
                gradient.add(forceError.mul(thrusts[j] * fWeight, new Vector3d()));
                Vector3d torqueGrad = new Vector3d();

                torqueError.cross(r, torqueGrad);
                torqueGrad.mul(thrusts[j] * tWeight);
                gradient.add(torqueGrad);

                double gradientLength = gradient.length();
                if (gradientLength > 1e-5) {
                    gradient.mul(1.0 / gradientLength);
                }

                Vector3d currentDir = new Vector3d(directions[j].x(), directions[j].y(), directions[j].z());
                Vector3d newDir = new Vector3d(currentDir).sub(gradient.mul(stepSizeDirection));

                // Skips a direction that would cancel to near zero, since normalising it would be
                // undefined.
                if (newDir.lengthSquared() <= 1e-8) {
                    continue;
                }
                newDir.normalize();
                Vector3d clampedDir = thruster.clampDirection(newDir);
                directions[j].set((float) clampedDir.x(), (float) clampedDir.y(), (float) clampedDir.z());
            }
        }

        /**
         * A weighted sum of Euclidean distances in internal units. Example with weights 1: a force
         * error of 0.6 and a torque error of 0.3 total 0.9, under the default tolerance of 1.0, so
         * the solve has converged.
         */
        private boolean checkConvergence(Vector3d targetForce, Vector3d targetTorque, double[] thrusts, Vector3f[] directions, Vector3dc centerOfMass) {
            Vector3d currentForce = new Vector3d();
            Vector3d currentTorque = new Vector3d();
            computeTotalForceAndTorque(thrusts, directions, currentForce, currentTorque, centerOfMass);
            double forceError = currentForce.distance(targetForce);
            double torqueError = currentTorque.distance(targetTorque);
            double totalError = forceWeight * forceError + torqueWeight * torqueError;
            return totalError < tolerance;
        }

        /**
         * 计算所有推进器产生的总合力 (outForce)合扭矩 (outTorque)
         */
        private void computeTotalForceAndTorque(double[] thrusts, Vector3f[] directions, Vector3d outForce, Vector3d outTorque, Vector3dc centerOfMass) {
            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            if (thrusts.length != tInstances.size()) {
                return;
            }
            // Callers pass new zero vectors, so on a size mismatch the early return leaves them at
            // zero.
            outForce.zero();
            outTorque.zero();

            for (int j = 0; j < thrusts.length; j++) {
                AbstractThrusterBE thruster = tInstances.get(j);
                Vector3d r = thruster.getPositionOffset(centerOfMass);
                // Each thruster contributes its direction times thrust, negated as a reaction, and
                // a torque r × that force about the center of mass.
                Vector3d force = new Vector3d(directions[j].x(), directions[j].y(), directions[j].z()).mul(thrusts[j]).negate();
                Vector3d torque = r.cross(force, new Vector3d());
                outForce.add(force);
                outTorque.add(torque);
            }
        }

        /**
         * Divides back out of internal units, floors at MIN_THRUSTER in thruster units, and sets
         * the solved direction on each thruster by index.
         */
        private void applyResults(double[] thrusts, Vector3f[] directions) {
            ArrayList<AbstractThrusterBE> tInstances = getThrusters();
            if (thrusts.length != tInstances.size()) {
                return;
            }
            for (int i = 0; i < thrusts.length; i++) {
                AbstractThrusterBE thruster = tInstances.get(i);
                double unscaledThrust = thrusts[i] / scaleFactor;
                double targetThrust = Math.max(unscaledThrust, MIN_THRUSTER);
                thruster.setCurrentThrust(targetThrust);
                thruster.setCurrentDirection(directions[i]);
            }
        }

        /**
         * Returns the six-row residual A·u − b: force rows first, then torque rows.
         */
        private static double[] computeResidual(double[][] A, double[] b, double[] u) {
            double[] residual = new double[6];
            Arrays.fill(residual, 0.0);
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < u.length; j++) {
                    residual[i] += A[i][j] * u[j];
                }
                residual[i] -= b[i];
            }
            return residual;
        }

        /**
         * Stores the values unchecked, because the outer setters clamp them first, and flags the
         * caches for reset.
         */
        public void setParameters(double stepSizeThruster, double stepSizeDirection, int maxIteration, double tolerance, double forceWeight, double torqueWeight, double scaleFactor, double thrustReg) {
            this.stepSizeThruster = stepSizeThruster;
            this.stepSizeDirection = stepSizeDirection;
            this.maxIteration = maxIteration;
            this.tolerance = tolerance;
            this.forceWeight = forceWeight;
            this.torqueWeight = torqueWeight;
            this.scaleFactor = scaleFactor;
            this.thrustReg = thrustReg;
            needReset = true;
        }

        /**
         * Sets every known thruster's thrust to 0, below the solver's floor, and resets its
         * direction through initCurrentDirection. The warm-start caches are kept.
         */
        public void setEngineOff() {
            for (AbstractThrusterBE thruster : getThrusters()) {
                thruster.setCurrentThrust(0.0);
                thruster.initCurrentDirection();
            }
        }
    }
}
