// Stand-in for Minecraft's integrated server: one level, its players, commands and the tick loop.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Stand-in only: every line the console was sent. */
    public final List<String> consoleOutput = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    /** Starts the server: its commands are registered as the game does at server start. */
    public MinecraftServer() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), new CommandBuildContext() {
        }));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void halt() {
        stopped = true;
    }

    /** Runs a task on the server thread at its next tick (packets from the client come this way). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The console: permission 4, at the world origin. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> {
            consoleOutput.add(message.getString());
            System.out.println("[Server] " + message.getString());
        }, Vec3.ZERO, overworld, 4, null);
    }

    public void runCommand(String command) {
        commands.performPrefixedCommand(createCommandSourceStack(), command);
    }

    public void sendSystemMessage(Component message) {
        createCommandSourceStack().sendSuccess(() -> message, false);
    }

    /** One server tick: queued packets, the level, Sable's physics step, menus in step, then ServerTickEvent.Post. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        overworld.tick();
        SubLevelContainer.getContainer(overworld).tick();
        overworld.players().forEach((ServerPlayer player) -> player.containerMenu.broadcastChanges());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
