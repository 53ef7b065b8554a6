/*
 * Gives one concrete control seat its registered block entity type and translated name, and nests
 * the renderer that draws it. The renderer centres on the block and turns to the seat's facing. It
 * draws the seat model with the client inputs, then moves up to the hologram height and one unit
 * along -Z and flips the pose. SeatHologramRenderer then draws the hologram, and every transform
 * stays inside one push/pop pair.
 */
package net.mellalor.space_war_aeronautics.block.seat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.seat.hologram.SeatHologramRenderer;
import net.mellalor.space_war_aeronautics.block.seat.model.ShipControlSeat1Model;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Quaternionf;

/**
 * 座椅方块实体
 */
public class ShipControlSeat1BE extends BaseShipControlSeatBE {


    private static final Component NAME = Component.translatable("block.space_war_aeronautics.ship_control_seat_1");

    public ShipControlSeat1BE(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SHIP_CONTROL_SEAT_1_BE.get(), pos, blockState);
    }

    public Component getDisplayName() {
        return NAME;
    }

    public static class Renderer implements BlockEntityRenderer<ShipControlSeat1BE> {

        private static final ResourceLocation TEXTURE =
                ResourceLocation.fromNamespaceAndPath("space_war_aeronautics",
                        "textures/block/shipcontrolseat_1.png");

        private final ShipControlSeat1Model model;
        private final SeatHologramRenderer hologramRenderer;

        public Renderer(BlockEntityRendererProvider.Context ctx) {
            this.model = new ShipControlSeat1Model(ctx.bakeLayer(ShipControlSeat1Model.LAYER_LOCATION));
            this.hologramRenderer = new SeatHologramRenderer();
        }

        @Override
        public int getViewDistance() {
            // The seat is still drawn up to 256 blocks away.
            return 256;
        }

        @Override
        public void render(ShipControlSeat1BE blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
            poseStack.pushPose();

            // Moving to the block's centre on X and Z makes the facing rotation pivot about the
            // middle of the block rather than a corner.
            poseStack.translate(0.5, 0, 0.5);

            // The base class builds this quaternion once from the block's facing.
            poseStack.mulPose(blockEntity.rotationForRender);

            VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entitySolid(TEXTURE));
            // The model also gets clientInputs, the array that setClientInput fills.
            model.render(blockEntity.clientInputs, poseStack, vertexConsumer, combinedLight,
                    OverlayTexture.NO_OVERLAY, 1.0f, 1.0f, 1.0f, 1.0f);


            //全息
            poseStack.translate(0,
                    blockEntity.getHologramHeight(),
                    -1);


            // The two half turns, about Z and then Y, add up to a half turn about X, which flips Y
            // and Z for the hologram.
            poseStack.mulPose(new Quaternionf()
                    .rotationZ((float) Math.PI));
            poseStack.mulPose(new Quaternionf()
                    .rotationY((float) Math.PI));


            hologramRenderer.renderHologram(blockEntity, poseStack, buffer, partialTick, combinedLight, combinedOverlay);

            // Popping undoes every translate and rotation above, so later renderers see the stack
            // unchanged.
            poseStack.popPose();
        }
    }
}
