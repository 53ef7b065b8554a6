/*
 * Tests the P2P connector tool end to end in one shared test game. Tests place blocks and click
 * them with the held connector, then check both ends of the link. A guest block entity records its
 * host's absolute position, and the host lists its guests as offsets from itself. Tests also cover
 * the chat reply, the client copy, the drawn beam, saving, block breaking and chunk reloading.
 */
package net.mellalor.space_war_aeronautics.item.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.Test;

class P2PConnectorTest {
    /**
     * Read once and shared by every test in the class.
     */
    private static final ServerLevel LEVEL = TestGame.level();


    /** Right-clicks the top of a block with the connector (the one in hand, so its selection stays). */
    private static void click(BlockPos pos) {
        // getSelectionPos reads the selection from the main-hand stack, so both clicks of a pair
        // must be made with the same stack in hand; the item is re-held only when it is not
        // already the connector.
        if (!TestGame.serverPlayer().getMainHandItem().is(ModBlocks.P2P_CONNECTOR.get())) {
            TestGame.hold(ModBlocks.P2P_CONNECTOR.get());
        }
        TestGame.useOn(pos, Direction.UP);
    }

    @Test
    void linksAGuestToAHostAndUnlinksTheSamePair() {
        BlockPos thruster = TestGame.placeOnFloor(0, ModBlocks.NORMAL_THRUSTER_ITEM.get());
        BlockPos computer = TestGame.placeOnFloor(3, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        // Guest first, host second; the saving test below clicks the host first and still links,
        // so either order works.
        click(thruster);
        click(computer);
        ModHostBE host = (ModHostBE) LEVEL.getBlockEntity(computer);
        ModGuestBE guest = (ModGuestBE) LEVEL.getBlockEntity(thruster);
        // The host keeps the guest as an offset from itself (thruster minus computer), while the
        // guest keeps the host's absolute position.
        assertTrue(host.getChildren().contains(thruster.subtract(computer)));
        assertEquals(computer, guest.getParent());
        assertEquals("Connected", TestGame.serverPlayer().lastMessage());
        // MC.level is the client world, so this checks that the link also reached the client.
        assertEquals(computer, ((ModGuestBE) TestGame.MC.level.getBlockEntity(thruster)).getParent(), "the client copy");

        // Rendering one frame should draw the link as a beam; the only check is that the
        // color-cube buffer received vertices.
        TestGame.MC.renderFrame();
        assertFalse(TestGame.MC.renderBuffers().bufferSource().vertices(CustomRenderTypes.COLOR_CUBE_RENDER_TYPE).isEmpty(), "the beam");

        // Clicking the same pair again in the same order removes the link instead of adding a
        // second one; host and guest are still the objects read above.
        click(thruster);
        click(computer);
        assertTrue(host.getChildren().isEmpty());
        assertNull(guest.getParent());
        assertEquals("Disconnected", TestGame.serverPlayer().lastMessage());
    }

    @Test
    void thrusterToCreativeComputerIsRefused() {
        BlockPos thruster = TestGame.placeOnFloor(10, ModBlocks.NORMAL_THRUSTER_ITEM.get());
        BlockPos computer = TestGame.placeOnFloor(13, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        click(thruster);
        // The creative computer refuses a thruster, though the basic computer in the first test
        // accepts one; the guest keeps a null parent.
        click(computer);
        assertEquals("Thruster to flight control connections are temporarily disabled.", TestGame.serverPlayer().lastMessage());
        assertNull(((ModGuestBE) LEVEL.getBlockEntity(thruster)).getParent());
    }

    @Test
    void clickingTheSelectedBlockAgainClearsTheSelection() {
        BlockPos machine = TestGame.placeOnFloor(20, ModBlocks.MY_TEST_MACHINE_ITEM.get());
        click(machine);
        assertEquals(machine, P2PConnector.getSelectionPos(TestGame.serverPlayer().getMainHandItem()));
        // A second click on the selected block clears the selection instead of linking the block
        // to itself.
        click(machine);
        assertNull(P2PConnector.getSelectionPos(TestGame.serverPlayer().getMainHandItem()));
        assertEquals("Selection cleared", TestGame.serverPlayer().lastMessage());
    }

    @Test
    void breakingTheHostUnlinksItsGuestsAndLinksSurviveSaving() {
        BlockPos seat = TestGame.placeOnFloor(30, ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get());
        BlockPos computer = TestGame.placeOnFloor(33, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        click(computer);
        click(seat);

        HolderLookup.Provider registries = LEVEL.registryAccess();
        // Each end is saved, loaded into a new block entity of the same type that is not placed in
        // the level, and saved again; equal tags show that the link fields survive a round trip.
        for (BlockPos pos : new BlockPos[]{seat, computer}) {
            BlockEntity saved = LEVEL.getBlockEntity(pos);
            CompoundTag tag = saved.saveWithoutMetadata(registries);
            BlockEntity loaded = saved.getType().create(pos, saved.getBlockState());
            loaded.loadWithComponents(tag, registries);
            assertEquals(tag, loaded.saveWithoutMetadata(registries));
        }
        assertEquals(computer, ((ModGuestBE) LEVEL.getBlockEntity(seat)).getParent());

        // The false argument drops no items; breaking the host must clear the parent on its guest.
        LEVEL.destroyBlock(computer, false);
        assertNull(((ModGuestBE) LEVEL.getBlockEntity(seat)).getParent());
    }

    @Test
    void breakingAGuestRemovesItFromItsHost() {
        BlockPos computer = TestGame.placeOnFloor(40, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        BlockPos machine = TestGame.placeOnFloor(43, ModBlocks.MY_TEST_MACHINE_ITEM.get());
        click(machine);
        click(computer);
        // Kept before breaking, because afterwards the level no longer returns this block entity.
        ModGuestBE guest = (ModGuestBE) LEVEL.getBlockEntity(machine);
        LEVEL.destroyBlock(machine, false);
        assertTrue(((ModHostBE) LEVEL.getBlockEntity(computer)).getChildren().isEmpty());
        // ACTIVE_BE is a static collection of guests, so a broken guest must leave it as well as
        // its host.
        assertFalse(ModGuestBE.ACTIVE_BE.contains(guest), "no longer an active link");
    }

    @Test
    void linksSurviveTheirChunksUnloading() {
        BlockPos computer = TestGame.placeOnFloor(50, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        BlockPos machine = TestGame.placeOnFloor(70, ModBlocks.MY_TEST_MACHINE_ITEM.get());
        click(machine);
        click(computer);
        // Each chunk in turn is unloaded and loaded again, and both ends are then read afresh from
        // the level.
        for (BlockPos unloaded : new BlockPos[]{computer, machine}) {
            LEVEL.setChunkLoaded(new ChunkPos(unloaded), false);
            LEVEL.setChunkLoaded(new ChunkPos(unloaded), true);
            assertTrue(((ModHostBE) LEVEL.getBlockEntity(computer)).getChildren().contains(machine.subtract(computer)), "the host keeps its guest");
            assertEquals(computer, ((ModGuestBE) LEVEL.getBlockEntity(machine)).getParent(), "the guest keeps its host");
        }
    }
}
