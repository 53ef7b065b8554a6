// Stand-in for Sable's ServerSubLevel: a ship, its blocks (in its plot), pose, rigid body and physics step.
package dev.ryanhcode.sable.sublevel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ServerSubLevel {
    private final ServerLevel level;
    private final UUID uuid;
    private final int runtimeId;
    private final List<BlockPos> blocks;
    private final MassData massData;
    private final Pose3d pose;
    private Pose3d lastPose;
    private final RigidBodyHandle body = new RigidBodyHandle();
    private final Map<ForceGroup, QueuedForceGroup> forceGroups = new LinkedHashMap<>();
    private final Plot plot;
    private String name;

    public ServerSubLevel(ServerLevel level, UUID uuid, int runtimeId, List<BlockPos> blocks) {
        this.level = level;
        this.uuid = uuid;
        this.runtimeId = runtimeId;
        this.blocks = List.copyOf(blocks);
        this.massData = new MassData(blocks);
        this.pose = new Pose3d(new Vector3d(massData.getCenterOfMass()), new Quaterniond(), new Vector3d(massData.getCenterOfMass()));
        this.plot = new Plot(new ChunkPos(blocks.get(0)));
        this.lastPose = pose.copy();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public int getRuntimeId() {
        return runtimeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Plot getPlot() {
        return plot;
    }

    public List<BlockPos> getBlocks() {
        return blocks;
    }

    public MassData getMassTracker() {
        return massData;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    /** The pose before the last physics step. */
    public Pose3d lastPose() {
        return lastPose;
    }

    public RigidBodyHandle getRigidBody() {
        return body;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return forceGroups.computeIfAbsent(group, g -> new QueuedForceGroup(massData.getCenterOfMass()));
    }

    /** The world chunk the ship is in now. */
    public ChunkPos getWorldChunk() {
        return new ChunkPos(BlockPos.containing(pose.position().x, pose.position().y, pose.position().z));
    }

    /**
     * One physics step: each actor on the ship acts, then gravity and the queued impulses (given in the ship's own
     * frame, turned into the world here) change the velocities, which then move and turn the ship.
     */
    public void physicsStep(double timeStep) {
        lastPose = pose.copy();
        forceGroups.values().forEach(group -> {
            group.getForceTotal().clear();
            group.recordedPointForces.clear();
        });
        for (BlockPos pos : blocks) {
            if (level.getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor) {
                actor.sable$physicsTick(this, body, timeStep);
            }
        }
        body.linearVelocity.add(DimensionPhysicsData.getGravity(level, pose.position(), new Vector3d()).mul(timeStep));
        Quaterniond orientation = pose.orientation();
        Matrix3d rotation = new Matrix3d().set(orientation);
        Matrix3d inverseWorldInertia = new Matrix3d(rotation).mul(massData.getInertiaTensor()).mul(new Matrix3d(rotation).transpose()).invert();
        for (QueuedForceGroup group : forceGroups.values()) {
            Vector3d linear = orientation.transform(new Vector3d(group.getForceTotal().linearImpulse));
            Vector3d angular = orientation.transform(new Vector3d(group.getForceTotal().angularImpulse));
            body.linearVelocity.add(linear.div(massData.getMass()));
            body.angularVelocity.add(inverseWorldInertia.transform(angular));
        }
        // Nothing here checks for collisions, so the ship passes through blocks and terrain,
        // whereas in Sable the physics engine collides ships with the world.
        pose.position().add(new Vector3d(body.linearVelocity).mul(timeStep));
        double angle = body.angularVelocity.length() * timeStep;
        if (angle > 1.0E-12) {
            Vector3d axis = new Vector3d(body.angularVelocity).normalize();
            orientation.premul(new Quaterniond().rotationAxis(angle, axis.x, axis.y, axis.z)).normalize();
        }
    }

    /** The plot: the chunk the ship's blocks are stored in. */
    public static final class Plot {
        public final ChunkPos plotPos;

        Plot(ChunkPos plotPos) {
            this.plotPos = plotPos;
        }
    }
}
