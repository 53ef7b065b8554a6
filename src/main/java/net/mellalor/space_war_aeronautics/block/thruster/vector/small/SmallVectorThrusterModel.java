/*
 * Builds and draws the small vector thruster's 3D model as a chain of parts: a base, a yaw stage,
 * a pitch stage and a glowing nozzle, each child moving with its parent. createBodyLayer supplies
 * the geometry, and the constructor looks it up by part name, so those names must match. Both
 * public render methods go through renderWithAngles, which writes yaw and pitch into the shared
 * parts, shifts and turns the pose by the mounting quaternion, and calls renderToBuffer.
 * renderToBuffer draws the whole tree with world light and then redraws the glow part at full
 * brightness on top.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.small;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SmallVectorThrusterModel extends Model {

	/**
	 * The renderer bakes this model from the layer under this key, so that layer must come from
	 * createBodyLayer for the child lookups in the constructor to succeed.
	 */
	public static final ModelLayerLocation LAYER_LOCATION
			= new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "small_vector_thruster"), "main");

	private final ModelPart thruster;
	private final ModelPart yaw;
	private final ModelPart pitch;
	private final ModelPart glow;

	/**
	 * Walks the chain by name, each part a child of the one before; a missing name makes
	 * ModelPart.getChild throw.
	 */
	public SmallVectorThrusterModel(ModelPart root) {
		super(RenderType::entitySolid);
		this.thruster = root.getChild("thruster");
		this.yaw = thruster.getChild("yaw");
		this.pitch = yaw.getChild("pitch");
		this.glow = pitch.getChild("glow");

		// 仅在初始化时设置，不要放在 render 方法中
		thruster.xRot = (float)Math.PI;
		// Turning the base by pi about X flips it upside down, and pi/2 about Y gives it a quarter
		// turn; both overwrite the zero rotations from createBodyLayer.
		thruster.yRot = (float)(Math.PI / 2.0d);
		// Moves the base from the layer's y offset of 24 to 16 * 2 / 3, about 10.667 pixels.
		thruster.y = 16.0f * 2.0f / 3.0f;
	}

	/**
	 * Sizes and offsets are in model pixels and rotations in radians; the 32 by 32 texture size
	 * must match the png that the renderer binds.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// The base plate is 6 by 1 by 6 pixels; the brackets cube_r1 to cube_r4 and the yaw stage
		// are attached to it.
		PartDefinition thruster = partdefinition.addOrReplaceChild("thruster", CubeListBuilder.create().texOffs(0, 22).mirror().addBox(-3.0F, -1.0F, -3.0F, 6.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)).mirror(false), PartPose.offset(0.0F, 24.0F, 0.0F));

		thruster.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(2, 0).addBox(-0.5F, -0.5F,
				-1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.6465F,
				-0.6F, -2.6565F, 0.0F, 2.3562F, 0.0F));

		thruster.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(2, 0).mirror().addBox(1.2F,
				-0.5F, -1.3F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)).mirror(false),
				PartPose.offsetAndRotation(4.0607F, -0.6F, 3.6465F, 0.0F, 2.3562F, 0.0F));

		thruster.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(2, 0).mirror().addBox(-2.2F,
				-0.5F, -1.3F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)).mirror(false),
				PartPose.offsetAndRotation(4.0607F, -0.6F, -3.6465F, 0.0F, 0.7854F, 0.0F));

		thruster.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(2, 0).addBox(-2.2F, -0.5F,
				-1.3F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0607F, -0.6F,
				3.6465F, 0.0F, -2.3562F, 0.0F));

		// Every piece added to yaw turns with yaw.yRot, which renderWithAngles rewrites on each
		// draw.
		PartDefinition yaw = thruster.addOrReplaceChild("yaw", CubeListBuilder.create().texOffs(0, 19).addBox(-1.0455F,
				0.7235F, -3.0417F, 2.091F, 0.6F, 1.0417F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-2.6F,
				0.8235F, -2.0F, 5.2F, 0.5F, 4.0F, new CubeDeformation(0.0F)).texOffs(6, 20).addBox(-1.0455F,
				0.9235F, 2.0F, 2.091F, 0.4F, 1.0417F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -2.3235F,
				0.0F));

		yaw.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(0, 8).addBox(-0.2688F, -0.6278F,
				-3.2481F, 0.7854F, 0.4983F, 4.0F, new CubeDeformation(0.0F)).texOffs(10, 8).addBox(0.5167F,
				-0.8278F, -3.2481F, 0.5721F, 0.2983F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.5854F,
				0.6629F, 1.2481F, 0.0F, 0.0F, 1.0297F));

		yaw.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(10, 4).addBox(-1.0888F, -0.8278F,
				-3.2481F, 0.5721F, 0.2983F, 4.0F, new CubeDeformation(0.0F)).texOffs(0, 4).addBox(-0.5167F, -0.6278F,
				-3.2481F, 0.7854F, 0.4983F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.5854F,
				0.6629F, 1.2481F, 0.0F, 0.0F, -1.0297F));

		yaw.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(20, 8).addBox(-0.5F, -0.05F, -0.5F,
				1.4129F, 0.6F, 1.0617F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0146F, 0.7735F,
				-2.3352F, 0.0F, -0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(20, 16).addBox(-0.5F, 0.0757F,
				-0.0592F, 1.0102F, 0.4743F, 0.6209F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-0.7F,
				0.0757F, -0.5239F, 1.4102F, 0.4743F, 0.4648F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-0.7F,
				0.0757F, -0.5239F, 1.4102F, 0.4743F, 0.4648F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.3146F,
				0.4735F, -2.3352F, 1.0996F, -0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(0, 0).addBox(-0.7102F, 0.0757F,
				-0.5239F, 1.4102F, 0.4743F, 0.4648F, new CubeDeformation(0.0F)).texOffs(16, 20).addBox(-0.5102F, 0.0757F,
				-0.0592F, 1.0102F, 0.4743F, 0.6209F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-0.7102F, 0.0757F,
				-0.5239F, 1.4102F, 0.4743F, 0.4648F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.3146F,
				0.4735F, -2.3352F, 1.0996F, 0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(12, 20).addBox(-0.9129F, -0.05F,
				-0.5F, 1.4129F, 0.6F, 1.0617F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.9692F,
				0.7735F, 2.2936F, 0.0F, -0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(20, 15).addBox(-0.7064F, -0.2F,
				-0.0686F, 1.2129F, 0.4F, 0.5995F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-0.6064F, -0.2F,
				-0.5308F, 0.9129F, 0.3F, 0.4622F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.1314F,
				0.6235F, 2.1622F, -1.0996F, -0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(18, 3).addBox(-0.2985F, -1.4113F,
				0.0316F, 2.1455F, 0.476F, 1.1112F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.747F,
				0.6395F, 1.1481F, -1.0472F, 0.0F, 0.0F));

		yaw.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(0, 17).addBox(-1.0227F, -0.238F,
				-0.5556F, 2.091F, 0.5761F, 1.1689F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.0227F,
				0.5614F, -2.4423F, -2.0944F, 0.0F, 0.0F));

		yaw.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(20, 14).addBox(-0.5064F, -0.2F,
				-0.0686F, 1.2129F, 0.4F, 0.5995F, new CubeDeformation(0.0F)).texOffs(0, 0).addBox(-0.3064F, -0.2F,
				-0.5308F, 0.9129F, 0.3F, 0.4622F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.1314F,
				0.6235F, 2.1622F, -1.0996F, 0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r15", CubeListBuilder.create().texOffs(20, 10).addBox(-0.5F, -0.05F,
				-0.5F, 1.4129F, 0.6F, 1.0617F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.9692F,
				0.7735F, 2.2936F, 0.0F, 0.829F, 0.0F));

		yaw.addOrReplaceChild("cube_r16", CubeListBuilder.create().texOffs(20, 6).addBox(-0.9129F, -0.05F,
				-0.5F, 1.4129F, 0.6F, 1.0617F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0146F,
				0.7735F, -2.3352F, 0.0F, 0.829F, 0.0F));

		// pitch hangs under yaw, so it takes the yaw turn first and then its own zRot.
		PartDefinition pitch = yaw.addOrReplaceChild("pitch", CubeListBuilder.create().texOffs(8, 12).addBox(-0.1F, -1.3F,
				-1.4F, 0.2F, 1.6F, 2.8F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.3235F, 0.0F));

		pitch.addOrReplaceChild("cube_r17", CubeListBuilder.create().texOffs(0, 12).addBox(0.1268F, -1.0F,
				-1.5F, 1.0F, 2.0F, 2.75F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.7268F,
				0.1F, 0.0F, 0.0F, 1.5708F));

		pitch.addOrReplaceChild("cube_r18", CubeListBuilder.create().texOffs(14, 12).mirror().addBox(0.4357F,
				-0.4841F, -1.5F, 0.2F, 1.0F, 2.7928F, new CubeDeformation(0.0F)).mirror(false).texOffs(18,
				0).addBox(0.5174F, -0.8755F, -1.4F, 0.0183F, 0.3914F, 2.5928F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.6F,
				-0.4268F, 0.1F, 0.0F, 0.0F, -0.2269F));

		pitch.addOrReplaceChild("cube_r19", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -0.5879F,
				0.5115F, 2.0F, 0.1732F, 0.1F, new CubeDeformation(0.0F)).texOffs(18, 11).addBox(-1.0F,
				-0.4147F, 0.4115F, 2.0F, 1.0F, 0.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F,
				-0.4268F, 0.9F, 0.2094F, 0.0F, 0.0F));

		pitch.addOrReplaceChild("cube_r20", CubeListBuilder.create().texOffs(6, 17).addBox(-0.5357F, -0.8755F,
				-1.4F, 0.0183F, 0.3914F, 2.5928F, new CubeDeformation(0.0F)).texOffs(14, 12).addBox(-0.6357F,
				-0.4841F, -1.5F, 0.2F, 1.0F, 2.7928F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.6F,
				-0.4268F, 0.1F, 0.0F, 0.0F, 0.2269F));

		pitch.addOrReplaceChild("cube_r21", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -0.5879F,
				-0.6115F, 2.0F, 1.0F, 0.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.4268F,
				-0.9F, -0.2094F, 0.0F, 0.0F));

		// The cube list is empty: glow is only a pivot for cube_r22, so renderToBuffer can draw
		// that piece on its own.
		PartDefinition glow = pitch.addOrReplaceChild("glow", CubeListBuilder.create(), PartPose.offset(0.0F, -0.7268F,
				0.1F));

		// A deformation of -0.1 pulls each face of this box inward by 0.1 pixels.
		glow.addOrReplaceChild("cube_r22", CubeListBuilder.create().texOffs(1, 23).addBox(0.2F, -1.0F,
				-1.5F, 1.0F, 2.0F, 2.75F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(0.0F, -0.25F,
				0.0F, 0.0F, 0.0F, 1.5708F));

		// The texture is 32 by 32 pixels.
		return LayerDefinition.create(meshdefinition, 32, 32);
	}

	/**
	 * Only the first two entries of getEulerAngles are used, as yaw and then pitch in degrees;
	 * getRotationFromFace supplies the mounting rotation.
	 */
	public void render(
			SmallVectorThrusterBE be,
			PoseStack pPoseStack,
			VertexConsumer pBuffer,
			int pPackedLight,
			int pPackedOverlay,
			float pRed, float pGreen,
			float pBlue,
			float pAlpha
	) {
		// 1. 获取角度
		float[] angles = be.getEulerAngles();
		Quaternionf rot = be.getRotationFromFace();
		// 2. 调用核心渲染逻辑
		renderWithAngles(
				rot,
				angles[0], angles[1],
				pPoseStack, pBuffer,
				pPackedLight, pPackedOverlay );
	}

	/**
	 * Used for item display with an identity rotation and zero angles; yaw still resolves to a
	 * half turn, because 0 + 180 wraps to -180 degrees.
	 */
	public void renderItem(
			PoseStack pPoseStack,
			VertexConsumer pBuffer,
			int pPackedLight,
			int pPackedOverlay
	) {
		// 物品状态：无旋转
		renderWithAngles(
				new Quaternionf(),
				0, 0,
				pPoseStack, pBuffer,
				pPackedLight, pPackedOverlay
		);
	}

	/**
	 * The parts are fields of one model shared by every thruster this renderer draws, so yRot and
	 * zRot are written on each call; otherwise a thruster would keep the angles of the one drawn
	 * before it.
	 */
	private void renderWithAngles(
			Quaternionf renderRot,
			float yawDegrees,
			float pitchDegrees,
			PoseStack pPoseStack, VertexConsumer pBuffer,
			int pPackedLight, int pPackedOverlay
	) {
		// 1. 设置偏航与俯仰
		yaw.yRot = (float) Math.toRadians(Mth.wrapDegrees(yawDegrees+180f));
		// Mth.wrapDegrees keeps yaw within [-180, 180): a yaw of 90 gives 90 + 180 = 270, which
		// wraps to -90, so yRot is -pi/2. Pitch goes straight to zRot without wrapping.
		pitch.zRot = (float)Math.toRadians(pitchDegrees);

		// 2. 旋转偏移向量
		// 将基础偏移向量 (0, -0.34, 0) 通过四元数旋转到正确的方向
		Vector3f rotatedPivotOffset = renderRot.transform(new Vector3f(0.0f, -0.34f, 0.0f));

		// The shift is applied before mulPose, in the unrotated frame, which is why renderRot
		// rotates the vector first; under the renderer's 1.5 scale the 0.34 offset equals 0.51
		// block.
		pPoseStack.pushPose();

		// 3. 使用旋转后的偏移量进行平移
		// 这样无论朝向哪个方向，向量都会指向模型的尾部
		pPoseStack.translate(rotatedPivotOffset.x(), rotatedPivotOffset.y(), rotatedPivotOffset.z());

		// 4. 应用旋转
		pPoseStack.mulPose(renderRot);

		// 渲染模型部件
		this.renderToBuffer(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, -1);

		// Undoes the shift and rotation, so the caller's pose is unchanged after the model is
		// drawn.
		pPoseStack.popPose();
	}

	/**
	 * renderWithAngles passes -1 as the color, which as packed ARGB is opaque white and leaves the
	 * texture untinted.
	 */
	public void renderToBuffer(PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, int pColor) {
		// Draws the full tree, glow included, with the world light that was passed in.
		thruster.render(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, pColor);

		pPoseStack.pushPose();
		// Replays the parent transforms in order, base, yaw and then pitch, so the pose is in
		// pitch's frame, where glow's own offset applies next.
		thruster.translateAndRotate(pPoseStack);
		yaw.translateAndRotate(pPoseStack);
		pitch.translateAndRotate(pPoseStack);
		// 发光部分使用全亮度
		pPoseStack.scale(1.01f, 1.01f, 1.01f);
		// Scaled by 1.01 about the pitch origin, this copy at LightTexture.FULL_BRIGHT sits just
		// outside the lit glow drawn above and covers it.
		glow.render(pPoseStack, pBuffer, LightTexture.FULL_BRIGHT, pPackedOverlay, pColor);
		// Restores the pose to what the caller had before the glow pass.
		pPoseStack.popPose();
	}
}
