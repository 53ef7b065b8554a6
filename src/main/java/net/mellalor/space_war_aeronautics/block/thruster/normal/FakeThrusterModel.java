/*
 * Reuses the normal thruster model's parts and draws them with the rotation the block entity
 * derives from its face, passing on only the pose, buffer, light and overlay.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

/**
 * 假推进器模型：与普通推进器同形，使用自己的贴图
 */
public class FakeThrusterModel extends NormalThrusterModel {

    public FakeThrusterModel(ModelPart root) {
        super(root);
    }

    public void render(FakeThrusterBE be, PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, float pRed, float pGreen, float pBlue, float pAlpha) {
        this.renderWithRotation(be.getRotationFromFace(), pPoseStack, pBuffer, pPackedLight, pPackedOverlay);
    }
}
