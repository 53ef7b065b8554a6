/*
 * Builds small ships from world blocks with Sable's SubLevelContainer, powers thrusters with
 * redstone, runs server ticks and checks thrust values and the ships' rigid-body velocities.
 * shipWithThrusterUnder sets a stone block, places a thruster under it, and assembles the stone,
 * the thruster and any extra blocks into one ServerSubLevel. thruster reads the server block
 * entity at a position. The tests cover full and partial redstone power, the fake thruster's
 * centroid and point modes, a thruster linked to a flight computer, and direction clamping.
 */
package net.mellalor.space_war_aeronautics.block.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.flight_control.BasicFlightControlComputerBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterBE;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ThrusterTest {
    private static final ServerLevel LEVEL = TestGame.level();

    /** A stone block at 'top' with a thruster placed under it (exhaust down); a ship of both and the extra blocks. */
    private static ServerSubLevel shipWithThrusterUnder(BlockPos top, net.minecraft.world.level.ItemLike thruster, BlockPos... extra) {
        LEVEL.setBlock(top, Blocks.STONE.defaultBlockState(), 3);
        // Placing against the stone's bottom face puts the thruster one block below it, with its
        // exhaust facing down.
        BlockPos pos = TestGame.place(thruster, top, Direction.DOWN);
        List<BlockPos> blocks = new java.util.ArrayList<>(List.of(top, pos));
        blocks.addAll(List.of(extra));
        // Every listed block, extras included, becomes part of the same ship, so a redstone source
        // passed as an extra travels with it.
        return SubLevelContainer.getContainer(LEVEL).assemble(blocks);
    }

    private static AbstractThrusterBE thruster(BlockPos pos) {
        return (AbstractThrusterBE) LEVEL.getBlockEntity(pos);
    }

    @Test
    void redstoneThrustLiftsTheShipAndItFallsWithout() {
        BlockPos top = new BlockPos(0, 64, 0);
        // This is one block east of the thruster at (0, 63, 0), so it powers the thruster from the
        // side.
        BlockPos redstone = new BlockPos(1, 63, 0);
        LEVEL.setBlock(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ServerSubLevel ship = shipWithThrusterUnder(top, ModBlocks.NORMAL_THRUSTER_ITEM.get(), redstone);
        BlockPos pos = top.below();
        assertEquals(Direction.DOWN, LEVEL.getBlockState(pos).getValue(AbstractThruster.FACING));

        TestGame.ticks(10);
        // Under full power, the normal thruster shows 500 after ten ticks.
        assertEquals(500.0, thruster(pos).getCurrentThrust());
        // The client level's block entity holds the same thrust, so the value has been synced to
        // the client.
        assertEquals(500.0, ((AbstractThrusterBE) TestGame.MC.level.getBlockEntity(pos)).getCurrentThrust(), "the client copy");
        assertTrue(ship.getRigidBody().linearVelocity.y > 5, "rises: " + ship.getRigidBody().linearVelocity);

        // Taking the redstone block away cuts the power. Forty ticks later the thrust is zero and
        // the ship's vertical velocity has turned negative.
        LEVEL.removeBlock(redstone, false);
        TestGame.ticks(40);
        assertEquals(0.0, thruster(pos).getCurrentThrust());
        assertTrue(ship.getRigidBody().linearVelocity.y < 0, "falls: " + ship.getRigidBody().linearVelocity);
    }

    @Test
    void signalStrengthSetsTheShareOfMaximumThrust() {
        BlockPos top = new BlockPos(20, 64, 0);
        BlockPos pos = TestGame.place(ModBlocks.LARGE_VECTOR_THRUSTER_ITEM.get(), top, Direction.DOWN);
        LEVEL.setBlock(pos.offset(1, 0, 0), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 7), 3);
        TestGame.ticks(1);
        // Power 7 of 15 gives seven fifteenths of the large vector thruster's 10000, about
        // 4666.67.
        assertEquals(10000.0 * 7 / 15, thruster(pos).getCurrentThrust(), 1e-9);
    }

    @Test
    void fakeThrusterPushesWithoutTurningInCentroidModeAndTurnsInPointMode() {
        // spins[0] holds the angular speed in centroid mode and spins[1] the angular speed in
        // point mode.
        double[] spins = new double[2];
        for (int i = 0; i < 2; i++) {
            BlockPos top = new BlockPos(40 + i * 20, 64, 0);
            // A stone three blocks east of the top block makes the ship lopsided, so a push
            // applied at the thruster rather than through the centre of mass would turn it.
            BlockPos side = top.offset(3, 0, 0);
            LEVEL.setBlock(side, Blocks.STONE.defaultBlockState(), 3);
            // This spot is diagonally below and west of the top block, which puts it directly west
            // of the thruster so it powers it.
            BlockPos redstone = top.offset(-1, -1, 0);
            LEVEL.setBlock(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
            ServerSubLevel ship = shipWithThrusterUnder(top, ModBlocks.FAKE_THRUSTER_ITEM.get(), side, redstone);
            FakeThrusterBE fake = (FakeThrusterBE) thruster(top.below());
            fake.setMaxFuelRate(100);
            // Fake mode is on in the first pass (centroid) and off in the second (point).
            fake.setFakeMode(i == 0);
            TestGame.ticks(5);
            assertTrue(ship.getRigidBody().linearVelocity.y > 0, "pushed up");
            spins[i] = ship.getRigidBody().angularVelocity.length();
        }
        // In centroid mode the ship rises with no spin at all, within 1e-9.
        assertEquals(0.0, spins[0], 1e-9, "centroid mode");
        assertTrue(spins[1] > 0.1, "point mode turns the ship: " + spins[1]);
    }

    @Test
    void thrusterLinkedToAThrusterFlightComputerIgnoresRedstone() {
        BlockPos top = new BlockPos(100, 64, 0);
        BlockPos pos = TestGame.place(ModBlocks.NORMAL_THRUSTER_ITEM.get(), top, Direction.DOWN);
        BlockPos computer = TestGame.place(ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get(), top, Direction.UP);
        ((BasicFlightControlComputerBE) LEVEL.getBlockEntity(computer)).addChild(pos);
        // The link is recorded on both sides: the computer lists the thruster as a child, and the
        // thruster names the computer as its parent.
        thruster(pos).setParent(computer);
        LEVEL.setBlock(pos.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        TestGame.ticks(2);
        // Despite the powered redstone block beside it, the linked thruster stays at zero thrust.
        assertEquals(0.0, thruster(pos).getCurrentThrust());
    }

    @Test
    void aDirectionBeyondTheMaximumAngleIsLimitedToItOnTheSideAsked() {
        AbstractThrusterBE thruster = thruster(TestGame.placeOnFloor(120, ModBlocks.SMALL_VECTOR_THRUSTER_ITEM.get()));
        // 162 degrees from straight up toward +x gives an asked vector of about (0.309, -0.951,
        // 0), pointing mostly down.
        double asked = Math.toRadians(162);
        Vector3d limited = thruster.clampDirection(new Vector3d(Math.sin(asked), Math.cos(asked), 0));
        // The clamped result keeps the +x side the request leaned to and lands on (1, 0, 0).
        assertEquals(0.0, limited.distance(1, 0, 0), 1e-6, "90 degrees from straight up, toward +x: " + limited);
    }
}
