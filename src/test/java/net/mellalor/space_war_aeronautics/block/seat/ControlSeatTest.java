package net.mellalor.space_war_aeronautics.block.seat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;
import net.mellalor.space_war_aeronautics.input.VsswInputState;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFWNativeX11;

class ControlSeatTest {
    private static final ServerLevel LEVEL = TestGame.level();

    private BlockPos seatPos;
    private BaseShipControlSeatBE seat;
    private AbstractFlightControlBE computer;
    private ServerSubLevel ship;

    /** A stone block with a creative flight computer and a linked seat on it, assembled into a ship; the player sits down. */
    private void sitOnShip(int x) {
        BlockPos base = new BlockPos(x, 64, 0);
        LEVEL.setBlock(base, Blocks.STONE.defaultBlockState(), 3);
        LEVEL.setBlock(base.offset(0, 0, 1), Blocks.STONE.defaultBlockState(), 3);
        BlockPos computerPos = TestGame.place(ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get(), base.offset(0, 0, 1), Direction.UP);
        seatPos = TestGame.place(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get(), base, Direction.UP);
        computer = (AbstractFlightControlBE) LEVEL.getBlockEntity(computerPos);
        seat = (BaseShipControlSeatBE) LEVEL.getBlockEntity(seatPos);
        computer.addChild(seatPos);
        seat.setParent(computerPos);
        ship = SubLevelContainer.getContainer(LEVEL).assemble(List.of(base, base.offset(0, 0, 1), computerPos, seatPos));
        TestGame.hold(null);
        TestGame.useOn(seatPos, Direction.UP);
        TestGame.ticks(1);
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            TestGame.ticks(1);
            Thread.sleep(20);
        }
    }

    /** Real X key events into the game window. */
    private static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Holds a key long enough for the seat's input thread to sample it. */
    private static void press(String key) throws Exception {
        xdotool("keydown", key);
        for (int i = 0; i < 10; i++) {
            TestGame.ticks(1);
            Thread.sleep(20);
        }
        xdotool("keyup", key);
    }

    private void sendInput(int key, boolean pressed, float axis) {
        long bit = 1L << key;
        float[] axes = new float[VsswInputState.FLOAT_COUNT];
        if (key < VsswInputState.FLOAT_COUNT) {
            axes[key] = axis;
        }
        VeilPacketManager.server().sendPacket(new ControlSeatInputPayload(seatPos, bit, pressed ? bit : 0, axes));
        TestGame.ticks(1);
    }

    @Test
    void seatedPlayerTakesControlWithKeysAndFliesTheShip() throws Exception {
        sitOnShip(0);
        assertTrue(TestGame.serverPlayer().getVehicle() instanceof ShipControlSeatEntity entity && entity.getBlockEntity() == seat);
        assertTrue(TestGame.MC.player.getVehicle() instanceof ShipControlSeatEntity, "riding on the client too");
        long window = GLFWNativeX11.glfwGetX11Window(TestGame.MC.getWindow().getWindow());
        xdotool("windowfocus", "--sync", Long.toString(window));
        waitFor(TestGame.MC::isWindowActive, "window focus");

        press("c");
        waitFor(seat::isControlling, "control");
        assertEquals("Control started", TestGame.MC.player.lastMessage());
        xdotool("keydown", "w");
        waitFor(() -> seat.input[VsswInputState.FORWARD] == 1, "forward input");
        TestGame.ticks(10);
        assertTrue(ship.getRigidBody().linearVelocity.z > 0.5, "along the seat's facing (south): " + ship.getRigidBody().linearVelocity);
        xdotool("keyup", "w");

        press("equal");
        waitFor(() -> {
            TestGame.MC.renderFrame();
            return TestGame.MC.lastFov < 70;
        }, "zoom in");

        press("c");
        waitFor(() -> !seat.isControlling(), "control released");
        assertEquals(0, seat.input[VsswInputState.FORWARD]);

        TestGame.serverPlayer().stopRiding();
        waitFor(() -> LEVEL.getEntities().stream().noneMatch(ShipControlSeatEntity.class::isInstance), "the seat entity to go");
    }

    @Test
    void inputsCountOnlyFromTheSeatedPlayerAndButtonsActOnPress() {
        sitOnShip(20);
        sendInput(VsswInputState.FORWARD, false, 1);
        assertEquals(1, seat.input[VsswInputState.FORWARD]);
        VeilPacketManager.server().sendPacket(ControlSeatInputPayload.reset(seatPos));
        TestGame.ticks(1);
        assertEquals(0, seat.input[VsswInputState.FORWARD], "reset");

        int level = computer.getThrusterLevel();
        sendInput(VsswInputState.THRUSTER_UP, true, 0);
        sendInput(VsswInputState.THRUSTER_UP, true, 0);
        assertEquals(level + 1, computer.getThrusterLevel(), "once for the press, not for the hold");
        sendInput(VsswInputState.ENGINE_ON, true, 0);
        assertFalse(computer.isEngineOn());

        TestGame.serverPlayer().stopRiding();
        TestGame.ticks(1);
        sendInput(VsswInputState.FORWARD, false, 1);
        assertEquals(0, seat.input[VsswInputState.FORWARD], "not seated there");
    }
}
