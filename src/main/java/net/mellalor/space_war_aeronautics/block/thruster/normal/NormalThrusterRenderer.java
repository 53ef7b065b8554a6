/*
 * Draws each thruster block entity: it centres the pose stack on the block, hands it to the baked
 * model, and then passes it to the block entity's own particle drawing.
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

public class NormalThrusterRenderer implements BlockEntityRenderer<NormalThrusterBE> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/block/normal_thruster.png");
    private final NormalThrusterModel model;

    public NormalThrusterRenderer(BlockEntityRendererProvider.Context context) {
        // Bakes the layer once per renderer instance, and the model is reused every frame.
        this.model = new NormalThrusterModel(context.bakeLayer(NormalThrusterModel.LAYER_LOCATION));
    }

    @Override
    public void render(NormalThrusterBE blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        
        // The body and the glow both go into this solid buffer, so the full-bright glow is drawn
        // opaque.
        VertexConsumer vertexconsumer = bufferSource.getBuffer(RenderType.entitySolid(TEXTURE));
        
        poseStack.pushPose();
        // The model's offsets and rotations are measured from the block centre.
        poseStack.translate(0.5, 0.5, 0.5);

        model.render(blockEntity, poseStack, vertexconsumer, packedLight, 
                    OverlayTexture.NO_OVERLAY, 1.0F, 1.0F, 1.0F, 1.0F);
        
        // This runs before popPose, so the particles get the same centred pose; the model has
        // already undone its own changes.
        blockEntity.renderThrusterParticles(poseStack, bufferSource);
        
        poseStack.popPose();
    }
}
