/*
 * Draws the fake thruster on the client by binding its texture to a solid entity buffer, moving
 * the pose to the block centre, and rendering the baked model and then the block entity's flame
 * particles in that same pose. The view distance is raised to 256 blocks, so the thruster and its
 * flame stay visible well beyond the usual block-entity range.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class FakeThrusterRenderer implements BlockEntityRenderer<FakeThrusterBE> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/block/fake_thruster.png");

    private final FakeThrusterModel model;

    public FakeThrusterRenderer(BlockEntityRendererProvider.Context context) {
        // The layer is baked once per renderer instance, and the same model draws every fake
        // thruster.
        this.model = new FakeThrusterModel(context.bakeLayer(FakeThrusterModel.LAYER_LOCATION));
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public void render(
            FakeThrusterBE blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Requested before the pose is pushed, and used only for the model, while the particles
        // pick their own buffers from bufferSource.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entitySolid(TEXTURE));
        poseStack.pushPose();

        // 以方块中心为原点渲染模型和尾焰。
        poseStack.translate(0.5D, 0.5D, 0.5D);

        model.render(
                blockEntity,
                poseStack,
                buffer,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                1.0F,
                1.0F,
                1.0F,
                1.0F
        );

        // Drawn inside the pushed pose, so the flame shares the centred origin, and popPose
        // afterwards restores the caller's pose.
        blockEntity.renderThrusterParticles(poseStack, bufferSource);

        poseStack.popPose();
    }
}
