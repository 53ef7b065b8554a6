/*
 * Flies the flight computer through whole simulated flights. Each test builds a 3x3 stone platform
 * with a computer on top and may attach thrusters or a seat. It then assembles the listed blocks
 * into a physics sub-level, ticks the game and reads the rigid body's linear velocity. Ship links
 * every added part to the computer in both directions before assembly, so assembly has to come
 * after all parts are placed. Each test uses its own x (0, 20, 40 and so on up to 140), so the
 * 3-wide platforms never touch in the shared level.
 */
package net.mellalor.space_war_aeronautics.block.flight_control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.input.VsswInputState;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class FlightControlTest {
    /**
     * Reading the level at class load also starts the game through TestGame's static block.
     */
    private static final ServerLevel LEVEL = TestGame.level();

    /** A 3x3 stone platform at y 64 around (x, 0) with a flight computer on its middle; more parts may be added. */
    private record Ship(List<BlockPos> blocks, AbstractFlightControlBE computer) {
        /**
         * Passes the block list as it stands: the stones, the computer and every part placed
         * through add.
         */
        ServerSubLevel assemble() {
            return SubLevelContainer.getContainer(LEVEL).assemble(blocks);
        }

        /**
         * Places a part, records it for assembly and links it both ways: the computer lists it as
         * a child and the part's block entity names the computer as its parent. The placed block
         * must have a ModGuestBE, or the cast fails.
         */
        BlockPos add(ItemLike item, BlockPos against, Direction face) {
            BlockPos pos = TestGame.place(item, against, face);
            blocks.add(pos);
            computer.addChild(pos);
            ((ModGuestBE) LEVEL.getBlockEntity(pos)).setParent(computer.getBlockPos());
            return pos;
        }
    }

    private static Ship platform(int x, ItemLike computer) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = new BlockPos(x + dx, 64, dz);
                LEVEL.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
                blocks.add(pos);
            }
        }
        // The computer goes on the UP face of the middle stone at (x, 64, 0), so it sits at (x,
        // 65, 0) and the list ends up as nine stones plus the computer.
        BlockPos pos = TestGame.place(computer, new BlockPos(x, 64, 0), Direction.UP);
        blocks.add(pos);
        return new Ship(blocks, (AbstractFlightControlBE) LEVEL.getBlockEntity(pos));
    }

    /**
     * Hands back the body's own Vector3d field, so writing to it, as the hover test does, changes
     * the body's velocity.
     */
    private static Vector3d velocity(ServerSubLevel ship) {
        return ship.getRigidBody().linearVelocity;
    }

    @Test
    void coupledSpaceshipModeHoldsTheShipAndEngineOffLetsItFall() {
        Ship held = platform(0, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        Ship off = platform(20, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        off.computer().setEngineOn(false);
        ServerSubLevel heldShip = held.assemble();
        ServerSubLevel offShip = off.assemble();
        // The assertion message ties 40 ticks to 2 s, so free fall from rest should reach -9.81 ×
        // 2 = -19.62 on y, within 0.01.
        TestGame.ticks(40);
        // held never had its mode set, so this checks that a new computer starts in spaceship
        // mode.
        assertEquals(AbstractFlightControlBE.SPACESHIP_MODE, held.computer().getControlMode());
        assertTrue(Math.abs(velocity(heldShip).y) < 0.5, "held: " + velocity(heldShip));
        assertEquals(-9.81 * 2, velocity(offShip).y, 0.01, "free fall for 2 s");
    }

    @Test
    void hoverModeBringsAMovingShipToRest() {
        Ship ship = platform(40, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        ship.computer().setControlMode(AbstractFlightControlBE.HOVER_MODE);
        ServerSubLevel subLevel = ship.assemble();
        // Starts the ship moving at 6 east and 4 north right after assembly, a speed of about 7.2;
        // within 60 ticks it must drop below 0.1.
        velocity(subLevel).set(6, 0, -4);
        TestGame.ticks(60);
        assertTrue(velocity(subLevel).length() < 0.1, "at rest: " + velocity(subLevel));
    }

    @Test
    void basicComputerHoldsTheShipUpWithFourThrusters() {
        Ship ship = platform(60, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        List<AbstractThrusterBE> thrusters = new ArrayList<>();
        // Each thruster is placed against the DOWN face of a corner stone, so it hangs at y 63
        // under one of the four corners.
        for (int[] corner : new int[][]{{-1, -1}, {-1, 1}, {1, -1}, {1, 1}}) {
            BlockPos pos = ship.add(ModBlocks.NORMAL_THRUSTER_ITEM.get(), new BlockPos(60 + corner[0], 64, corner[1]), Direction.DOWN);
            thrusters.add((AbstractThrusterBE) LEVEL.getBlockEntity(pos));
        }
        ServerSubLevel subLevel = ship.assemble();
        TestGame.ticks(100);
        for (AbstractThrusterBE thruster : thrusters) {
            // After 100 ticks every thruster must be pushing with more than 1.0, and the body may
            // fall no faster than 2.
            assertTrue(thruster.getCurrentThrust() > 1.0, "thrust " + thruster.getCurrentThrust());
        }
        assertTrue(velocity(subLevel).y > -2, "held up: " + velocity(subLevel));
    }

    /** A controlling seat on the platform's south edge, holding one float key. */
    private static BaseShipControlSeatBE seatHolding(Ship ship, int x, int key) {
        // The seat goes on the UP face of the south middle stone (x, 64, 1), so it sits at (x, 65,
        // 1), just south of the computer.
        BlockPos seatPos = ship.add(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get(), new BlockPos(x, 64, 1), Direction.UP);
        BaseShipControlSeatBE seat = (BaseShipControlSeatBE) LEVEL.getBlockEntity(seatPos);
        seat.setControlling(true);
        // The key is marked as changed but left unpressed in the all-false array, so the input
        // comes only from the axis value of 1. key must be below FLOAT_COUNT, or axes[key] is out
        // of range.
        boolean[] changed = new boolean[VsswInputState.KEY_LENGTH];
        changed[key] = true;
        float[] axes = new float[VsswInputState.FLOAT_COUNT];
        axes[key] = 1;
        seat.setInput(changed, new boolean[VsswInputState.KEY_LENGTH], axes);
        return seat;
    }

    @Test
    void forwardInputAcceleratesAlongTheSeatFacingByTheThrusterLevel() {
        // Runs the same set-up at thruster levels 1 and 9 on platforms at x 80 and 100, then
        // compares their z speeds after ten ticks.
        double[] speeds = new double[2];
        int[] levels = {1, 9};
        for (int i = 0; i < 2; i++) {
            Ship ship = platform(80 + i * 20, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
            ship.computer().setThrusterLevel(levels[i]);
            BaseShipControlSeatBE seat = seatHolding(ship, 80 + i * 20, VsswInputState.FORWARD);
            // A z of 1 in faceVec means the seat faces south, the direction the ship is expected
            // to move.
            assertEquals(Direction.SOUTH.getStepZ(), (int) seat.faceVec.z());
            ServerSubLevel subLevel = ship.assemble();
            TestGame.ticks(10);
            Vector3d v = velocity(subLevel);
            assertTrue(v.z > 0 && Math.abs(v.x) < 1e-6, "along the seat's facing (south): " + v);
            speeds[i] = v.z;
        }
        // Level 9 must reach more than three times the level-1 speed.
        assertTrue(speeds[1] > speeds[0] * 3, "level 9 pushes harder than level 1: " + speeds[0] + " " + speeds[1]);
    }

    @Test
    void fpvThrottleStaysFiniteWithItsMidAtTheTop() {
        Ship ship = platform(140, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        ship.computer().setControlMode(AbstractFlightControlBE.FPV_MODE);
        // A throttle mid of 1.0 is the edge case under test; one tick with UP held must give a
        // finite, positive vertical speed.
        ship.computer().setFpvThrottleMid(1.0f);
        seatHolding(ship, 140, VsswInputState.UP);
        ServerSubLevel subLevel = ship.assemble();
        TestGame.ticks(1);
        assertTrue(Double.isFinite(velocity(subLevel).y) && velocity(subLevel).y > 0, "climbs at a finite speed: " + velocity(subLevel));
    }

    @Test
    void unknownModeInSavedDataLoadsAsSpaceship() {
        Ship ship = platform(120, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        ship.computer().setControlMode(AbstractFlightControlBE.AIRSHIP_MODE);
        // Round trip: the saved byte under control_mode is checked, replaced with 7, and loaded
        // back, and the unknown value must come back as spaceship mode.
        CompoundTag tag = ship.computer().saveWithoutMetadata(LEVEL.registryAccess());
        assertEquals(AbstractFlightControlBE.AIRSHIP_MODE, tag.getByte("control_mode"));
        tag.putByte("control_mode", (byte) 7);
        ship.computer().loadWithComponents(tag, LEVEL.registryAccess());
        assertEquals(AbstractFlightControlBE.SPACESHIP_MODE, ship.computer().getControlMode());
    }
}
