/*
 * Draws a ship control seat whose two joysticks tilt with input values. The constructor takes the
 * baked part tree built from ShipControlSeat1ModelGeometry and keeps the Seat root and the two
 * nested stick parts. render writes the stick rotations from an array indexed by VsswInputState
 * constants, then draws Seat with all of its children.
 */
package net.mellalor.space_war_aeronautics.block.seat.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.mellalor.space_war_aeronautics.block.seat.model.generated.ShipControlSeat1ModelGeometry;
import net.mellalor.space_war_aeronautics.input.VsswInputState;

public class ShipControlSeat1Model extends Model {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "shipcontrolseat_1"), "main");

    private final ModelPart Seat;
    private final ModelPart stick_r;
    private final ModelPart stick_l;

    public ShipControlSeat1Model(ModelPart root) {
        super(RenderType::entitySolid);
        this.Seat = root.getChild("Seat");
        // These child paths must match the names in the geometry builder; a renamed part makes
        // this lookup fail during construction.
        this.stick_r = root.getChild("Seat").getChild("bar_r").getChild("stick_r");
        this.stick_l = root.getChild("Seat").getChild("bar_l").getChild("stick_l");
        // A half turn about X flips the seat upside down, and y = 0 replaces the 24 offset that
        // the layer definition gives Seat.
        this.Seat.xRot = Mth.PI;
        this.Seat.y = 0;
    }

    public static LayerDefinition createBodyLayer() {
        return ShipControlSeat1ModelGeometry.createBodyLayer();
    }

    public void render(float[] rotations, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // When rotations is null, the sticks keep whatever angles the last call set, because
        // ModelPart holds its rotation fields between frames.
        if (rotations != null) {
            // Each axis is the difference of two opposing inputs, halved. For example DOWN 1 and
            // UP 0 give 0.5 rad, and both at 1 cancel to 0.
            stick_l.xRot = (rotations[VsswInputState.DOWN] - rotations[VsswInputState.UP]) * 0.5f;
            stick_l.zRot = (rotations[VsswInputState.YAW_RIGHT] - rotations[VsswInputState.YAW_LEFT]) * 0.5f;
            stick_r.xRot = (rotations[VsswInputState.PITCH_UP] - rotations[VsswInputState.PITCH_DOWN]) * 0.5f;
            stick_r.zRot = (rotations[VsswInputState.ROLL_RIGHT] - rotations[VsswInputState.ROLL_LEFT]) * 0.5f;
        }
        // A color of -1 has every bit set, so each channel of the packed color is at full value.
        this.renderToBuffer(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // Rendering Seat also renders its children, so the stick angles set above show up without
        // drawing the sticks separately.
        Seat.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
