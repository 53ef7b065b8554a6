/*
 * Describes and draws a thruster block's model: a static builder lays out one root part made of
 * many boxes, rotated trim cubes and a child glow box, and the renderer bakes that layer and hands
 * the resulting root to the constructor. Drawing runs from the block-entity entry point through
 * renderWithRotation, which shifts and turns the model by a quaternion, into renderToBuffer, which
 * draws the body and then redraws the glow at full brightness. Each pose push in these methods is
 * matched by a pop, so the caller's stack comes back unchanged.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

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

public class NormalThrusterModel extends Model {
    /**
     * The renderer bakes this model under this key. The baked root must hold a "thruster" part
     * with a "glow" child, or the constructor's getChild lookups fail.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
                new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "normal_thruster"), "main");

    /**
     * Body part. ModelPart.render on it also draws its children, including the glow.
     */
    private final ModelPart thruster;
    /**
     * The same part object that is a child of thruster, kept here so it can be drawn a second time
     * on its own.
     */
    private final ModelPart glow;

    public NormalThrusterModel(ModelPart root) {
        super(RenderType::entitySolid);
        this.thruster=root.getChild("thruster");
        this.glow=thruster.getChild("glow");

        // These three assignments replace the pose baked from createBodyLayer (y 24, xRot -π/2)
        // with y 0, xRot +π/2 and yRot π. The part's x and z keep their baked value of 0.
        this.thruster.xRot=Mth.PI / 2F;
        this.thruster.yRot=Mth.PI;
        this.thruster.y=0.0F;
    }

    /**
     * Sizes and offsets are in model pixels; ModelPart divides them by 16, so a box 14 wide spans
     * 0.875 of a block. The texOffs values pick each box's corner on the 128x128 texture sheet set
     * at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        PartDefinition thruster = partdefinition.addOrReplaceChild("thruster", CubeListBuilder.create().texOffs(46, 13).addBox(-6.7757F, -4.9447F, -13.3197F, 13.5514F, 0.3705F, 5.0835F, new CubeDeformation(0.0F))
                .texOffs(44, 32).addBox(-6.4F, 5.0258F, -8.2856F, 12.8F, 0.6F, 7.0F, new CubeDeformation(0.0F))
                .texOffs(0, 71).addBox(-6.4F, 5.0258F, -13.2856F, 12.8F, 0.3F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(-3, 10).addBox(-6.9989F, 4.1833F, -11.1927F, 14.0F, 0.9712F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(0, 50).addBox(6.8979F, -3.8454F, -12.7927F, 1.0011F, 7.6F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(78, 86).addBox(1.9968F, 3.2546F, -13.7927F, 2.6011F, 0.5288F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(16, 88).addBox(-1.9968F, -3.8454F, -12.7927F, 4.0F, 0.5288F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(32, 88).addBox(-1.9968F, 3.2546F, -12.7927F, 4.0F, 0.5288F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(34, 93).addBox(-2.9979F, -2.8167F, -11.7927F, 1.0011F, 1.8712F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(0, 94).addBox(-2.9979F, 0.7833F, -11.7927F, 1.0011F, 1.8712F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(84, 8).addBox(-4.5979F, -3.8454F, -13.7927F, 2.6011F, 0.5288F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(0, 88).addBox(-4.5979F, 3.2546F, -13.7927F, 2.6011F, 0.5288F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(24, 52).addBox(-7.8989F, -3.8454F, -12.7927F, 1.0011F, 7.6F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(84, 30).addBox(1.9968F, -3.8454F, -13.7927F, 2.6011F, 0.5288F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(8, 94).addBox(1.9968F, -2.8167F, -11.7927F, 1.0011F, 1.8712F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(48, 88).addBox(-6.8979F, -3.8454F, -11.7927F, 1.9011F, 7.6F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(84, 4).addBox(-3.9968F, 1.7833F, -12.7927F, 8.0F, 0.3712F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(0, 41).addBox(-7.2321F, -5.3082F, -8.8856F, 14.4321F, 1.134F, 7.6F, new CubeDeformation(0.0F))
                .texOffs(0, 0).addBox(-7.4F, -0.2742F, -14.0856F, 14.8F, 0.6F, 11.8F, new CubeDeformation(0.0F))
                .texOffs(84, 0).addBox(-3.9968F, -2.2167F, -12.7927F, 8.0F, 0.3712F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(58, 88).addBox(4.9968F, -3.8454F, -11.7927F, 1.9011F, 7.6F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(-2, 11).mirror().addBox(-7.0011F, -3.8167F, -10.1927F, 14.0F, 8.0F, 10.0F, new CubeDeformation(0.0F))
                .mirror(false).texOffs(-3, 10).mirror().addBox(-7.0011F, -4.8454F, -11.1927F, 14.0F, 1.0288F, 11.0F, new CubeDeformation(0.0F)).mirror(false)
                .texOffs(0, 94).mirror().addBox(1.9968F, 0.7833F, -11.7927F, 1.0011F, 1.8712F, 3.0F, new CubeDeformation(0.0F)).mirror(false), PartPose.offsetAndRotation(0.0F, 24.0F, 0.0F, -1.5708F, 0.0F, 0.0F));

        // Each cube_r part has its pivot at its offset, so its rotation turns it in place. The
        // turn is about Z by ±0.2618 rad (15°) or ±1.0472 rad (60°), or, for cube_r8 and cube_r14,
        // about X by ±0.4363 rad (25°).
        thruster.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(16, 93).addBox(-0.0995F, -0.7712F, -2.6F, 0.5989F, 4.1712F, 4.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.4973F, -3.0454F, -10.2927F, 0.0F, 0.0F, -0.2618F));

        thruster.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(78, 64).addBox(-1.867F, -0.7359F, -10.7F, 1.834F, 0.4663F, 10.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.567F, 3.8437F, -2.2856F, 0.0F, 0.0F, -1.0472F));

        thruster.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(46, 18).addBox(-0.433F, -0.2679F, -11.0F, 4.4292F, 0.7679F, 11.0F, new CubeDeformation(0.0F))
        .texOffs(52, 76).addBox(-2.0F, -0.2679F, -11.0F, 1.567F, 0.7679F, 11.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.567F, -3.1922F, -2.2856F, 0.0F, 0.0F, 1.0472F));

        thruster.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(48, 64).addBox(-0.033F, -0.7359F, -11.0F, 4.2933F, 0.7359F, 11.0F, new CubeDeformation(0.0F))
        .texOffs(78, 52).addBox(-1.6F, -0.7359F, -11.0F, 1.567F, 0.7359F, 11.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.667F, 3.8241F, -2.2856F, 0.0F, 0.0F, -1.0472F));

        thruster.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(78, 92).addBox(-0.4995F, -1.8856F, -2.7F, 0.5989F, 4.1712F, 4.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.8893F, 1.6173F, -10.2927F, 0.0F, 0.0F, -0.2618F));

        thruster.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(88, 92).addBox(-0.4995F, -0.7712F, -2.6F, 0.5989F, 4.1712F, 4.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.4973F, -3.0454F, -10.2927F, 0.0F, 0.0F, 0.2618F));

        thruster.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(68, 88).addBox(-0.0995F, -1.8856F, -2.7F, 0.5989F, 4.1712F, 4.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.8893F, 1.6173F, -10.2927F, 0.0F, 0.0F, 0.2618F));

        thruster.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(46, 31).addBox(-6.4F, -0.15F, -0.5F, 12.8F, 0.3F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 4.9785F, -13.6753F, -0.4363F, 0.0F, 0.0F));

        thruster.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(0, 76).addBox(-2.0134F, -0.0178F, -11.1341F, 1.5804F, 0.5178F, 11.1341F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.767F, -3.1922F, -1.7856F, 0.0F, 0.0F, 1.0472F));

        thruster.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(54, 0).addBox(-4.2603F, -0.7359F, -11.0F, 4.2933F, 0.7359F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(78, 40).addBox(0.033F, -0.7359F, -11.0F, 1.567F, 0.7359F, 11.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.567F, 3.8437F, -2.2856F, 0.0F, 0.0F, 1.0472F));

        thruster.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(78, 75).addBox(0.033F, -0.7359F, -10.7F, 1.834F, 0.4663F, 10.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.567F, 3.8437F, -2.2856F, 0.0F, 0.0F, 1.0472F));

        thruster.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(48, 52).addBox(-3.9631F, -0.1715F, -11.0F, 4.3962F, 0.6715F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(26, 76).addBox(0.433F, -0.2679F, -11.0F, 1.567F, 0.7679F, 11.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.567F, -3.1922F, -2.2856F, 0.0F, 0.0F, -1.0472F));

        thruster.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(76, 18).addBox(0.433F, -0.0178F, -11.1341F, 1.5804F, 0.5178F, 11.1341F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.767F, -3.1922F, -1.7856F, 0.0F, 0.0F, -1.0472F));

        thruster.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(46, 30).addBox(-6.7757F, -0.1721F, -0.5103F, 13.5514F, 0.3442F, 1.0206F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.5731F, -13.7094F, 0.4363F, 0.0F, 0.0F));

        // The -0.1 deformation shrinks the 14x8x10 box by 0.1 on every side, giving 13.8x7.8x9.8.
        // The mirror flag flips its UVs horizontally.
        thruster.addOrReplaceChild("glow", CubeListBuilder.create().texOffs(-2, 11).mirror().addBox(-7.0F, -4.0F, -5.0F, 14.0F, 8.0F, 10.0F, new CubeDeformation(-0.1F)).mirror(false), PartPose.offset(-0.0011F, 0.1833F, -6.1927F));
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    /**
     * Takes its orientation from the block entity's getRotationFromFace and leaves the drawing to
     * renderWithRotation.
     */
    public void render(NormalThrusterBE be, PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, float pRed, float pGreen, float pBlue, float pAlpha) {
        this.renderWithRotation(be.getRotationFromFace(),pPoseStack,pBuffer,pPackedLight,pPackedOverlay);
    }

    /**
     * Usable with any rotation, with no block entity needed. All pose changes sit between push and
     * pop, so the caller's stack is restored.
     */
    public void renderWithRotation(Quaternionf renderRot,PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay) {
        // This is the offset from the caller's origin (the block centre when called from the
        // renderer) to the model's origin, rotated to follow the orientation. The identity
        // rotation gives (0,-0.5,0), the bottom face centre; a half turn about X gives (0,0.5,0),
        // the top face centre. Because the vector is already rotated, it is applied as a plain
        // translation before mulPose, and the model then turns about that point.
        Vector3f transform=renderRot.transform(new Vector3f(0F,-0.5F,0F));
        pPoseStack.pushPose();
        pPoseStack.translate(transform.x(), transform.y(), transform.z());
        pPoseStack.mulPose(renderRot);
        // -1 packs to 0xFFFFFFFF, opaque white, so the vertex colour leaves the texture untinted.
        this.renderToBuffer(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, -1);
        pPoseStack.popPose();
    }

    @Override
    public void renderToBuffer(PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, int pColor) {
        // Draws the body and, as its child, the glow at the light passed in.
        thruster.render(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, pColor);
        pPoseStack.pushPose();
        // glow.render applies only the glow's own offset. The thruster's translation and rotation
        // are therefore applied first, so the second glow pass lands where the first one was
        // drawn.
        thruster.translateAndRotate(pPoseStack);
        // The 1% scale about the thruster's pivot pushes this full-bright copy slightly outward,
        // so it does not share depth with the lit copy that thruster.render already drew.
        pPoseStack.scale(1.01F, 1.01F, 1.01F);
        // the glow part is always drawn at full brightness
        this.glow.render(pPoseStack,pBuffer,LightTexture.FULL_BRIGHT,pPackedOverlay,pColor);
        pPoseStack.popPose();
    }
}
