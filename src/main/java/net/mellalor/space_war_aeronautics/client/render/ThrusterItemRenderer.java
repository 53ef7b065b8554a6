/*
 * Draws the thruster block items with hand-built entity models instead of a baked item model. The
 * constructor bakes each model layer once. Each item render then pushes the pose, moves and scales
 * it for the display context, and picks a model, texture and extra scale from the stack's item
 * before popping the pose. Large vector thrusters reuse the normal vector model and texture with a
 * different argument and a larger scale. Any stack that matches no other branch falls through to
 * the normal thruster model.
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
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.normal.NormalThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.vector.small.SmallVectorThrusterModel;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.joml.Quaternionf;

public final class ThrusterItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Texture paths resolve against the mod's namespace. The large vector thruster has no texture
     * of its own and is drawn with NORMAL_VECTOR_TEXTURE.
     */
    private static final ResourceLocation NORMAL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics",
            "textures/block/normal_thruster.png"
    );
    private static final ResourceLocation FAKE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics",
            "textures/block/fake_thruster.png"
    );
    private static final ResourceLocation SMALL_VECTOR_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics",
            "textures/block/small_vector_thruster.png"
    );
    private static final ResourceLocation NORMAL_VECTOR_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics",
            "textures/block/normal_vector_thruster.png"
    );

    /**
     * Models are baked once per renderer and reused for every item draw. The normal vector model
     * serves two different items.
     */
    private final NormalThrusterModel normalModel;
    private final FakeThrusterModel fakeModel;
    private final SmallVectorThrusterModel smallVectorModel;
    private final NormalVectorThrusterModel normalVectorModel;

    public ThrusterItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
        this.normalModel = new NormalThrusterModel(entityModelSet.bakeLayer(NormalThrusterModel.LAYER_LOCATION));
        this.fakeModel = new FakeThrusterModel(entityModelSet.bakeLayer(FakeThrusterModel.LAYER_LOCATION));
        this.smallVectorModel = new SmallVectorThrusterModel(entityModelSet.bakeLayer(SmallVectorThrusterModel.LAYER_LOCATION));
        this.normalVectorModel = new NormalVectorThrusterModel(entityModelSet.bakeLayer(NormalVectorThrusterModel.LAYER_LOCATION));
    }

    /**
     * Builds a renderer from the running client's block entity dispatcher and entity model set, so
     * it needs a live Minecraft instance.
     */
    public static ThrusterItemRenderer create() {
        Minecraft minecraft = Minecraft.getInstance();
        return new ThrusterItemRenderer(
                minecraft.getBlockEntityRenderDispatcher(),
                minecraft.getEntityModels()
        );
    }

    @Override
    public void renderByItem(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int light,
            int overlay
    ) {
        // This push and the pop at the end keep the context and per-item transforms from leaking
        // into whatever the caller draws next.
        poseStack.pushPose();
        applyItemTransform(displayContext, poseStack);
        // Branches are checked in order, and the final else has no item check, so any other stack
        // using this renderer is drawn as a normal thruster.
        if (stack.is(ModBlocks.FAKE_THRUSTER_ITEM.get())) {
            VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(FAKE_TEXTURE));
            // A fresh Quaternionf is the identity, so the model is drawn unrotated. The overlay is
            // fixed at NO_OVERLAY instead of taking the caller's overlay value.
            this.fakeModel.renderWithRotation(new Quaternionf(), poseStack, vertexConsumer, light, OverlayTexture.NO_OVERLAY);
        } else if (stack.is(ModBlocks.SMALL_VECTOR_THRUSTER_ITEM.get())) {
            // This scale multiplies the context scale, so in the GUI the small vector model ends
            // up at 0.72 × 1.5 = 1.08.
            poseStack.scale(1.5F, 1.5F, 1.5F);
            VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(SMALL_VECTOR_TEXTURE));
            this.smallVectorModel.renderItem(poseStack, vertexConsumer, light, OverlayTexture.NO_OVERLAY);
        } else if (stack.is(ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM.get())) {
            VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(NORMAL_VECTOR_TEXTURE));
            this.normalVectorModel.renderItem(16.0F, poseStack, vertexConsumer, light, OverlayTexture.NO_OVERLAY);
        } else if (stack.is(ModBlocks.LARGE_VECTOR_THRUSTER_ITEM.get())) {
            // Combined with the context scale, this gives 0.72 × 1.75 = 1.26 in the GUI and 0.42 ×
            // 1.75 = 0.735 on the ground.
            poseStack.scale(1.75F, 1.75F, 1.75F);
            VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(NORMAL_VECTOR_TEXTURE));
            this.normalVectorModel.renderItem(10.0F, poseStack, vertexConsumer, light, OverlayTexture.NO_OVERLAY);
        } else {
            VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(NORMAL_TEXTURE));
            this.normalModel.renderWithRotation(new Quaternionf(), poseStack, vertexConsumer, light, OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();
    }

    /**
     * Moves the origin to the centre of the item's unit cube, then applies one transform per
     * context. The GUI gets a tilted view at 0.72, GROUND 0.42, FIXED 0.62, and every other
     * context, such as held in hand, a 35° yaw at 0.55.
     */
    private static void applyItemTransform(ItemDisplayContext displayContext, PoseStack poseStack) {
        poseStack.translate(0.5D, 0.5D, 0.5D);
        // The rotations come after the translation, so the model turns about the cube centre
        // instead of its corner.
        if (displayContext == ItemDisplayContext.GUI) {
            poseStack.mulPose(Axis.XP.rotationDegrees(-25.0F));
            poseStack.mulPose(Axis.YP.rotationDegrees(45.0F));
            poseStack.scale(0.72F, 0.72F, 0.72F);
        } else if (displayContext == ItemDisplayContext.GROUND) {
            poseStack.scale(0.42F, 0.42F, 0.42F);
        } else if (displayContext == ItemDisplayContext.FIXED) {
            poseStack.scale(0.62F, 0.62F, 0.62F);
        } else {
            poseStack.mulPose(Axis.YP.rotationDegrees(35.0F));
            poseStack.scale(0.55F, 0.55F, 0.55F);
        }
    }
}
