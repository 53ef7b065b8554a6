/*
 * Server-side tools for Sable sub-levels (physics entities): list them, find them by name, rename
 * them and teleport them. Sub-levels that sit in holding storage and are not loaded are woken
 * first. queueWakeTeleport gathers the holding sub-level together with the sub-levels linked to it
 * through dependencies. It force-loads every chunk they cover and teleports at once if the target
 * is loaded by then. Otherwise it records a pending entry in a static map. tickWakeTeleports must
 * then be called repeatedly to renew the tickets and retry. Each pending entry ends in success, a
 * timeout or an error, and its tickets are removed in all three cases.
 */
package net.mellalor.space_war_aeronautics.util.physics;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class CavsPhysicsEntityUtil {
    /**
     * A pending wake loses one tick each time tickWakeTeleports runs without finding the sub-level
     * loaded. It times out after 200 such calls.
     */
    private static final int WAKE_TELEPORT_TIMEOUT_TICKS = 200;
    /**
     * Removing a ticket needs the same type, position, distance and value that were used to add
     * it, so both helpers share this constant.
     */
    private static final int WAKE_TICKET_DISTANCE = 2;
    private static final SimpleCommandExceptionType MISSING_SUBLEVEL_CONTAINER = new SimpleCommandExceptionType(Component.literal("This level does not have a Sable sub-level container."));
    private static final SimpleCommandExceptionType MISSING_PHYSICS_SYSTEM = new SimpleCommandExceptionType(Component.literal("This level does not have a Sable physics system."));
    /**
     * This is null if the private field does not exist. getKnownHoldingSubLevels then reports no
     * holding sub-levels instead of failing.
     */
    private static final Field ALL_HOLDING_SUB_LEVELS_FIELD = findAllHoldingSubLevelsField();
    /**
     * Entries are keyed by sub-level UUID and kept in insertion order. A new queue request for the
     * same UUID replaces the old entry, so each UUID has at most one pending teleport.
     */
    private static final Map<UUID, PendingWakeTeleport> PENDING_WAKE_TELEPORTS = new LinkedHashMap<>();

    private CavsPhysicsEntityUtil() {
    }

    /**
     * A level without a container raises a command error whose message is shown to the player, and
     * callers never receive null.
     */
    public static ServerSubLevelContainer requireContainer(ServerLevel level) throws CommandSyntaxException {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            throw MISSING_SUBLEVEL_CONTAINER.create();
        }
        return container;
    }

    /**
     * Only sub-levels that are currently loaded are included, one entry each.
     */
    public static List<PhysicsEntityInfo> listLoaded(ServerLevel level) throws CommandSyntaxException {
        ServerSubLevelContainer container = requireContainer(level);
        List<PhysicsEntityInfo> result = new ArrayList<>();
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            result.add(PhysicsEntityInfo.loaded(subLevel));
        }
        return result;
    }

    /**
     * Loaded entries go in first, and holding entries use putIfAbsent. A UUID that is both loaded
     * and still held is therefore listed once, as loaded. The returned list cannot be modified.
     */
    public static List<PhysicsEntityInfo> listAllKnown(ServerLevel level) throws CommandSyntaxException {
        ServerSubLevelContainer container = requireContainer(level);
        Map<UUID, PhysicsEntityInfo> result = new LinkedHashMap<>();
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            result.put(subLevel.getUniqueId(), PhysicsEntityInfo.loaded(subLevel));
        }

        for (HoldingSubLevel holdingSubLevel : getKnownHoldingSubLevels(container)) {
            UUID uuid = holdingSubLevel.data().uuid();
            result.putIfAbsent(uuid, PhysicsEntityInfo.holding(holdingSubLevel));
        }

        return List.copyOf(result.values());
    }

    /**
     * The command source's position is projected out of any sub-level it stands in, giving a point
     * in the level itself.
     */
    public static Vec3 defaultDestination(CommandSourceStack source) {
        return Sable.HELPER.projectOutOfSubLevel(source.getLevel(), source.getPosition());
    }

    public static TeleportResult teleport(CommandSourceStack source, ServerSubLevel subLevel, @Nullable Vec3 destination, @Nullable Vec2 rotation) throws CommandSyntaxException {
        ServerSubLevelContainer container = requireContainer(source.getLevel());
        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        if (pipeline == null) {
            throw MISSING_PHYSICS_SYSTEM.create();
        }

        // Null arguments fall back to the source's projected position and to pitch 0, yaw 0. These
        // resolved values are reported back in the result.
        Vec3 resolvedDestination = destination != null ? destination : defaultDestination(source);
        Vec2 resolvedRotation = rotation != null ? rotation : new Vec2(0.0F, 0.0F);

        Vector3d jomlDestination = new Vector3d(resolvedDestination.x, resolvedDestination.y, resolvedDestination.z);
        Quaterniond orientation = rotationFromMinecraftPitchYaw(resolvedRotation);

        // Velocity is reset before the pose is moved.
        pipeline.resetVelocity(subLevel);
        pipeline.teleport(subLevel, jomlDestination, orientation);

        return new TeleportResult(subLevel.getUniqueId(), subLevel.getName(), resolvedDestination, resolvedRotation);
    }

    /**
     * The first loaded sub-level whose name equals the argument wins. Objects.equals lets a null
     * name match unnamed sub-levels.
     */
    @Nullable
    public static ServerSubLevel findLoadedByName(ServerLevel level, String name) throws CommandSyntaxException {
        ServerSubLevelContainer container = requireContainer(level);
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (Objects.equals(subLevel.getName(), name)) {
                return subLevel;
            }
        }
        return null;
    }

    public static ServerSubLevel requireLoadedByName(ServerLevel level, String name) throws CommandSyntaxException {
        ServerSubLevel subLevel = findLoadedByName(level, name);
        if (subLevel != null) {
            return subLevel;
        }

        // A new exception type is built on each call because the message contains the searched
        // name.
        throw new SimpleCommandExceptionType(Component.literal("No loaded physics entity named '" + name + "'.")).create();
    }

    /**
     * Only holding sub-levels are searched, and they are matched by their stored display_name tag.
     */
    public static WakeTeleportResult queueWakeTeleport(
            CommandSourceStack source,
            String name,
            @Nullable Vec3 destination,
            @Nullable Vec2 rotation
    ) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        ServerSubLevelContainer container = requireContainer(level);
        HoldingSubLevel holdingSubLevel = findHoldingByName(container, name);
        if (holdingSubLevel == null) {
            throw new SimpleCommandExceptionType(Component.literal("No loaded or holding physics entity named '" + name + "'.")).create();
        }

        UUID uuid = holdingSubLevel.data().uuid();
        Vec3 resolvedDestination = destination != null ? destination : defaultDestination(source);
        Vec2 resolvedRotation = rotation != null ? rotation : new Vec2(0.0F, 0.0F);

        // The tickets are added before the chunks are marked loaded, so every chunk that gets
        // marked also has a forced ticket keeping it in memory.
        Collection<HoldingSubLevel> loadChain = collectHoldingLoadChain(container, holdingSubLevel);
        Set<ChunkPos> wakeChunks = collectWakeChunks(loadChain);
        addWakeTickets(level, wakeChunks);
        markWakeChunksLoaded(level, container, wakeChunks);

        // Waking can finish within this call. In that case the tickets are removed at once and the
        // teleport runs immediately, and nothing is queued.
        ServerSubLevel awakened = findLoadedByUuid(container, uuid);
        if (awakened != null) {
            removeWakeTickets(level, wakeChunks);
            return WakeTeleportResult.completed(teleport(source, awakened, resolvedDestination, resolvedRotation));
        }

        // An earlier pending request for the same UUID is dropped, and its tickets are removed
        // before the new entry is stored.
        PendingWakeTeleport previous = PENDING_WAKE_TELEPORTS.remove(uuid);
        if (previous != null) {
            removeWakeTickets(previous.level, previous.wakeChunks);
        }

        String displayName = holdingName(holdingSubLevel);
        PENDING_WAKE_TELEPORTS.put(uuid, new PendingWakeTeleport(
                source,
                level,
                container,
                uuid,
                displayName,
                resolvedDestination,
                resolvedRotation,
                wakeChunks
        ));

        // chunkCount is the number of distinct chunks being woken for the chain.
        return WakeTeleportResult.queued(uuid, displayName, wakeChunks.size());
    }

    /**
     * Each call renews tickets and chunk marks for every pending entry, then either teleports,
     * counts down or gives up. Entries are removed through the iterator, which avoids
     * ConcurrentModificationException while the map is being walked.
     */
    public static void tickWakeTeleports() {
        if (PENDING_WAKE_TELEPORTS.isEmpty()) {
            return;
        }

        Iterator<PendingWakeTeleport> iterator = PENDING_WAKE_TELEPORTS.values().iterator();
        while (iterator.hasNext()) {
            PendingWakeTeleport pending = iterator.next();
            try {
                addWakeTickets(pending.level, pending.wakeChunks);
                markWakeChunksLoaded(pending.level, pending.container, pending.wakeChunks);

                ServerSubLevel subLevel = findLoadedByUuid(pending.container, pending.uuid);
                if (subLevel != null) {
                    removeWakeTickets(pending.level, pending.wakeChunks);
                    // If the teleport throws here, the catch below reports the failure and drops
                    // the entry, because the tickets have already been removed.
                    TeleportResult result = teleport(pending.source, subLevel, pending.destination, pending.rotation);
                    pending.source.sendSuccess(() -> Component.literal(
                            "SW: awakened and teleported " + displayName(result.uuid(), result.name())
                                    + " to " + formatVec3(result.destination())
                                    + " rotation=" + formatRotation(result.rotation())
                    ), true);
                    iterator.remove();
                    continue;
                }

                // The count starts at WAKE_TELEPORT_TIMEOUT_TICKS. At 200, the 200th unsuccessful
                // call brings it to 0 and ends the entry.
                pending.ticksRemaining--;
                if (pending.ticksRemaining <= 0) {
                    removeWakeTickets(pending.level, pending.wakeChunks);
                    pending.source.sendFailure(Component.literal(
                            "SW: timed out while waking " + displayName(pending.uuid, pending.name) + "."
                    ));
                    iterator.remove();
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                removeWakeTickets(pending.level, pending.wakeChunks);
                pending.source.sendFailure(Component.literal(
                        "SW: failed to wake and teleport " + displayName(pending.uuid, pending.name)
                                + ": " + e.getMessage()
                ));
                iterator.remove();
            }
        }
    }

    /**
     * Names are not checked for uniqueness, and the name lookups above return the first match.
     */
    public static RenameResult rename(ServerSubLevel subLevel, String newName) {
        String oldName = subLevel.getName();
        subLevel.setName(newName);
        return new RenameResult(subLevel.getUniqueId(), oldName, newName);
    }

    /**
     * rotation.x is pitch and rotation.y is yaw. Yaw is applied about Y first and negated, then
     * pitch about the turned X axis. With yaw 90 the +Z axis maps to -X, which is the direction
     * Minecraft uses for yaw 90.
     */
    public static Quaterniond rotationFromMinecraftPitchYaw(Vec2 rotation) {
        Quaterniond orientation = new Quaterniond();

        orientation.rotateY(-Math.toRadians(rotation.y));
        orientation.rotateX(Math.toRadians(rotation.x));

        return orientation;
    }

    /**
     * This is a linear scan of the loaded sub-levels. It returns null while the woken sub-level
     * has not appeared yet.
     */
    @Nullable
    private static ServerSubLevel findLoadedByUuid(ServerSubLevelContainer container, UUID uuid) {
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (Objects.equals(subLevel.getUniqueId(), uuid)) {
                return subLevel;
            }
        }
        return null;
    }

    /**
     * The first holding sub-level whose display_name equals the name wins. A null name matches
     * held sub-levels that have no display_name tag.
     */
    @Nullable
    private static HoldingSubLevel findHoldingByName(ServerSubLevelContainer container, String name) {
        for (HoldingSubLevel holdingSubLevel : getKnownHoldingSubLevels(container)) {
            if (Objects.equals(holdingName(holdingSubLevel), name)) {
                return holdingSubLevel;
            }
        }
        return null;
    }

    /**
     * The method collects the root, everything it depends on, and every held sub-level that
     * depends on anything already collected. For example, A depends on B and C depends on A: the
     * first pass yields A and B, and the second pass adds C because one of its dependencies is A.
     */
    private static Collection<HoldingSubLevel> collectHoldingLoadChain(
            ServerSubLevelContainer container,
            HoldingSubLevel root
    ) {
        Map<UUID, HoldingSubLevel> holdingByUuid = getKnownHoldingSubLevelsByUuid(container);
        Map<UUID, HoldingSubLevel> result = new LinkedHashMap<>();
        Deque<UUID> queue = new ArrayDeque<>();
        queue.add(root.data().uuid());
        queue.addAll(root.data().dependencies());

        while (!queue.isEmpty()) {
            UUID uuid = queue.removeFirst();
            // The visited check stops dependency cycles from looping. UUIDs that have no held
            // sub-level are skipped, as are sub-levels that are already loaded.
            if (result.containsKey(uuid)) {
                continue;
            }

            HoldingSubLevel holdingSubLevel = holdingByUuid.get(uuid);
            if (holdingSubLevel == null) {
                continue;
            }

            result.put(uuid, holdingSubLevel);
            queue.addAll(holdingSubLevel.data().dependencies());
        }

        // Also pull in sub-levels that depend on anything already in the chain, until nothing changes
        boolean changed;
        // Passes repeat until one adds nothing. Adding one sub-level can make another qualify that
        // an earlier pass skipped.
        do {
            changed = false;
            for (HoldingSubLevel holdingSubLevel : holdingByUuid.values()) {
                UUID uuid = holdingSubLevel.data().uuid();
                if (result.containsKey(uuid)) {
                    continue;
                }

                for (UUID dependency : holdingSubLevel.data().dependencies()) {
                    if (result.containsKey(dependency)) {
                        result.put(uuid, holdingSubLevel);
                        queue.addAll(holdingSubLevel.data().dependencies());
                        changed = true;
                        break;
                    }
                }

                // The queue is drained inside each step. The dependencies of a newly added
                // sub-level are therefore pulled in before the next candidate is checked.
                while (!queue.isEmpty()) {
                    UUID queuedUuid = queue.removeFirst();
                    if (result.containsKey(queuedUuid)) {
                        continue;
                    }
                    HoldingSubLevel queuedSubLevel = holdingByUuid.get(queuedUuid);
                    if (queuedSubLevel != null) {
                        result.put(queuedUuid, queuedSubLevel);
                        queue.addAll(queuedSubLevel.data().dependencies());
                        changed = true;
                    }
                }
            }
        } while (changed);

        // The result is an unmodifiable list in discovery order.
        return List.copyOf(result.values());
    }

    /**
     * For each sub-level this gathers its pointer's chunk plus every chunk under its bounds
     * widened by one block. A shift by 4 is a floor division by 16: minX -1.5 becomes -3 >> 4 =
     * -1, and maxX 15.2 becomes 16 >> 4 = 1, so chunks -1 to 1. The set removes chunks shared by
     * several sub-levels.
     */
    private static Set<ChunkPos> collectWakeChunks(Collection<HoldingSubLevel> holdingSubLevels) {
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (HoldingSubLevel holdingSubLevel : holdingSubLevels) {
            if (holdingSubLevel.pointer() != null) {
                chunks.add(holdingSubLevel.pointer().chunkPos());
            }

            BoundingBox3dc bounds = holdingSubLevel.data().bounds();
            int minX = Mth.floor(bounds.minX() - 1.0) >> 4;
            int maxX = Mth.floor(bounds.maxX() + 1.0) >> 4;
            int minZ = Mth.floor(bounds.minZ() - 1.0) >> 4;
            int maxZ = Mth.floor(bounds.maxZ() + 1.0) >> 4;

            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    chunks.add(new ChunkPos(x, z));
                }
            }
        }
        return chunks;
    }

    private static void addWakeTickets(ServerLevel level, Collection<ChunkPos> chunks) {
        for (ChunkPos chunk : chunks) {
            // Each ticket uses the chunk itself as both position and value, which lets
            // removeWakeTickets rebuild the identical ticket.
            level.getChunkSource().addRegionTicket(TicketType.FORCED, chunk, WAKE_TICKET_DISTANCE, chunk);
        }
    }

    private static void removeWakeTickets(ServerLevel level, Collection<ChunkPos> chunks) {
        for (ChunkPos chunk : chunks) {
            level.getChunkSource().removeRegionTicket(TicketType.FORCED, chunk, WAKE_TICKET_DISTANCE, chunk);
        }
    }

    private static void markWakeChunksLoaded(ServerLevel level, ServerSubLevelContainer container, Collection<ChunkPos> chunks) {
        for (ChunkPos chunk : chunks) {
            // ServerLevel.getChunk loads or generates the chunk synchronously before it is flagged
            // in the holding map.
            level.getChunk(chunk.x, chunk.z);
            container.getHoldingChunkMap().updateChunkStatus(chunk, true);
        }
        // The flagged changes are processed once, after all chunks in the set are marked.
        container.getHoldingChunkMap().processChanges();
    }

    /**
     * The name comes from the stored full tag, and it is null when display_name is absent.
     */
    @Nullable
    private static String holdingName(HoldingSubLevel holdingSubLevel) {
        return holdingSubLevel.data().fullTag().contains("display_name")
                ? holdingSubLevel.data().fullTag().getString("display_name")
                : null;
    }

    // The holding chunk map keeps its sub-levels in a private field, so it is read reflectively
    private static Field findAllHoldingSubLevelsField() {
        try {
            Field field = SubLevelHoldingChunkMap.class.getDeclaredField("allHoldingSubLevels");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ignored) {
            // A missing field yields null here, so class initialisation does not fail.
            return null;
        }
    }

    private static Collection<HoldingSubLevel> getKnownHoldingSubLevels(ServerSubLevelContainer container) {
        if (ALL_HOLDING_SUB_LEVELS_FIELD == null) {
            return List.of();
        }
        // The map's values are copied into a list, so later changes to the holding map do not
        // affect callers that iterate the result. A non-map value or an access failure gives an
        // empty list.
        try {
            Object value = ALL_HOLDING_SUB_LEVELS_FIELD.get(container.getHoldingChunkMap());
            if (value instanceof Map<?, ?> map) {
                return List.copyOf((Collection<HoldingSubLevel>) map.values());
            }
        } catch (IllegalAccessException ignored) {
        }
        return List.of();
    }

    /**
     * If two held entries share a UUID, the later one replaces the earlier.
     */
    private static Map<UUID, HoldingSubLevel> getKnownHoldingSubLevelsByUuid(ServerSubLevelContainer container) {
        Map<UUID, HoldingSubLevel> result = new LinkedHashMap<>();
        for (HoldingSubLevel holdingSubLevel : getKnownHoldingSubLevels(container)) {
            result.put(holdingSubLevel.data().uuid(), holdingSubLevel);
        }
        return result;
    }

    /**
     * The result is either "Name (uuid)" or just the id when the name is null or blank.
     */
    private static String displayName(Object id, @Nullable String name) {
        return name == null || name.isBlank()
                ? String.valueOf(id)
                : name + " (" + id + ")";
    }

    private static String formatVec3(Vec3 vec) {
        return String.format("%.2f %.2f %.2f", vec.x, vec.y, vec.z);
    }

    private static String formatRotation(Vec2 rotation) {
        return String.format("pitch=%.1f yaw=%.1f", rotation.x, rotation.y);
    }

    /**
     * This holds everything needed to finish one queued teleport on later calls. ticksRemaining is
     * the only field that changes.
     */
    private static final class PendingWakeTeleport {
        private final CommandSourceStack source;
        private final ServerLevel level;
        private final ServerSubLevelContainer container;
        private final UUID uuid;
        @Nullable
        private final String name;
        private final Vec3 destination;
        private final Vec2 rotation;
        private final Set<ChunkPos> wakeChunks;
        private int ticksRemaining = WAKE_TELEPORT_TIMEOUT_TICKS;

        private PendingWakeTeleport(
                CommandSourceStack source,
                ServerLevel level,
                ServerSubLevelContainer container,
                UUID uuid,
                @Nullable String name,
                Vec3 destination,
                Vec2 rotation,
                Set<ChunkPos> wakeChunks
        ) {
            this.source = source;
            this.level = level;
            this.container = container;
            this.uuid = uuid;
            this.name = name;
            this.destination = destination;
            this.rotation = rotation;
            // The chunk set is stored as an unmodifiable copy, so the caller's set cannot change
            // which tickets are renewed or removed.
            this.wakeChunks = Set.copyOf(wakeChunks);
        }
    }

    /**
     * state is "loaded" or "holding". runtimeId is null for held sub-levels. storage holds either
     * the plot coordinates or the holding pointer's text.
     */
    public record PhysicsEntityInfo(
            UUID uuid,
            String state,
            @Nullable String name,
            @Nullable Integer runtimeId,
            Vector3d position,
            Quaterniond orientation,
            String storage
    ) {
        static PhysicsEntityInfo loaded(ServerSubLevel subLevel) {
            // Position and orientation are copied into new JOML objects, so the record does not
            // share the sub-level's pose objects.
            Pose3dc pose = subLevel.logicalPose();
            return new PhysicsEntityInfo(
                    subLevel.getUniqueId(),
                    "loaded",
                    subLevel.getName(),
                    subLevel.getRuntimeId(),
                    new Vector3d(pose.position()),
                    new Quaterniond(pose.orientation()),
                    "plot=" + subLevel.getPlot().plotPos.x + "," + subLevel.getPlot().plotPos.z
            );
        }

        static PhysicsEntityInfo holding(HoldingSubLevel holdingSubLevel) {
            Pose3dc pose = holdingSubLevel.data().pose();
            String displayName = holdingName(holdingSubLevel);
            String storage = holdingSubLevel.pointer() != null ? holdingSubLevel.pointer().toString() : "holding";
            return new PhysicsEntityInfo(
                    holdingSubLevel.data().uuid(),
                    "holding",
                    displayName,
                    null,
                    new Vector3d(pose.position()),
                    new Quaterniond(pose.orientation()),
                    storage
            );
        }
    }

    public record TeleportResult(
            UUID uuid,
            @Nullable String name,
            Vec3 destination,
            Vec2 rotation
    ) {
    }

    /**
     * A null teleportResult means the request was queued. A completed result carries chunkCount 0.
     */
    public record WakeTeleportResult(
            UUID uuid,
            @Nullable String name,
            int chunkCount,
            @Nullable TeleportResult teleportResult
    ) {
        static WakeTeleportResult queued(UUID uuid, @Nullable String name, int chunkCount) {
            return new WakeTeleportResult(uuid, name, chunkCount, null);
        }

        static WakeTeleportResult completed(TeleportResult result) {
            return new WakeTeleportResult(result.uuid(), result.name(), 0, result);
        }
    }

    /**
     * oldName is null when the sub-level had no name before.
     */
    public record RenameResult(UUID uuid, @Nullable String oldName, String newName) {
    }
}
