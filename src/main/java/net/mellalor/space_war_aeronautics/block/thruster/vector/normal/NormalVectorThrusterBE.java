/*
 * Defines the normal vector thruster's block entity and its client renderer. The block entity
 * gives the base class a particle renderer made once per instance, a thrust ceiling of 2000 from
 * MAX_FUEL_RATE, a 90-degree angle limit and a translatable name. The nested Renderer first
 * centres the model in the block. It then shifts the model 0.15 of a block against the FACING
 * direction read from the block state, draws it at unit scale, and has the block entity draw its
 * particles inside the same pushed pose.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.normal;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.ThrusterParticleRenderer;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Vector3f;

public class NormalVectorThrusterBE extends AbstractThrusterBE {
    // 定义普通矢量推进器的最大燃料速率
    public static final double MAX_FUEL_RATE = 2000.0;
    // 定义推进器最大角度，90度转换为弧度
    private static final float MAX_ANGLE = (float) Math.toRadians(90.0);
    // 粒子渲染器
    private final ThrusterParticleRenderer thrusterParticleRenderer;

    public NormalVectorThrusterBE(BlockPos pPos, BlockState pBlockState) {
        // startColor and endColor below can be read only after this call; they are not declared
        // here, so the base class supplies them. The particle settings are smaller than the large
        // thruster's, for example 0.35 against 0.48 for the first pair.
        super(ModBlockEntities.NORMAL_VECTOR_THRUSTER_BE.get(), pPos, pBlockState);

        // 初始化粒子渲染器，配置粒子效果参数
        this.thrusterParticleRenderer = new ThrusterParticleRenderer(
                0.35f, 0.35f,
                0.7f, 0.9f,
                2.5f,
                0.05f,
                startColor,     // 起始颜色
                endColor,       // 结束颜色
                new Vector3f(0, 0.9f, 0),
                0.33333333f
        );
    }

    @Override
    protected ThrusterParticleRenderer getThrusterParticleRenderer() {
        return thrusterParticleRenderer; // 返回粒子渲染器
    }

    @Override
    protected double getMaxThrust() {
        // The fuel-rate constant is reused as the thrust ceiling.
        return MAX_FUEL_RATE; // 返回最大推力
    }

    @Override
    public float getMaxAngle() {
        // The value is π/2 radians, about 1.5708.
        return MAX_ANGLE; // 实现返回最大角度
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.space_war_aeronautics.normal_vector_thruster"); // 返回方块名称
    }

    // 渲染普通矢量推进器
    public static class Renderer implements BlockEntityRenderer<NormalVectorThrusterBE> {
        private static final ResourceLocation TEXTURE_LOCATION =
                ResourceLocation.fromNamespaceAndPath(
                        "space_war_aeronautics",
                        "textures/block/normal_vector_thruster.png"); // 定义纹理位置
        private final NormalVectorThrusterModel model;

        public Renderer(BlockEntityRendererProvider.Context context) {
            // Bakes the same model layer the large renderer uses, so both sizes share one
            // geometry.
            this.model = new NormalVectorThrusterModel(context.bakeLayer(NormalVectorThrusterModel.LAYER_LOCATION)); // 初始化模型
        }

        @Override
        public int getViewDistance() {
            return 256; // 设置渲染距离
        }

        @Override
        public void render(NormalVectorThrusterBE blockEntity, float partialTick, PoseStack poseStack,
                           MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
            poseStack.pushPose(); // 保存当前变换状态
            // Worked offset: NORTH has steps (0,0,-1), and multiplying by -0.15 gives (0,0,0.15),
            // which moves the model away from the side it faces. The lookup needs the state to
            // carry NormalVectorThruster.FACING.
            poseStack.translate(0.5, 0.5, 0.5); // 将模型中心移动到方块中心

            // 获取方块的朝向
            Direction facing = blockEntity.getBlockState().getValue(NormalVectorThruster.FACING);
            // 将模型沿朝向的反方向偏移一点
            Vector3f offset = new Vector3f(
                    facing.getStepX(),
                    facing.getStepY(),
                    facing.getStepZ()
            ).mul(-0.15f);

            // 应用偏移
            poseStack.translate(offset.x(), offset.y(), offset.z());

            // 渲染模型
            model.render(
                    blockEntity,
                    16f,
                    poseStack,
                    bufferSource.getBuffer(RenderType.entitySolid(TEXTURE_LOCATION)),
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    1f, 1f, 1f, 1f
            );

            // 渲染推进器粒子
            blockEntity.renderThrusterParticles(poseStack, bufferSource);

            // Particles are drawn before this pop, so they share both the centring and the facing
            // offset; no scale is applied here, unlike the large renderer's 1.75.
            poseStack.popPose(); // 恢复变换状态
        }
    }
}
