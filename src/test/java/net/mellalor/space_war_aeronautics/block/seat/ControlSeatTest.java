/*
 * Tests the control seat end to end with real input. The game window is given X focus and xdotool
 * sends key and mouse events; the seat's input thread samples them and sends them to the server,
 * where the seat's input array and the linked computer react. Other tests send
 * ControlSeatInputPayload directly to check the server-side rules. Each test sits on its own ship
 * at a separate x, and the after-each hook releases keys and unseats the player so a failed test
 * does not affect the next. The tests need an X display and xdotool on the path.
 */
package net.mellalor.space_war_aeronautics.block.seat;

import static net.mellalor.space_war_aeronautics.TestGame.clickOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;
import net.mellalor.space_war_aeronautics.input.InputInterceptor;
import net.mellalor.space_war_aeronautics.input.KeyConfigManager;
import net.mellalor.space_war_aeronautics.input.VsswInputState;
import net.mellalor.space_war_aeronautics.input.VsswKeyConfigData;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;

class ControlSeatTest {
    private static final ServerLevel LEVEL = TestGame.level();

    private BlockPos seatPos;
    private BaseShipControlSeatBE seat;
    private AbstractFlightControlBE computer;
    private ServerSubLevel ship;

    /** A stone block with a creative flight computer and a linked seat on it, assembled into a ship; the player sits down. */
    private void sitOnShip(int x) throws InterruptedException {
        // Waits for the previous seat's input thread to be gone before starting, ticking the game
        // while it waits.
        waitFor(() -> InputInterceptor.inputThread == null, "the last seat's input thread to stop");
        BlockPos base = new BlockPos(x, 64, 0);
        LEVEL.setBlock(base, Blocks.STONE.defaultBlockState(), 3);
        // The seat ends up on (x, 65, 0) and the computer on (x, 65, 1), just south of it; both
        // stones and both parts are assembled into one ship.
        LEVEL.setBlock(base.offset(0, 0, 1), Blocks.STONE.defaultBlockState(), 3);
        BlockPos computerPos = TestGame.place(ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get(), base.offset(0, 0, 1), Direction.UP);
        seatPos = TestGame.place(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get(), base, Direction.UP);
        computer = (AbstractFlightControlBE) LEVEL.getBlockEntity(computerPos);
        seat = (BaseShipControlSeatBE) LEVEL.getBlockEntity(seatPos);
        // The link has to exist in both directions before assembly, as with Ship.add in
        // FlightControlTest.
        computer.addChild(seatPos);
        seat.setParent(computerPos);
        ship = SubLevelContainer.getContainer(LEVEL).assemble(List.of(base, base.offset(0, 0, 1), computerPos, seatPos));
        // An empty hand makes the right-click reach the seat's useWithoutItem, which seats the
        // player, instead of placing an item.
        TestGame.hold(null);
        TestGame.useOn(seatPos, Direction.UP);
        TestGame.ticks(1);
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // A ten-second wall-clock limit. Each pass ticks the game once and sleeps 20 ms, giving
        // threads outside the game loop time to run.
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
        // The output of xdotool shows in the test log, and any non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static String window() {
        // Turns the GLFW handle into the X window id that xdotool's windowfocus and --window take.
        return Long.toString(GLFWNativeX11.glfwGetX11Window(TestGame.MC.getWindow().getWindow()));
    }

    /** Gives the game window the X focus, so that the seat's input thread runs. */
    private static void focusWindow() throws Exception {
        xdotool("windowfocus", "--sync", window());
        waitFor(TestGame.MC::isWindowActive, "window focus");
    }

    private void takeControl() throws Exception {
        focusWindow();
        press("c");
        waitFor(seat::isControlling, "control");
    }

    /** Holds a key long enough for the seat's input thread to sample it. */
    private static void press(String key) throws Exception {
        xdotool("keydown", key);
        // Ten rounds of a tick plus 20 ms hold the key down for at least 200 ms.
        for (int i = 0; i < 10; i++) {
            TestGame.ticks(1);
            Thread.sleep(20);
        }
        xdotool("keyup", key);
    }

    /** A test that fails while seated or holding a key leaves the seat and the keys for the next. */
    @AfterEach
    void leaveTheSeat() throws Exception {
        // Releases w, s and Return whatever the test left down, then dismounts.
        xdotool("keyup", "w", "s", "Return");
        TestGame.serverPlayer().stopRiding();
    }

    private void sendInput(int key, boolean pressed, float axis) {
        // A mask with only this key's bit, passed as changed and, when pressed, as pressed too,
        // like seat.setInput's arguments. The axis is filled in only for keys that have a float
        // slot.
        long bit = 1L << key;
        float[] axes = new float[VsswInputState.FLOAT_COUNT];
        if (key < VsswInputState.FLOAT_COUNT) {
            axes[key] = axis;
        }
        VeilPacketManager.server().sendPacket(new ControlSeatInputPayload(seatPos, bit, pressed ? bit : 0, axes));
        // The tick lets the server handle the packet before the caller asserts.
        TestGame.ticks(1);
    }

    @Test
    void seatedPlayerTakesControlWithKeysAndFliesTheShip() throws Exception {
        sitOnShip(0);
        // The server must have the player riding a seat entity bound to this seat's block entity,
        // and the client must show the player riding as well.
        assertTrue(TestGame.serverPlayer().getVehicle() instanceof ShipControlSeatEntity entity && entity.getBlockEntity() == seat);
        assertTrue(TestGame.MC.player.getVehicle() instanceof ShipControlSeatEntity, "riding on the client too");
        takeControl();
        // The first press of c turns control on, as the chat message confirms.
        assertEquals("Control started", TestGame.MC.player.lastMessage());
        xdotool("keydown", "w");
        waitFor(() -> seat.input[VsswInputState.FORWARD] == 1, "forward input");
        TestGame.ticks(10);
        // Ten ticks with W held must give more than 0.5 along +z.
        assertTrue(ship.getRigidBody().linearVelocity.z > 0.5, "along the seat's facing (south): " + ship.getRigidBody().linearVelocity);
        xdotool("keyup", "w");

        // "equal" is the = key; frames are rendered until the field of view drops below 70.
        press("equal");
        waitFor(() -> {
            TestGame.MC.renderFrame();
            return TestGame.MC.lastFov < 70;
        }, "zoom in");

        // A second press of c turns control off, and with it the forward input goes back to zero.
        press("c");
        waitFor(() -> !seat.isControlling(), "control released");
        assertEquals(0, seat.input[VsswInputState.FORWARD]);

        TestGame.serverPlayer().stopRiding();
        // Dismounting must take the seat entity out of the level.
        waitFor(() -> LEVEL.getEntities().stream().noneMatch(ShipControlSeatEntity.class::isInstance), "the seat entity to go");
    }

    @Test
    void inputsCountOnlyFromTheSeatedPlayerAndButtonsActOnPress() throws InterruptedException {
        sitOnShip(20);
        // A float key sent as changed, not pressed, with axis 1 still sets the input to 1.
        sendInput(VsswInputState.FORWARD, false, 1);
        assertEquals(1, seat.input[VsswInputState.FORWARD]);
        VeilPacketManager.server().sendPacket(ControlSeatInputPayload.reset(seatPos));
        TestGame.ticks(1);
        assertEquals(0, seat.input[VsswInputState.FORWARD], "reset");

        int level = computer.getThrusterLevel();
        sendInput(VsswInputState.THRUSTER_UP, true, 0);
        sendInput(VsswInputState.THRUSTER_UP, true, 0);
        // Two packets that both mark THRUSTER_UP as pressed raise the level by only one, so a
        // button acts on its press and not again while it is held.
        assertEquals(level + 1, computer.getThrusterLevel(), "once for the press, not for the hold");
        sendInput(VsswInputState.ENGINE_ON, true, 0);
        // The computer was never set off beforehand, and one press of ENGINE_ON leaves the engine
        // off.
        assertFalse(computer.isEngineOn());
        sendInput(VsswInputState.BURNER_MODE, false, 1);
        assertTrue(computer.isBurnerOn(), "a float key acts on its press too");

        ServerPlayer other = new ServerPlayer(TestGame.SERVER, LEVEL);
        BlockState state = LEVEL.getBlockState(seatPos);
        // A second player's right-click goes through the block's use path; the occupancy check
        // must leave them unmounted and the owner unchanged.
        state.getBlock().use(ItemStack.EMPTY, state, LEVEL, seatPos, other, InteractionHand.MAIN_HAND, new BlockHitResult(seatPos.getCenter(), Direction.UP, seatPos, false));
        assertNull(other.getVehicle(), "the seat is taken");
        assertSame(TestGame.serverPlayer(), seat.getOwner());

        TestGame.serverPlayer().stopRiding();
        TestGame.ticks(1);
        sendInput(VsswInputState.FORWARD, false, 1);
        // After dismounting, the same forward packet no longer changes the input.
        assertEquals(0, seat.input[VsswInputState.FORWARD], "not seated there");
    }

    @Test
    void enterResetsTheClientsInputsTooSoAHeldKeyIsSentAgain() throws Exception {
        sitOnShip(40);
        takeControl();
        xdotool("keydown", "s");
        waitFor(() -> seat.input[VsswInputState.BACKWARD] == 1, "backward input");
        xdotool("keydown", "Return");
        // Return clears the held backward input on the server. Because the client's inputs are
        // cleared too, the still-held s is sent again and backward returns to 1.
        waitFor(() -> seat.input[VsswInputState.BACKWARD] == 0, "the server's reset");
        xdotool("keyup", "Return");
        waitFor(() -> seat.input[VsswInputState.BACKWARD] == 1, "the held key sent again");
        xdotool("keyup", "s");
    }

    @Test
    void eachWheelClickPulsesTheActionBoundToIt() throws Exception {
        // Reloads the config from its file, then binds THRUSTER_UP to wheel scroll with value 1 in
        // the active config before sitting down.
        KeyConfigManager.loadConfig(KeyConfigManager.CONFIG_FILE);
        KeyConfigManager.getActiveConfig().binds.put((int) VsswInputState.THRUSTER_UP,
                new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_SCROLL, 1));
        sitOnShip(60);
        takeControl();
        int level = computer.getThrusterLevel();
        for (int click = 1; click <= 2; click++) {
            int expected = level + click;
            // X button 4 is wheel up. Each click must raise the level by exactly one, and the two
            // clicks are checked one after the other.
            xdotool("mousemove", "--window", window(), "20", "20", "click", "4");
            waitFor(() -> computer.getThrusterLevel() == expected, "thruster level up, click " + click);
        }
    }

    @Test
    void aProfileLoadedWhileSeatedIsTheOneTheSeatUses() throws Exception {
        VsswKeyConfigData backwardOnG = KeyConfigManager.createDefaultConfig();
        backwardOnG.binds.put((int) VsswInputState.BACKWARD, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.KEYBOARD, GLFW.GLFW_KEY_G));
        // A profile that moves backward to G is saved first. Loading "default" through the R
        // screen while seated must make S drive backward again, so the seat follows the profile
        // loaded last.
        KeyConfigManager.saveConfigAs(backwardOnG, "backward_on_g");
        sitOnShip(80);
        focusWindow();
        // Waits for the input thread to be running before pressing R.
        waitFor(() -> InputInterceptor.inputThread != null, "the input thread");
        press("r");
        clickOn("Load");
        clickOn("default");
        press("Escape");
        takeControl();
        xdotool("keydown", "s");
        waitFor(() -> seat.input[VsswInputState.BACKWARD] == 1, "backward input from S");
        xdotool("keyup", "s");
    }
}
