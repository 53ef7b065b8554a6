/*
 * Registers a gamemaster-only "/sw" command tree that lists, teleports and renames physics
 * sub-levels. The real work is handed to CavsPhysicsEntityUtil, and its result records are turned
 * into chat feedback. The Brigadier argument chains decide which executor runs: selector forms
 * resolve a ServerSubLevel through SubLevelArgumentType, while name forms look one up among loaded
 * sub-levels. Teleport by name falls back to queuing a wake-and-teleport when no loaded match
 * exists. Each executor returns 1, except list, which returns the entry count.
 */
package net.mellalor.space_war_aeronautics.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.api.command.SubLevelArgumentType;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.commands.arguments.coordinates.RotationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.util.physics.CavsPhysicsEntityUtil;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public final class CavsCommand {
    private CavsCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // The permission check sits on the root literal, so it also covers the branches added
        // below through sw.then. "teleport" takes a sub-level selector, while "tp" takes a plain
        // word name.
        LiteralArgumentBuilder<CommandSourceStack> sw = Commands.literal("sw")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("list")
                        .then(Commands.literal("loaded")
                                .executes(ctx -> listPhysicsEntities(ctx, false)))
                        .then(Commands.literal("all")
                                .executes(ctx -> listPhysicsEntities(ctx, true))))
                .then(Commands.literal("teleport").then(teleportTargetArgument()))
                .then(Commands.literal("tp").then(teleportNameArgument()));
        // Rename by current name: /sw <old_name> rename <new_name>
        sw.then(Commands.argument("old_name", StringArgumentType.word())
                .then(Commands.literal("rename")
                        .then(Commands.argument("new_name", StringArgumentType.word())
                                .executes(CavsCommand::renamePhysicsEntityByName))));
        // This selector form of rename hangs off a literal "rename" child, whereas the name form
        // puts "rename" after the old name.
        sw.then(Commands.literal("rename")
                .then(Commands.argument("target", SubLevelArgumentType.singleSubLevel())
                        .then(Commands.argument("new_name", StringArgumentType.word())
                                .executes(CavsCommand::renamePhysicsEntityBySelector))));
        // Registration comes last so that every branch attached to sw above is part of the
        // registered tree.
        dispatcher.register(sw);
    }

    /**
     * Every level of the chain is executable, so the target alone, target plus destination, or all
     * three work, and omitted parts arrive as null. vec3(false) leaves integer coordinates
     * uncentred, so "10 64 10" stays 10.0 rather than 10.5.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> teleportTargetArgument() {
        return Commands.argument("target", SubLevelArgumentType.singleSubLevel())
                .executes(ctx -> teleportPhysicsEntity(ctx, null, null))
                .then(Commands.argument("destination", Vec3Argument.vec3(false))
                        .executes(ctx -> teleportPhysicsEntity(ctx, Vec3Argument.getVec3(ctx, "destination"), null))
                        .then(Commands.argument("rotation", RotationArgument.rotation())
                                .executes(ctx -> teleportPhysicsEntity(
                                        ctx,
                                        Vec3Argument.getVec3(ctx, "destination"),
                                        RotationArgument.getRotation(ctx, "rotation")))));
    }

    /**
     * Mirrors teleportTargetArgument, but the target is a single unquoted word, so a name
     * containing spaces cannot be typed here.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> teleportNameArgument() {
        return Commands.argument("name", StringArgumentType.word())
                .executes(ctx -> teleportPhysicsEntityByName(ctx, null, null))
                .then(Commands.argument("destination", Vec3Argument.vec3(false))
                        .executes(ctx -> teleportPhysicsEntityByName(
                                ctx,
                                Vec3Argument.getVec3(ctx, "destination"),
                                null))
                        .then(Commands.argument("rotation", RotationArgument.rotation())
                                .executes(ctx -> teleportPhysicsEntityByName(
                                        ctx,
                                        Vec3Argument.getVec3(ctx, "destination"),
                                        RotationArgument.getRotation(ctx, "rotation")))));
    }

    /**
     * includeHolding picks listAllKnown over listLoaded. A header line is sent, then one line per
     * entity, shown only to the source because broadcast is false. The return value is the count,
     * so three entries give a command result of 3.
     */
    private static int listPhysicsEntities(CommandContext<CommandSourceStack> ctx, boolean includeHolding) throws CommandSyntaxException {
        List<CavsPhysicsEntityUtil.PhysicsEntityInfo> entities = includeHolding
                ? CavsPhysicsEntityUtil.listAllKnown(ctx.getSource().getLevel())
                : CavsPhysicsEntityUtil.listLoaded(ctx.getSource().getLevel());
        String scope = includeHolding ? "known physics entities" : "loaded physics entities";
        ctx.getSource().sendSuccess(() -> Component.literal("SW: " + entities.size() + " " + scope + ":"), false);
        for (CavsPhysicsEntityUtil.PhysicsEntityInfo entity : entities) {
            ctx.getSource().sendSuccess(() -> Component.literal(formatEntity(entity)), false);
        }
        return entities.size();
    }

    private static int teleportPhysicsEntity(
            CommandContext<CommandSourceStack> ctx,
            @Nullable Vec3 destination,
            @Nullable Coordinates rotationCoordinates) throws CommandSyntaxException {
        ServerSubLevel target = SubLevelArgumentType.getSingleSubLevel(ctx, "target");
        return teleportPhysicsEntity(ctx, target, destination, rotationCoordinates);
    }

    private static int teleportPhysicsEntityByName(
            CommandContext<CommandSourceStack> ctx,
            @Nullable Vec3 destination,
            @Nullable Coordinates rotationCoordinates) throws CommandSyntaxException {
        // A loaded sub-level with this name is teleported at once; only when none is found does
        // the deferred wake path below run.
        String name = StringArgumentType.getString(ctx, "name");
        ServerSubLevel target = CavsPhysicsEntityUtil.findLoadedByName(ctx.getSource().getLevel(), name);
        if (target != null) {
            return teleportPhysicsEntity(ctx, target, destination, rotationCoordinates);
        }

        // Rotation is resolved against the source now, because Coordinates need the source to
        // evaluate relative values, and the queued request carries only the resolved Vec2.
        Vec2 rotation = rotationCoordinates != null ? rotationCoordinates.getRotation(ctx.getSource()) : null;
        CavsPhysicsEntityUtil.WakeTeleportResult result = CavsPhysicsEntityUtil.queueWakeTeleport(
                ctx.getSource(),
                name,
                destination,
                rotation);

        // queueWakeTeleport may still finish immediately and return a teleportResult. When it is
        // null, the move is deferred, and the message reports how many chunk tickets were taken.
        if (result.teleportResult() != null) {
            sendTeleportSuccess(ctx.getSource(), result.teleportResult());
        } else {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("SW: waking " + displayName(result.uuid(), result.name()) + " with "
                            + result.chunkCount() + " chunk tickets; teleport will run after it loads."),
                    true);
        }
        return 1;
    }

    /**
     * This path is shared by the selector and loaded-name routes. Null destination or rotation is
     * passed straight through for the util to decide.
     */
    private static int teleportPhysicsEntity(
            CommandContext<CommandSourceStack> ctx,
            ServerSubLevel target,
            @Nullable Vec3 destination,
            @Nullable Coordinates rotationCoordinates) throws CommandSyntaxException {
        Vec2 rotation = rotationCoordinates != null ? rotationCoordinates.getRotation(ctx.getSource()) : null;
        CavsPhysicsEntityUtil.TeleportResult result = CavsPhysicsEntityUtil.teleport(ctx.getSource(), target, destination, rotation);

        sendTeleportSuccess(ctx.getSource(), result);
        return 1;
    }

    /**
     * Produces feedback such as "SW: teleported Ship (id) to 1.00 64.00 -3.50 rotation=pitch=0.0
     * yaw=90.0", broadcast to other operators.
     */
    private static void sendTeleportSuccess(CommandSourceStack source, CavsPhysicsEntityUtil.TeleportResult result) {
        source.sendSuccess(() -> Component.literal("SW: teleported " + displayName(result.uuid(), result.name())
                + " to " + formatVec3(result.destination())
                + " rotation=" + formatRotation(result.rotation())), true);
    }

    /**
     * Unlike tp, rename by name has no wake fallback: it goes only through the loaded lookup.
     */
    private static int renamePhysicsEntityByName(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String oldName = StringArgumentType.getString(ctx, "old_name");
        String newName = StringArgumentType.getString(ctx, "new_name");
        ServerSubLevel target = CavsPhysicsEntityUtil.requireLoadedByName(ctx.getSource().getLevel(), oldName);
        return renamePhysicsEntity(ctx, target, newName);
    }

    private static int renamePhysicsEntityBySelector(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerSubLevel target = SubLevelArgumentType.getSingleSubLevel(ctx, "target");
        String newName = StringArgumentType.getString(ctx, "new_name");
        return renamePhysicsEntity(ctx, target, newName);
    }

    /**
     * The old name goes through displayName, so a blank old name shows just the UUID, while the
     * new name is printed as given.
     */
    private static int renamePhysicsEntity(CommandContext<CommandSourceStack> ctx, ServerSubLevel target, String newName) {
        CavsPhysicsEntityUtil.RenameResult result = CavsPhysicsEntityUtil.rename(target, newName);

        ctx.getSource().sendSuccess(() -> Component.literal("SW: renamed "
                + displayName(result.uuid(), result.oldName()) + " to " + result.newName()), true);
        return 1;
    }

    /**
     * The runtime segment is dropped when runtimeId is null. The storage description is appended
     * last, unlabelled.
     */
    private static String formatEntity(CavsPhysicsEntityUtil.PhysicsEntityInfo entity) {
        return "- [" + entity.state() + "] uuid=" + entity.uuid()
                + " name=" + formatName(entity.name())
                + (entity.runtimeId() != null ? " runtime=" + entity.runtimeId() : "")
                + " pos=" + formatVector(entity.position())
                + " rot=" + formatQuaternion(entity.orientation())
                + " " + entity.storage();
    }

    /**
     * Accepts any id object; a null or blank name yields only the id, and a name "Ship" with id X
     * gives "Ship (X)".
     */
    private static String displayName(Object id, @Nullable String name) {
        return name != null && !name.isBlank() ? name + " (" + id + ")" : String.valueOf(id);
    }

    /**
     * Quoting makes names visible in the list, and null or blank names print as <unnamed>.
     */
    private static String formatName(@Nullable String name) {
        return name != null && !name.isBlank() ? "\"" + name + "\"" : "<unnamed>";
    }

    /**
     * There are separate formatters because Minecraft's Vec3 exposes fields, whereas JOML's
     * Vector3dc exposes accessor methods.
     */
    private static String formatVec3(Vec3 vec) {
        return String.format("%.2f %.2f %.2f", vec.x, vec.y, vec.z);
    }

    private static String formatVector(Vector3dc vec) {
        return String.format("%.2f %.2f %.2f", vec.x(), vec.y(), vec.z());
    }

    /**
     * Components are printed in x y z w order with three decimals, so the identity rotation shows
     * as "0.000 0.000 0.000 1.000".
     */
    private static String formatQuaternion(Quaterniondc quat) {
        return String.format("%.3f %.3f %.3f %.3f", quat.x(), quat.y(), quat.z(), quat.w());
    }

    /**
     * The Vec2 from a rotation argument holds pitch in x and yaw in y.
     */
    private static String formatRotation(Vec2 rotation) {
        return String.format("pitch=%.1f yaw=%.1f", rotation.x, rotation.y);
    }
}
