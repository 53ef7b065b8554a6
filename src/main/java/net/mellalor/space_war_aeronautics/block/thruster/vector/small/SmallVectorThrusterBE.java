/*
 * Defines the small vector thruster's block entity and its client renderer. The block entity gives
 * the thruster base class fixed values: a 500 limit, a 90-degree steering limit and one particle
 * renderer built per instance. The nested Renderer centers and enlarges the pose, draws
 * SmallVectorThrusterModel posed from the block entity, and then draws the particles in that same
 * pose, so model and spray share one transform.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.small;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.ThrusterParticleRenderer;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Vector3f;

public class SmallVectorThrusterBE extends AbstractThrusterBE {

    /**
     * getMaxThrust also returns this constant, so the thrust ceiling given to the base class is
     * the same 500 value.
     */
    public static final double MAX_FUEL_RATE =  500D;

    /**
     * Steering limit returned by getMaxAngle, in radians: 90 degrees converts to about 1.5708.
     */
    private static final float MAX_ANGLE = (float) Math.toRadians(90.0d);

    /**
     * Built once per block entity and returned on every getThrusterParticleRenderer call;
     * startColor and endColor are inherited fields read when this field is initialized.
     */
    private final ThrusterParticleRenderer thrusterParticleRenderer = new ThrusterParticleRenderer(
            0.18f, 0.12f, 0.7f, 0.9f, 1.0f, 0.015f,
            startColor, endColor,
            new Vector3f(0.0f, 0.45f, 0.0f),
            0.0f
    );

    public SmallVectorThrusterBE(BlockPos pos, BlockState blockState) {
        // Passes the registered small vector thruster type so the base class is built with this
        // block's entity type.
        super(ModBlockEntities.SMALL_VECTOR_THRUSTER_BE.get(), pos, blockState);
    }

    @Override
    protected ThrusterParticleRenderer getThrusterParticleRenderer() {
        return thrusterParticleRenderer;
    }

    @Override
    protected double getMaxThrust() {
        return MAX_FUEL_RATE;
    }

    @Override
    public float getMaxAngle() {
        return MAX_ANGLE;
    }


    @Override
    public Component getDisplayName() {
        return Component.translatable("block.space_war_aeronautics.small_vector_thruster");
    }

    /**
     * Client renderer; it bakes one model instance and reuses it for every small vector thruster
     * it draws.
     */
    public static class Renderer implements BlockEntityRenderer<SmallVectorThrusterBE> {
        private static final ResourceLocation TEXTURE_LOCATION
                = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/block/small_vector_thruster.png");
        private final SmallVectorThrusterModel model;

        public Renderer(BlockEntityRendererProvider.Context context) {
            this.model = new SmallVectorThrusterModel(context.bakeLayer(SmallVectorThrusterModel.LAYER_LOCATION));
        }

        public int getViewDistance() {
            // Lets the thruster be drawn from up to 256 blocks away instead of the shorter library
            // default.
            return 256;
        }

        @Override
        public void render(
                SmallVectorThrusterBE blockEntity,
                float partialTick,
                PoseStack poseStack,
                MultiBufferSource bufferSource,
                int packedLight,
                int packedOverlay
        ) {
            // The push and the matching pop keep the centering and the scale local to this block,
            // so later renderers see an unchanged pose.
            poseStack.pushPose();

            // 中心化并放大
            poseStack.translate(0.5, 0.5, 0.5);
            // Scales model units by 1.5 about the block center, so the model can reach past its
            // own block.
            poseStack.scale(1.5f, 1.5f, 1.5f);

            // 渲染模型
            model.render(
                    blockEntity,
                    poseStack,
                    bufferSource.getBuffer(RenderType.entitySolid(TEXTURE_LOCATION)),
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    1.0f, 1.0f, 1.0f, 1.0f
            );

            // 渲染喷雾粒子
            blockEntity.renderThrusterParticles(poseStack, bufferSource);

            // The particles are drawn before this pop, so they get the same centered and scaled
            // frame as the model.
            poseStack.popPose();
        }
    }
}
