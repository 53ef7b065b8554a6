/*
 * Uses the wrench on monitor-bearing blocks and in the air through the test client. Each test then
 * checks some of the monitor component's pitch, yaw and offset, the wrench's mode and strength
 * read from the held item, the chat messages and the played sound. The three tests cover turning
 * and moving a large monitor, setting the strength, and a basic flight computer whose screen stays
 * fixed.
 */
package net.mellalor.space_war_aeronautics.item.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ModWrenchTest {
    private static final ServerLevel LEVEL = TestGame.level();


    private static MonitorComponent monitor(BlockPos pos) {
        // Any block passed here must have a block entity implementing IMonitorProvider, or the
        // cast fails.
        return ((IMonitorProvider) LEVEL.getBlockEntity(pos)).getMonitorComponent();
    }

    private static void sneaking(boolean sneaking) {
        // The client player is shared by all tests, so each sneak is switched off again after use.
        TestGame.MC.player.setShiftKeyDown(sneaking);
    }

    @Test
    void wrenchTurnsThenMovesTheMonitorDisplay() {
        BlockPos pos = TestGame.placeOnFloor(0, ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM.get());
        TestGame.hold(ModBlocks.WRENCH.get());
        TestGame.useOn(pos, Direction.EAST);
        // One use on the east face turns the display to pitch -1.
        assertEquals(-1.0f, monitor(pos).getPitch());
        assertEquals("Display turned: yaw: -180.0, pitch: -1.0", TestGame.serverPlayer().lastMessage());
        assertTrue(LEVEL.sounds.contains("space_war_aeronautics:wrench at 0 64 0"));
        sneaking(true);
        // Sneaking turns the other way, bringing pitch back to 0 on the server and, as checked
        // below, on the client copy.
        TestGame.useOn(pos, Direction.EAST);
        sneaking(false);
        assertEquals(0.0f, monitor(pos).getPitch());
        assertEquals(0.0f, ((IMonitorProvider) TestGame.MC.level.getBlockEntity(pos)).getMonitorComponent().getPitch(), "the client copy");

        // Tapping M switches the wrench to move mode, and two ticks let the change reach the
        // server's copy of the item.
        TestGame.MC.onKey(GLFW.GLFW_KEY_M, 0, GLFW.GLFW_PRESS, 0);
        TestGame.MC.onKey(GLFW.GLFW_KEY_M, 0, GLFW.GLFW_RELEASE, 0);
        TestGame.ticks(2);
        assertEquals(ModWrench.MOVE, ((ModWrench) ModBlocks.WRENCH.get()).getState(TestGame.serverPlayer().getMainHandItem()));
        assertEquals("Tool mode: Move", TestGame.serverPlayer().lastMessage());
        for (int i = 0; i < 3; i++) {
            TestGame.useOn(pos, Direction.UP);
        }
        // After three uses on the top face, the height offset is -2, the limit for this block.
        assertEquals(-2.0f, monitor(pos).getHeightOffset(), "clamped to the block");
        assertEquals("Display moved: offset_x: 0.0, offset_y: -2.0", TestGame.serverPlayer().lastMessage());
    }

    @Test
    void rightClickInTheAirSetsTheStrengthNeverBelowHalf() {
        TestGame.hold(ModBlocks.WRENCH.get());
        ModWrench wrench = (ModWrench) ModBlocks.WRENCH.get();
        // Using the wrench without a block target sets its strength, which reads 1.5 after one
        // use.
        TestGame.MC.gameMode.useItem(TestGame.MC.player, InteractionHand.MAIN_HAND);
        TestGame.ticks(1);
        assertEquals(1.5f, wrench.getValue(TestGame.serverPlayer().getMainHandItem()));
        sneaking(true);
        // Three sneaking uses lower the strength, yet it ends at 0.5.
        for (int i = 0; i < 3; i++) {
            TestGame.MC.gameMode.useItem(TestGame.MC.player, InteractionHand.MAIN_HAND);
            TestGame.ticks(1);
        }
        sneaking(false);
        assertEquals(0.5f, wrench.getValue(TestGame.serverPlayer().getMainHandItem()));
        assertEquals("Tool strength: 0.5", TestGame.serverPlayer().lastMessage());
    }

    @Test
    void theBasicComputersFixedScreenDoesNotMove() {
        BlockPos pos = TestGame.placeOnFloor(10, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        float yaw = monitor(pos).getYaw();
        TestGame.hold(ModBlocks.WRENCH.get());
        // A use on the east face and another on the top face are both tried, yet pitch stays 0 and
        // yaw keeps its starting value.
        TestGame.useOn(pos, Direction.EAST);
        TestGame.useOn(pos, Direction.UP);
        assertEquals(0.0f, monitor(pos).getPitch());
        assertEquals(yaw, monitor(pos).getYaw());
    }
}
