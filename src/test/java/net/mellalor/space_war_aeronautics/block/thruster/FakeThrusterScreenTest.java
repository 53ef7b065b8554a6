/*
 * Drives the thruster configuration screen with simulated mouse and keyboard events from the test
 * client, then reads the server-side block entity to check that each setting arrived. openScreen
 * places a thruster and right-clicks it. click and type turn screen coordinates and text into raw
 * cursor, button, key and character events. The tests check direction, colours, the tank tooltip,
 * background drawing, fake-thruster mode and fuel rate, with all coordinates given as offsets from
 * the screen's top-left corner.
 */
package net.mellalor.space_war_aeronautics.block.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterScreen;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterBE;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FakeThrusterScreenTest {
    private static final ServerLevel LEVEL = TestGame.level();
    // the 176x166 screen centred in the 854x480 window
    private static final int LEFT = (854 - 176) / 2;
    /**
     * With the window sizes shown, LEFT works out to 339 and TOP to 157 pixels.
     */
    private static final int TOP = (480 - 166) / 2;

    /** Places a thruster on a stone block and right-clicks it with the thruster item still in hand: the block acts first, its screen opens. */
    private static AbstractThrusterBE openScreen(int x, ItemLike item) {
        BlockPos pos = TestGame.placeOnFloor(x, item);
        TestGame.useOn(pos, Direction.NORTH);
        TestGame.ticks(1);
        assertInstanceOf(FakeThrusterScreen.class, TestGame.MC.screen);
        // The block entity comes from the server level, so assertions see what the server received
        // rather than the client's copy.
        return (AbstractThrusterBE) LEVEL.getBlockEntity(pos);
    }

    private static void click(double x, double y) {
        TestGame.MC.onCursor(x, y);
        // A press followed by a release makes one complete click on the widget under the cursor.
        TestGame.MC.onMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        TestGame.MC.onMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
    }

    /** Clicks a text box, selects all and types over it: each key, then its character, as the keyboard sends them. */
    private static void type(int x, int y, String text) {
        click(x, y);
        // Ctrl+A selects whatever the box already holds, so the typed text replaces it instead of
        // being appended.
        TestGame.MC.onKey(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_PRESS, GLFW.GLFW_MOD_CONTROL);
        text.chars().forEach(c -> {
            // Upper-casing the character gives the GLFW key code for letters and digits, so 'x'
            // becomes GLFW_KEY_X. The key event goes first and the character second, in the order
            // a real keyboard sends them.
            TestGame.MC.onKey(Character.toUpperCase(c), 0, GLFW.GLFW_PRESS, 0);
            TestGame.MC.onChar(c);
        });
        // The tick lets the edit reach the server thruster, which the tests read straight after
        // type returns.
        TestGame.ticks(1);
    }

    /**
     * Clicks the direction widget three quarters of the way across its 58 pixels and 29 pixels
     * down, and expects a quarter-turn yaw with 45 degrees of pitch.
     */
    @Test
    void directionAndColoursReachTheServerThruster() {
        AbstractThrusterBE thruster = openScreen(0, ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM.get());
        click(LEFT + 7 + 58 * 0.75, TOP + 7 + 29);
        TestGame.ticks(1);
        float[] angles = thruster.getEulerAngles();
        // Only the size of the yaw is checked, not its sign.
        assertEquals(90, Math.abs(angles[0]), 0.5, "yaw: a quarter turn");
        assertEquals(45, angles[1], 0.5, "pitch: half of the 90 degree limit");
        // Base and current directions 45 degrees apart give a dot product of cos 45°, about
        // 0.7071.
        assertEquals(Math.cos(Math.toRadians(45)), thruster.getBaseDirectionVector().dot(thruster.getCurrentDirectionVector()), 1e-3);

        type(LEFT + 10, TOP + 75, "0x11223344");
        type(LEFT + 95, TOP + 75, "0x55667788");
        assertEquals(0x11223344, thruster.getStartColor());
        assertEquals(0x55667788, thruster.getEndColor());
        // 0xeeddccbb is a negative int literal, so all 32 bits, top byte included, must survive
        // the trip to the server.
        type(LEFT + 95, TOP + 75, "0xeeddccbb");
        assertEquals(0xeeddccbb, thruster.getEndColor(), "E, the inventory key, typed into a box");

        TestGame.MC.onCursor(LEFT + 153, TOP + 20);
        TestGame.MC.renderFrame();
        // Hovering at (153, 20) within the screen shows the oxidizer tank's amount out of 16000
        // mB.
        assertTrue(TestGame.MC.lastGui.tooltips().contains("0/16000 mB"), "the oxidizer tank");
        // Only fills that start at the window origin and span its full width are counted.
        assertEquals(1, TestGame.MC.lastGui.fills().stream().filter(fill -> fill.x1() == 0 && fill.y1() == 0 && fill.x2() == TestGame.MC.screen.width).count(),
                "the background, once");
    }

    @Test
    void sneakingWithAThrusterInHandPlacesAnotherAgainstIt() {
        BlockPos pos = TestGame.placeOnFloor(20, ModBlocks.NORMAL_THRUSTER_ITEM.get());
        TestGame.MC.player.setShiftKeyDown(true);
        TestGame.useOn(pos, Direction.NORTH);
        // The player is shared by all tests, so sneaking is switched off again right away.
        TestGame.MC.player.setShiftKeyDown(false);
        // While sneaking, the use goes to the held item and places a second thruster against the
        // north face instead of opening the screen.
        assertTrue(LEVEL.getBlockState(pos.relative(Direction.NORTH)).is(ModBlocks.NORMAL_THRUSTER.get()));
    }

    @Test
    void fakeThrusterSettingsReachTheServer() {
        FakeThrusterBE fake = (FakeThrusterBE) openScreen(10, ModBlocks.FAKE_THRUSTER_ITEM.get());
        // The redstone block beside the fake thruster powers it, so the thrust check below can see
        // the new fuel rate.
        LEVEL.setBlock(fake.getBlockPos().offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // After this click on the mode control, the thruster is in point mode.
        click(LEFT + 90, TOP + 40);
        TestGame.ticks(1);
        assertFalse(fake.isFakeMode(), "point mode");

        type(LEFT + 10, TOP + 61, "250");
        assertEquals(250.0, fake.getMaxFuelRate());
        // The current thrust follows the new rate only after one further tick.
        TestGame.ticks(1);
        assertEquals(250.0, fake.getCurrentThrust());

        type(LEFT + 10, TOP + 75, "zz");
        // "zz" holds no hex digit, and the start colour becomes 0xFFFFFFFF, which is -1 as an int.
        assertEquals(0xFFFFFFFF, fake.getStartColor(), "no hex digits: all F");
    }
}
