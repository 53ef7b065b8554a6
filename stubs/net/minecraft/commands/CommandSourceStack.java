// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permission;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permission, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permission = permission;
        this.entity = entity;
    }

    public CommandSourceStack withPermission(int permission) {
        return new CommandSourceStack(source, position, level, permission, entity);
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 getPosition() {
        return position;
    }

    /** The source's rotation as x = pitch, y = yaw. */
    public Vec2 getRotation() {
        // The rotation is read from the entity each call, or (0, 0) with no entity; the game's
        // source stack stores the rotation it was built with.
        return entity == null ? new Vec2(0, 0) : new Vec2(entity.getXRot(), entity.getYRot());
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * allowLogging is ignored; in the game a true value also passes the message on to operators
     * and the log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
