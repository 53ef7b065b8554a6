/*
 * Builds one-block ships and runs the mod's "sw" commands through the test server, then compares
 * the console lines they print and the ships' names, poses and velocities afterwards. ship
 * assembles a stone block at a given x into a named ServerSubLevel, and run returns only the lines
 * a command adds to the console. The tests cover listing loaded and held ships, teleporting by
 * name, renaming by name or UUID, unknown names, waking an unloaded ship, and the permission
 * check.
 */
package net.mellalor.space_war_aeronautics.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.mellalor.space_war_aeronautics.TestGame;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CavsCommandTest {
    private static final ServerLevel LEVEL = TestGame.level();
    /**
     * Every line the test server prints lands here in order, so run can slice off one command's
     * answer.
     */
    private static final List<String> CONSOLE = TestGame.SERVER.consoleOutput;

    private static ServerSubLevel ship(int x, String name) {
        BlockPos pos = new BlockPos(x, 64, 0);
        LEVEL.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        ServerSubLevel ship = SubLevelContainer.getContainer(LEVEL).assemble(List.of(pos));
        // A null name is allowed and is listed as <unnamed>.
        ship.setName(name);
        return ship;
    }

    /** Runs a console command and returns what it answered. */
    private static List<String> run(String command) {
        int before = CONSOLE.size();
        TestGame.SERVER.runCommand(command);
        // subList is a view of the growing console list, and copying freezes the answer so later
        // output cannot change it.
        return List.copyOf(CONSOLE.subList(before, CONSOLE.size()));
    }

    @Test
    void listsShipsAndTeleportsOneByName() {
        ServerSubLevel alpha = ship(0, "alpha");
        ServerSubLevel other = ship(40, null);
        List<String> list = run("sw list loaded");
        assertEquals("SW: " + SubLevelContainer.getContainer(LEVEL).getAllSubLevels().size() + " loaded physics entities:", list.get(0));
        // The ship built at x 0 is listed at its block's centre, 0.5 64.5 0.5, with identity
        // rotation and plot 0,0; the ship at x 40 ends with plot 2,0.
        assertTrue(list.contains("- [loaded] uuid=" + alpha.getUniqueId() + " name=\"alpha\" runtime=" + alpha.getRuntimeId()
                + " pos=0.50 64.50 0.50 rot=0.000 0.000 0.000 1.000 plot=0,0"), list.toString());
        assertTrue(list.stream().anyMatch(line -> line.contains("uuid=" + other.getUniqueId() + " name=<unnamed>") && line.endsWith("plot=2,0")), list.toString());

        // A velocity is set before teleporting so the test can see that the teleport clears it.
        alpha.getRigidBody().linearVelocity.set(3, 0, 0);
        // A leading slash is accepted, and the last two numbers are reported as yaw 90 and pitch
        // 0.
        List<String> answer = run("/sw tp alpha 10 80 10 90 0");
        assertEquals("SW: teleported alpha (" + alpha.getUniqueId() + ") to 10.00 80.00 10.00 rotation=pitch=0.0 yaw=90.0", answer.get(0));
        assertEquals(new Vector3d(10, 80, 10), alpha.logicalPose().position());
        // Yaw 90 becomes a rotation of -90 degrees about the Y axis.
        assertTrue(alpha.logicalPose().orientation().equals(new Quaterniond().rotateY(Math.toRadians(-90)), 1e-9));
        assertEquals(0, alpha.getRigidBody().linearVelocity.length());
    }

    @Test
    void renamesAndReportsUnknownNames() {
        ServerSubLevel ship = ship(80, "alpha2");
        // Renaming works with the name before the subcommand and, below, with a UUID after it.
        assertEquals("SW: renamed alpha2 (" + ship.getUniqueId() + ") to beta", run("sw alpha2 rename beta").get(0));
        assertEquals("beta", ship.getName());
        run("sw rename " + ship.getUniqueId() + " gamma");
        assertEquals("gamma", ship.getName());
        // tp searches both loaded and holding ships, while the name-first rename form searches
        // only loaded ones, as the two messages show.
        assertEquals("No loaded or holding physics entity named 'nobody'.", run("sw tp nobody").get(0));
        assertEquals("No loaded physics entity named 'nobody'.", run("sw nobody rename x").get(0));
        // An unknown list filter is rejected by the argument parser.
        assertTrue(run("sw list nope").get(0).startsWith("Incorrect argument for command"));
    }

    @Test
    void anUnloadedShipIsWokenAndThenTeleported() {
        ServerSubLevel ship = ship(120, "sleeper");
        // Unloading the ship's world chunk moves it into the holding state.
        LEVEL.setChunkLoaded(ship.getWorldChunk(), false);
        List<String> all = run("sw list all");
        assertTrue(all.stream().anyMatch(line -> line.startsWith("- [holding] uuid=" + ship.getUniqueId() + " name=\"sleeper\"")), all.toString());
        assertTrue(run("sw list loaded").stream().noneMatch(line -> line.contains("sleeper")));

        List<String> answer = run("sw tp sleeper 0 100 0");
        // The teleport first answers that the ship is being woken; the final message only comes
        // after a tick.
        assertTrue(answer.get(0).startsWith("SW: waking sleeper (" + ship.getUniqueId() + ") with "), answer.get(0));
        TestGame.ticks(1);
        // With no angles given, the rotation is reported as zero.
        assertEquals("SW: awakened and teleported sleeper (" + ship.getUniqueId() + ") to 0.00 100.00 0.00 rotation=pitch=0.0 yaw=0.0", CONSOLE.get(CONSOLE.size() - 1));
        assertEquals(new Vector3d(0, 100, 0), ship.logicalPose().position());
    }

    @Test
    void sourcesWithoutPermissionCannotRunIt() {
        // A source with permission level 1 does not see the command at all, so the dispatcher
        // reports it as unknown.
        TestGame.SERVER.getCommands().performPrefixedCommand(TestGame.SERVER.createCommandSourceStack().withPermission(1), "sw list loaded");
        assertEquals("Unknown or incomplete command at position 0: <--[HERE]", CONSOLE.get(CONSOLE.size() - 1));
    }
}
