/*
 * Defines the large vector thruster's block entity and its client renderer. The block entity gives
 * the base class four things: a particle renderer built once in the constructor, a thrust ceiling
 * taken from MAX_FUEL_RATE, a 90-degree angle limit and a translatable name. The nested Renderer
 * draws the normal vector thruster's model and texture scaled by 1.75 about the block centre. It
 * then has the block entity draw its exhaust particles under that same pose.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.large;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.ThrusterParticleRenderer;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThrusterModel;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Vector3f;

public class LargeVectorThrusterBE extends AbstractThrusterBE {
    // 大型推进器最大燃料速率
    public static final double MAX_FUEL_RATE = 10000.0;
    // 最大角度，90度
    private static final float MAX_ANGLE = (float) Math.toRadians(90.0);
    // 粒子渲染器
    private final ThrusterParticleRenderer thrusterParticleRenderer;

    public LargeVectorThrusterBE(BlockPos pPos, BlockState pBlockState) {
        // The super call must run first. startColor and endColor, passed below, are not declared
        // in this class, so they come from the base class.
        super(ModBlockEntities.LARGE_VECTOR_THRUSTER_BE.get(), pPos, pBlockState);

        // 初始化粒子渲染器，配置粒子效果参数
        this.thrusterParticleRenderer = new ThrusterParticleRenderer(
                0.48f, 0.48f,
                0.7f, 0.9f,
                3.5f,
                0.07f,
                startColor,    // 初始颜色
                endColor,      // 结束颜色
                new Vector3f(0, 0.550f, 0),
                0.5f
        );
    }

    @Override
    protected ThrusterParticleRenderer getThrusterParticleRenderer() {
        return thrusterParticleRenderer; // 返回粒子渲染器
    }

    @Override
    protected double getMaxThrust() {
        // The fuel-rate constant doubles as the thrust ceiling: 10000 here, five times the normal
        // thruster's 2000.
        return MAX_FUEL_RATE; // 返回最大推力
    }

    @Override
    public float getMaxAngle() {
        // The value is in radians, π/2 ≈ 1.5708, not degrees.
        return MAX_ANGLE; // 返回最大角度
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.space_war_aeronautics.large_vector_thruster"); // 返回方块名称
    }

    // 渲染大型矢量推进器
    public static class Renderer implements BlockEntityRenderer<LargeVectorThrusterBE> {
        /**
         * This is the same texture path the normal thruster's renderer uses.
         */
        private static final ResourceLocation TEXTURE_LOCATION =
                ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/block/normal_vector_thruster.png");
        private final NormalVectorThrusterModel model;

        public Renderer(BlockEntityRendererProvider.Context context) {
            this.model = new NormalVectorThrusterModel(context.bakeLayer(NormalVectorThrusterModel.LAYER_LOCATION)); // 初始化模型
        }

        @Override
        public int getViewDistance() {
            return 256; // 设置渲染距离
        }

        @Override
        public void render(LargeVectorThrusterBE blockEntity, float partialTick, PoseStack poseStack,
                           MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
            poseStack.pushPose(); // 保存当前变换状态
            poseStack.translate(0.5, 0.5, 0.5); // 移动到方块中心
            // The scale comes after the centring translate, so the model grows about the block
            // centre rather than about the block's corner.
            poseStack.scale(1.75f, 1.75f, 1.75f); // 设置缩放
            // A colour of 1,1,1,1 leaves the texture untinted and opaque, and the passed
            // packedOverlay is replaced by NO_OVERLAY.
            model.render(blockEntity, 10f, poseStack,
                    bufferSource.getBuffer(RenderType.entitySolid(TEXTURE_LOCATION)),
                    packedLight, OverlayTexture.NO_OVERLAY, 1f, 1f, 1f, 1f); // 渲染模型

            // 渲染推进器粒子
            blockEntity.renderThrusterParticles(poseStack, bufferSource);

            // Popping only after the particle call gives the particles the same centring and 1.75
            // scale as the model; unlike the normal renderer, no facing offset is applied.
            poseStack.popPose(); // 恢复变换状态
        }
    }
}
