/*
 * Places several of the mod's blocks, draws a frame with the test client and checks what each
 * renderer recorded in the client's buffer source: textured model primitives, the monitor's page
 * text and the flame's colour-cube primitives. quads counts the primitives drawn with one mod
 * texture, and frame draws a frame and returns the buffer source. The test then removes the
 * thruster's power to check that the flame disappears.
 */
package net.mellalor.space_war_aeronautics.client.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.junit.jupiter.api.Test;

class RenderingTest {
    private static final ServerLevel LEVEL = TestGame.level();


    private static int quads(String texture) {
        // The render type is keyed by the texture path, so each count isolates the model drawn
        // with that one texture under textures/block.
        RenderType type = RenderType.entitySolid(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/block/" + texture + ".png"));
        return TestGame.MC.renderBuffers().bufferSource().primitives(type).size();
    }

    private static MultiBufferSource.BufferSource frame() throws InterruptedException {
        Thread.sleep(5);
        TestGame.MC.renderFrame();
        return TestGame.MC.renderBuffers().bufferSource();
    }

    @Test
    void eachRendererDrawsAndTheFlameFollowsTheThrust() throws InterruptedException {
        BlockPos thruster = TestGame.placeOnFloor(0, ModBlocks.NORMAL_THRUSTER_ITEM.get());
        BlockPos redstone = thruster.offset(1, 0, 0);
        // The redstone block east of the normal thruster powers it, which gives it thrust and so a
        // flame.
        LEVEL.setBlock(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        BlockPos vector = TestGame.placeOnFloor(3, ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM.get());
        ((AbstractThrusterBE) LEVEL.getBlockEntity(vector)).setEulerAngles(30, 40);
        TestGame.placeOnFloor(5, ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get());
        BlockPos monitor = TestGame.placeOnFloor(7, ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM.get());
        BlockPos computer = TestGame.placeOnFloor(9, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        ((AbstractFlightControlBE) LEVEL.getBlockEntity(computer)).addChild(monitor);
        ((ModGuestBE) LEVEL.getBlockEntity(monitor)).setParent(computer);
        // Holding the fake thruster item makes the frame draw the held item with its texture.
        TestGame.hold(ModBlocks.FAKE_THRUSTER_ITEM.get());
        // Two ticks carry the server-side changes to the client before anything is drawn.
        TestGame.ticks(2);

        MultiBufferSource.BufferSource drawn = frame();
        assertTrue(quads("normal_thruster") > 0, "the normal thruster's model");
        assertTrue(quads("normal_vector_thruster") > 0, "the vector thruster's model");
        assertTrue(quads("shipcontrolseat_1") > 0, "the seat's model");
        assertTrue(quads("fake_thruster") > 0, "the thruster item in hand");
        assertTrue(drawn.strings().contains("Page Manager"), "the monitor's page: " + drawn.strings());
        // The flame is drawn with the mod's colour-cube render type, not with a texture.
        assertFalse(drawn.primitives(CustomRenderTypes.COLOR_CUBE_RENDER_TYPE).isEmpty(), "the flame");

        // Removing the power drops the thrust, and afterwards a new frame records no colour-cube
        // primitives.
        LEVEL.removeBlock(redstone, false);
        TestGame.ticks(2);
        Thread.sleep(250);
        assertTrue(frame().primitives(CustomRenderTypes.COLOR_CUBE_RENDER_TYPE).isEmpty(), "no flame without thrust");
    }
}
