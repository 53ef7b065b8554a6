/*
 * Draws the ship control seat block model as an item, in place of a flat item sprite. The
 * constructor bakes the seat model once from the entity model set. Each renderByItem call pushes a
 * pose, applies a placement chosen by display context, draws the model with the seat texture in a
 * solid entity render type, and pops the pose.
 */
package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.mellalor.space_war_aeronautics.block.seat.model.ShipControlSeat1Model;

public final class SeatItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics",
            "textures/block/shipcontrolseat_1.png"
    );

    /**
     * The model is built once per renderer and reused for every item draw.
     */
    private final ShipControlSeat1Model model;

    public SeatItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
        this.model = new ShipControlSeat1Model(entityModelSet.bakeLayer(ShipControlSeat1Model.LAYER_LOCATION));
    }

    /**
     * Convenience factory that takes the block entity dispatcher and model set from the running
     * client instance.
     */
    public static SeatItemRenderer create() {
        Minecraft minecraft = Minecraft.getInstance();
        return new SeatItemRenderer(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyItemTransform(displayContext, poseStack);

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entitySolid(TEXTURE));
        // Passes white, fully opaque color factors with no overlay, so the texture appears
        // unchanged apart from the supplied light.
        model.render(null, poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, 1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.popPose();
    }

    private static void applyItemTransform(ItemDisplayContext displayContext, PoseStack poseStack) {
        // Moving to the center of the item's unit cube first makes every later rotation and scale
        // pivot around the middle of the item.
        poseStack.translate(0.5D, 0.5D, 0.5D);
        if (displayContext == ItemDisplayContext.GUI) {
            poseStack.mulPose(Axis.XP.rotationDegrees(-18.0F));
            poseStack.mulPose(Axis.YP.rotationDegrees(135.0F));
            poseStack.scale(0.6F, 0.6F, 0.6F);
            // Transforms compose, so this shift runs in rotated and scaled space: -0.55 × 0.6
            // lowers the model by 0.33 of a block.
            poseStack.translate(0.0D, -0.55D, 0.0D);
        } else if (displayContext == ItemDisplayContext.GROUND) {
            // Dropped items get the smallest scale, 0.35.
            poseStack.scale(0.35F, 0.35F, 0.35F);
            poseStack.translate(0.0D, -0.9D, 0.0D);
        } else if (displayContext == ItemDisplayContext.FIXED) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            poseStack.scale(0.52F, 0.52F, 0.52F);
            poseStack.translate(0.0D, -0.75D, 0.0D);
        } else {
            // All other contexts, such as hand and head views, share this one placement.
            poseStack.mulPose(Axis.YP.rotationDegrees(140.0F));
            poseStack.scale(0.45F, 0.45F, 0.45F);
            poseStack.translate(0.0D, -0.7D, 0.0D);
        }
    }
}
