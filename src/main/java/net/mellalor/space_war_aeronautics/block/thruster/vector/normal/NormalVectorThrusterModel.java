/*
 * Builds and draws a vector thruster model whose nozzle swivels on two axes. createBodyLayer
 * defines a part tree thruster → yaw → pitch → glow, and the constructor fetches those parts by
 * name and fixes the root's orientation. At draw time, render (block) or renderItem (item) passes
 * a face rotation and yaw/pitch angles to renderWithAngles. renderWithAngles writes them onto the
 * shared ModelPart fields, then calls renderToBuffer. Because the parts are mutated in place, each
 * pose stays until the next call overwrites it. The glow part is drawn twice: once with the body,
 * then again at full brightness.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.normal;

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
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class NormalVectorThrusterModel extends Model {
    /**
     * Key under which the layer built by createBodyLayer is looked up, with "main" as the layer
     * name.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "normal_vector_thruster"), "main");
    /**
     * Parts are shared, mutable state: renderWithAngles writes thruster.y, yaw.yRot and pitch.xRot
     * before every draw.
     */
    private final ModelPart thruster;
    private final ModelPart glow;
    private final ModelPart yaw;
    private final ModelPart pitch;

    public NormalVectorThrusterModel(ModelPart root) {
        // The solid entity render type does no alpha blending, so texture transparency is not
        // blended.
        super(RenderType::entitySolid);
        // The lookups walk the hierarchy built in createBodyLayer, so the names and nesting here
        // must match it exactly.
        this.thruster = root.getChild("thruster");
        this.yaw = this.thruster.getChild("yaw");
        this.pitch = this.yaw.getChild("pitch");
        this.glow = pitch.getChild("glow");

        // Set only here and never reset: the root is flipped half a turn about X and turned a
        // quarter turn about Y for every draw, so the model's up points down.
        this.thruster.xRot = (float) Math.PI;
        this.thruster.yRot = (float) Math.PI / 2f;
    }

    /**
     * Every numeric offset and size is in model pixels (1/16 block); rotations are in radians.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The 24-pixel Y offset here is replaced by baseOffset in renderWithAngles, since
        // thruster.y is set before each draw.
        PartDefinition thruster = partdefinition.addOrReplaceChild("thruster", CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -1.9F, -8.0F, 10.0F, 1.9F, 16.0F, new CubeDeformation(0.0F))
        .texOffs(74, 36).addBox(-7.0F, -1.9F, -7.0F, 2.0F, 1.9F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(26, 30).addBox(-8.3F, -1.7F, -5.0F, 3.3F, 1.7F, 10.0F, new CubeDeformation(0.0F))
        .texOffs(76, 0).addBox(-7.0F, -1.9F, 5.0F, 2.0F, 1.9F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(76, 14).addBox(5.0F, -1.9F, -7.0F, 2.0F, 1.9F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(0, 30).addBox(5.0F, -1.7F, -5.0F, 3.3F, 1.7F, 10.0F, new CubeDeformation(0.0F))
        .texOffs(12, 75).addBox(5.0F, -1.9F, 5.0F, 2.0F, 1.9F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.offset(0.0F, 24.0F, 0.0F));

        // cube_r1 to cube_r8 hang directly off thruster, so they never follow yaw or pitch. Their
        // fixed tilts are 0.6109 ≈ 35°, 0.5672 ≈ 32.5°, 0.7418 ≈ 42.5° and 0.7854 = 45°.
        thruster.addOrReplaceChild("cube_r1",
                CubeListBuilder.create()
                        .texOffs(22, 42).addBox(-0.9185F, -1.9746F, -6.0F, 0.9185F, 3.4746F, 10.2712F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-7.611F, -1.1409F, 0.8384F, 0.0F, 0.0F, 0.6109F));

        thruster.addOrReplaceChild("cube_r2",
                CubeListBuilder.create()
                        .texOffs(0, 42).addBox(0.0F, -1.9746F, -6.0F, 0.9185F, 3.4746F, 10.2712F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(7.611F, -1.1409F, 0.8384F, 0.0F, 0.0F, -0.6109F));

        thruster.addOrReplaceChild("cube_r3",
                CubeListBuilder.create()
                        .texOffs(52, 30).addBox(-5.1616F, -2.5696F, -0.1594F, 10.4233F, 3.5696F, 1.1594F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.0521F, -0.7494F, 7.6606F, 0.5672F, 0.0F, 0.0F));

        thruster.addOrReplaceChild("cube_r4",
                CubeListBuilder.create()
                        .texOffs(52, 35).addBox(-5.1616F, -2.5696F, -0.6594F, 10.3233F, 3.5696F, 1.1594F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -1.0F, -8.0F, -0.5672F, 0.0F, 0.0F));

        thruster.addOrReplaceChild("cube_r5",
                CubeListBuilder.create()
                        .texOffs(0, 68).addBox(-1.5F, -3.0F, -1.5F, 3.0F, 4.1F, 2.7F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(6.5F, -1.0F, 6.5F, 0.7418F, 0.7854F, 0.0F));

        thruster.addOrReplaceChild("cube_r6",
                CubeListBuilder.create()
                        .texOffs(68, 62).addBox(-1.5F, -3.0F, -1.3F, 3.0F, 4.1F, 2.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(6.5F, -1.0F, -6.5F, -0.7418F, -0.7854F, 0.0F));

        thruster.addOrReplaceChild("cube_r7",
                CubeListBuilder.create()
                        .texOffs(12, 68).addBox(-1.5F, -3.0F, -1.3F, 3.0F, 4.1F, 2.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-6.5F, -1.0F, -6.5F, -0.7418F, 0.7854F, 0.0F));

        thruster.addOrReplaceChild("cube_r8",
                CubeListBuilder.create()
                        .texOffs(66, 55).addBox(-1.5F, -3.0F, -1.5F, 3.0F, 4.1F, 2.7F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-6.5F, -1.0F, 6.5F, 0.7418F, -0.7854F, 0.0F));

        // Child of thruster, so setting yRot on it swings this part and all its descendants about
        // the pivot given by its offset.
        PartDefinition yaw = thruster.addOrReplaceChild("yaw", CubeListBuilder.create().texOffs(52, 41).addBox(-5.3094F, -0.0826F, -2.9848F, 1.5F, 0.4F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(50, 65).addBox(-5.8094F, -0.0826F, -3.9848F, 0.5F, 0.4F, 8.0F, new CubeDeformation(0.0F))
        .texOffs(76, 75).addBox(-5.8094F, -0.1826F, -0.4848F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 18).addBox(-5.8094F, -0.1826F, -2.9848F, 2.0F, 2.1F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 21).addBox(-5.8094F, -0.1826F, 2.0152F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 72).addBox(4.1906F, -0.1826F, 2.0152F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 69).addBox(4.1906F, -0.1826F, -0.4848F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(52, 40).addBox(4.1906F, -0.0826F, -2.9848F, 1.5F, 0.4F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(32, 65).addBox(5.6906F, -0.0826F, -3.9848F, 0.5F, 0.4F, 8.0F, new CubeDeformation(0.0F))
        .texOffs(52, 15).addBox(4.1906F, -0.1826F, -2.9848F, 2.0F, 2.1F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(70, 40).addBox(3.2906F, -3.7826F, 1.7152F, 1.0F, 6.1F, 2.8F, new CubeDeformation(0.0F))
        .texOffs(24, 68).addBox(3.2906F, -3.7826F, -4.5848F, 1.0F, 6.1F, 2.8F, new CubeDeformation(0.0F))
        .texOffs(32, 73).addBox(4.0906F, -4.7826F, -1.6848F, 0.4F, 6.1F, 3.2F, new CubeDeformation(0.0F))
        .texOffs(52, 0).addBox(-4.8094F, -1.4826F, -0.9848F, 10.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(70, 5).addBox(-3.9094F, -3.7826F, 1.7152F, 1.0F, 6.1F, 2.8F, new CubeDeformation(0.0F))
        .texOffs(38, 73).addBox(-4.1094F, -4.7826F, -1.6848F, 0.4F, 6.1F, 3.2F, new CubeDeformation(0.0F))
        .texOffs(68, 69).addBox(-3.9094F, -3.7826F, -4.5848F, 1.0F, 6.1F, 2.8F, new CubeDeformation(0.0F))
        .texOffs(44, 42).addBox(-3.652F, -1.1826F, -5.2132F, 7.8F, 1.8F, 5.2569F, new CubeDeformation(0.0F))
        .texOffs(44, 49).addBox(-3.752F, -1.2826F, 1.0868F, 7.9F, 1.9F, 4.1569F, new CubeDeformation(0.0F)),
        PartPose.offset(-0.1906F, -2.5174F, -0.0152F));

        // cube_r9 to cube_r13 belong to yaw and turn with it. Their fixed rotations are ±45°
        // (0.7854) or 90° (1.5708) about Y.
        yaw.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(60, 25).addBox(-1.5F, -2.0F, 2.3F, 3.0F, 1.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.6906F, 1.5174F, -6.4848F, 0.0F, -0.7854F, 0.0F));

        yaw.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(68, 52).addBox(-1.5F, -2.0F, -4.5F, 3.0F, 1.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.6906F, 1.5174F, 6.5152F, 0.0F, 0.7854F, 0.0F));

        yaw.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(0, 18).addBox(-2.8F, -0.7F, -4.85F, 5.6F, 2.1F, 9.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1906F, -0.5826F, 0.0652F, 0.0F, 1.5708F, 0.0F));

        yaw.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(68, 49).addBox(-1.5F, -2.0F, 2.3F, 3.0F, 1.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.3094F, 1.5174F, -6.4848F, 0.0F, 0.7854F, 0.0F));

        yaw.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(74, 33).addBox(-1.5F, -2.0F, -4.5F, 3.0F, 1.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.3094F, 1.5174F, 6.5152F, 0.0F, -0.7854F, 0.0F));

        // Child of yaw, so its per-frame xRot tilts it after the yaw turn has been applied.
        PartDefinition pitch = yaw.addOrReplaceChild("pitch", CubeListBuilder.create().texOffs(58, 69).addBox(0.0231F, -2.9681F, -2.5535F, 0.6F, 6.1F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(70, 21).addBox(-1.5769F, -2.9681F, -2.5535F, 0.6F, 6.1F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(-4, 71).addBox(1.6231F, -2.9681F, -2.5535F, 0.6F, 6.1F, 6.0F, new CubeDeformation(0.0F)),
        PartPose.offset(-0.1324F, -2.1145F, -0.1313F));

        // Rotating by π about both X and Z is a half turn about Y. The box is mirrored into place
        // without flipping it upside down.
        pitch.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(16, 55).addBox(-4.0F, -2.7033F, -6.1F, 0.9F, 6.1F, 6.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.2231F, -0.2648F, -2.6535F, -3.1416F, 0.0F, -3.1416F));

        pitch.addOrReplaceChild("cube_r15", CubeListBuilder.create().texOffs(0, 55).addBox(3.1F, -2.7033F, -6.1F, 0.9F, 6.1F, 6.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.4231F, -0.2648F, -2.6535F, -3.1416F, 0.0F, 3.1416F));

        pitch.addOrReplaceChild("cube_r16", CubeListBuilder.create().texOffs(60, 15).addBox(1.289F, -2.274F, -3.6F, 1.0F, 2.8033F, 7.0F, new CubeDeformation(0.0F))
        .texOffs(32, 55).addBox(0.4889F, 0.5293F, -3.6F, 1.8F, 2.9967F, 7.0F, new CubeDeformation(0.0F)),
        PartPose.offsetAndRotation(0.2231F, -0.2648F, 1.9465F, 1.5708F, -1.2654F, -1.5708F));

        pitch.addOrReplaceChild("cube_r17", CubeListBuilder.create().texOffs(50, 55).addBox(-2.2889F, -2.274F, -3.6F, 1.0F, 2.8033F, 7.0F, new CubeDeformation(0.0F))
        .texOffs(52, 5).addBox(-2.2889F, 0.5293F, -3.6F, 2.0F, 2.9967F, 7.0F, new CubeDeformation(0.0F)),
        PartPose.offsetAndRotation(0.2231F, -0.2648F, -1.6535F, -1.5708F, -1.2654F, 1.5708F));

        // The glow sits 3.35 pixels along pitch's Y axis, so it follows both yaw and pitch.
        pitch.addOrReplaceChild("glow", CubeListBuilder.create().texOffs(32, 18).addBox(-3.0F, -4.9F, -3.0F, 6.5F, 2.0F, 6.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 3.35F, 0.0F));
        // Texture sheet is 128×128, wide enough for the largest texOffs used above (76 plus box
        // size).
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public void renderToBuffer(PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, int pColor) {
        // ModelPart.render draws children recursively, so this pass already includes the glow lit
        // by the packed light.
        thruster.render(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, pColor);
        // glow.render applies only glow's own pose, so the parent transforms are applied here by
        // hand. The order is thruster, yaw, then pitch. Another order would place the overlay away
        // from the first glow.
        pPoseStack.pushPose();
        thruster.translateAndRotate(pPoseStack);
        yaw.translateAndRotate(pPoseStack);
        pitch.translateAndRotate(pPoseStack);
        // The 1.01 scale enlarges the second glow about the pitch pivot. It then sits just outside
        // the first copy instead of covering the same surfaces.
        pPoseStack.scale(1.01f, 1.01f, 1.01f);
        // FULL_BRIGHT overrides the world light so this copy shows at maximum brightness
        // regardless of surroundings.
        glow.render(pPoseStack, pBuffer, LightTexture.FULL_BRIGHT, pPackedOverlay, pColor);
        // Pops the extra transforms so the caller's stack is back to its state before this method.
        pPoseStack.popPose();
    }

    /**
     * Reads yaw from index 0 and pitch from index 1 of the block entity's Euler angles.
     * renderWithAngles treats both as degrees.
     */
    public void render(AbstractThrusterBE blockEntity, float baseOffset, PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay, float pRed, float pGreen, float pBlue, float pAlpha) {
        float[] eulerAngles = blockEntity.getEulerAngles();
        renderWithAngles(blockEntity.getRotationFromFace(), eulerAngles[0], eulerAngles[1], baseOffset, pPoseStack, pBuffer, pPackedLight, pPackedOverlay);
    }

    /**
     * With an identity rotation and zero angles, the yaw part is still turned 90° by
     * renderWithAngles and the pitch part is level.
     */
    public void renderItem(float baseOffset, PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay) {
        renderWithAngles(new Quaternionf(), 0.0f, 0.0f, baseOffset, pPoseStack, pBuffer, pPackedLight, pPackedOverlay);
    }

    /**
     * All the per-frame pose is set here, so parts keep whatever the previous call wrote until
     * this runs again.
     */
    private void renderWithAngles(Quaternionf renderRot, float yaw, float pitch, float baseOffset, PoseStack pPoseStack, VertexConsumer pBuffer, int pPackedLight, int pPackedOverlay) {
        thruster.y = baseOffset;
        // Adds 90° and wraps to [-180, 180) before converting. For example, yaw 120 → 210 → -150°
        // → about -2.618 rad.
        this.yaw.yRot = (float) Math.toRadians(Mth.wrapDegrees(yaw + 90.f));
        // Pitch is converted but not wrapped: 30° → about 0.5236 rad.
        this.pitch.xRot = (float) Math.toRadians(pitch);
        // The offset (0, -0.34, 0) in blocks is pre-rotated by the face rotation. With identity it
        // stays (0, -0.34, 0). With a half turn about X it becomes (0, 0.34, 0).
        Vector3f transform = renderRot.transform(new Vector3f(0.f, (-0.5f) + 0.16f, 0.f));
        pPoseStack.pushPose();
        // The translate comes before mulPose, so it acts in the unrotated frame. That is why the
        // offset was rotated by hand above.
        pPoseStack.translate(transform.x(), transform.y(), transform.z());
        pPoseStack.mulPose(renderRot);
        // 0xFFFFFFFF is opaque white, leaving texture colours unchanged.
        this.renderToBuffer(pPoseStack, pBuffer, pPackedLight, pPackedOverlay, 0xFFFFFFFF);
        pPoseStack.popPose();
    }
}
