package net.mellalor.space_war_aeronautics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

/**
 * The stand-in game with the mod loaded, one per test JVM (each test class runs in its own JVM), and the player's
 * and world's part that the tests play.
 */
public final class TestGame {
    /**
     * Loading the mod comes first, so the server and client below are built with its content
     * registered.
     */
    public static final MinecraftServer SERVER;
    public static final Minecraft MC;

    static {
        try {
            ModLoader.load(SpaceWarAeronautics.class, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            // A failure here makes every later use of TestGame throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        SERVER = new MinecraftServer();
        // The client is built on this server, so both sides share one world.
        MC = new Minecraft(SERVER);
    }

    private TestGame() {
    }

    public static ServerLevel level() {
        return SERVER.overworld();
    }

    public static ServerPlayer serverPlayer() {
        return MC.getConnection().getServerPlayer();
    }

    /** Server tick then client tick, n times. */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // The server ticks before the client, so the client sees the server's changes of the
            // same round.
            SERVER.tick();
            MC.tick();
        }
    }

    /** Puts an item in the player's main hand, as the server does, and lets the client see it. */
    public static void hold(ItemLike item) {
        // A null item means an empty main hand.
        serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
        ticks(1);
    }

    /** The player stands at 'eye' and right-clicks a point on a block face; both sides run it. */
    public static void useOn(Vec3 eye, BlockPos pos, Direction face, Vec3 point) {
        // setPos places the feet, so the eye height is subtracted to put the eye at 'eye'.
        MC.player.setPos(eye.x, eye.y - MC.player.getEyeHeight(), eye.z);
        MC.player.lookAt(point);
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND, new BlockHitResult(point, face, pos, false));
        ticks(1);
    }

    /** Right-clicks the middle of a block face from two blocks in front of it. */
    public static void useOn(BlockPos pos, Direction face) {
        // For example, face UP at (0,63,0) gives the point (0.5,64,0.5) and the eye at
        // (0.5,66,0.5).
        Vec3 point = pos.getCenter().add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        useOn(point.add(face.getStepX() * 2, face.getStepY() * 2, face.getStepZ() * 2), pos, face, point);
    }

    /** Puts a stone block at (x, 63, 0) and places a block item on top of it, as the player does. */
    public static BlockPos placeOnFloor(int x, ItemLike item) {
        BlockPos floor = new BlockPos(x, 63, 0);
        // Flag 3 updates neighbours and sends the change to clients.
        level().setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        return place(item, floor, Direction.UP);
    }

    /** Places a block item against a face of the block at 'against', as the player does. */
    public static BlockPos place(ItemLike item, BlockPos against, Direction face) {
        hold(item);
        useOn(against, face);
        // This returns the cell in front of the face; whether the placement succeeded is not
        // checked.
        return against.relative(face);
    }

    /** Clicks the widget of the open screen that shows this label, through the window's callbacks. */
    public static void clickOn(String label) {
        // The first widget whose label matches exactly wins. With no match it fails, naming the
        // screen.
        AbstractWidget widget = MC.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow(
                () -> new AssertionError("no widget '" + label + "' on " + MC.screen.getClass().getSimpleName()));
        // The cursor goes one pixel inside the widget's top-left corner, so it lands on the
        // widget.
        MC.onCursor(widget.getX() + 1, widget.getY() + 1);
        MC.onMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        MC.onMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
    }
}
