/*
 * Builds the seat's part hierarchy and cube lists as a LayerDefinition with a 128×128 texture.
 * Everything hangs from a root part named Seat. Seat holds the base cubes, a cube-free back group
 * with its own headrest group, and two mirrored armrests, bar_r and bar_l. Each armrest carries a
 * stick with an angled button. The part names Seat, bar_r/stick_r and bar_l/stick_l form the path
 * ShipControlSeat1Model looks up, so renaming them breaks that model.
 */
package net.mellalor.space_war_aeronautics.block.seat.model.generated;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class ShipControlSeat1ModelGeometry {
    /**
     * Only static building happens here, so the class is never instantiated.
     */
    private ShipControlSeat1ModelGeometry() {
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // addBox takes a minimum corner, then sizes along x, y and z. The first box spans x −5..5,
        // y −7..−3 and z −7..5 relative to the pivot. Seat's y offset of 24 is overwritten to 0 by
        // the model constructor.
        PartDefinition Seat = partdefinition.addOrReplaceChild("Seat", CubeListBuilder.create().texOffs(0, 40).addBox(-5.0F, -7.0F, -7.0F, 10.0F, 4.0F, 12.0F, new CubeDeformation(0.0F))
                .texOffs(0, 0).addBox(-6.0F, -3.0F, -11.0F, 12.0F, 3.0F, 18.0F, new CubeDeformation(0.0F))
                .texOffs(0, 21).addBox(-7.0F, -10.0F, -6.0F, 14.0F, 3.0F, 16.0F, new CubeDeformation(0.0F))
                .texOffs(92, 15).addBox(-7.0F, -9.0F, -9.25F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(0, 93).addBox(3.0F, -9.0F, -9.25F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(50, 83).addBox(-6.0F, -6.0F, 3.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                .texOffs(98, 0).addBox(5.0F, -6.0F, 3.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // A −1.5708 rad (−π/2) yaw turns this 10-long z box so it lies along x.
        Seat.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(90, 34).addBox(1.5F, -0.5F, -12.0F, 1.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.0F, -5.5F, 6.5F, 0.0F, -1.5708F, 0.0F));

        // A −π/2 pitch stands this box on end, so its 3-unit y extent lies along z after rotation.
        Seat.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(50, 90).addBox(-3.0F, -5.0F, -0.5F, 6.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -8.1212F, -11.1132F, -1.5708F, 0.0F, 0.0F));

        // With an empty cube list, back acts only as a pivot. Every cube_r3..cube_r15 and headrest
        // pose is relative to (0, −5.4998, −8.449) inside Seat.
        PartDefinition back = Seat.addOrReplaceChild("back", CubeListBuilder.create(), PartPose.offset(0.0F, -5.4998F, -8.449F));

        back.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(90, 97).addBox(-2.0F, -1.0F, -4.5F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(34, 93).addBox(-9.0F, -1.0F, -4.5F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.5F, -13.7523F, -1.812F, -1.4835F, 0.0F, 0.0F));

        // A deformation of −0.01 shrinks every side by 0.01, so the 2×3×4 boxes render as
        // 1.98×2.98×3.98.
        back.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(30, 101).addBox(-2.0F, -0.75F, -0.25F, 2.0F, 3.0F, 4.0F, new CubeDeformation(-0.01F))
                .texOffs(76, 98).addBox(-9.0F, -0.75F, -0.25F, 2.0F, 3.0F, 4.0F, new CubeDeformation(-0.01F)), PartPose.offsetAndRotation(4.5F, -14.2513F, -1.8236F, -0.9163F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(88, 80).addBox(1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(86, 23).addBox(-6.0F, -1.0F, -8.0F, 2.0F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.5F, -4.0002F, 0.449F, -1.3526F, 0.0F, 0.0F));

        // The two 1×2×2 boxes sit at x −1..0 and 11..12. Adding the −5.5 offset puts them at
        // −6.5..−5.5 and 5.5..6.5, mirrored about the seat's centre.
        back.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(38, 60).addBox(-1.0F, -2.0F, -2.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(38, 56).addBox(11.0F, -2.0F, -2.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.5F, -8.7905F, -0.8943F, -2.0071F, 0.0F, 0.0F));

        // The same mirroring works from the other side: −13..−12 and −1..0 plus 6.5 give
        // −6.5..−5.5 and 5.5..6.5. The 0.01 deformation grows each side slightly.
        back.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(0, 100).addBox(-13.0F, -1.0F, -3.5F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.01F))
                .texOffs(26, 73).addBox(-1.0F, -1.0F, -3.5F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.01F)), PartPose.offsetAndRotation(6.5F, -5.5002F, 0.699F, -1.3963F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(104, 104).addBox(0.0F, -2.0F, -0.5F, 1.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(104, 97).addBox(12.0F, -2.0F, -0.5F, 1.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.5F, -5.0002F, 0.699F, -1.5708F, 0.0F, 0.0F));

        // −2.3562 rad is −3π/4, which tilts this thin bar past vertical.
        back.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(60, 38).addBox(-2.0F, 1.5F, -1.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.0F, 0.0F, -2.3562F, 0.0F, 0.0F));

        // cube_r10 and cube_r11 share one pivot. Only their pitches differ (−π/2 versus −1.2654),
        // so they fan out from the same point.
        back.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(62, 98).addBox(-2.0F, -4.0F, 2.5F, 4.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -5.6213F, -2.4142F, -1.5708F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(90, 45).addBox(-2.0F, -1.0F, 0.0F, 4.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -5.6213F, -2.4142F, -1.2654F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(60, 9).addBox(4.0F, -3.25F, -8.75F, 6.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.0F, -3.669F, -0.2287F, -1.2654F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(72, 91).addBox(-5.0F, -4.0F, 1.0F, 6.0F, 4.0F, 3.0F, new CubeDeformation(0.01F)), PartPose.offsetAndRotation(2.0F, -14.0206F, -5.2431F, -1.0036F, 0.0F, 0.0F));

        back.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(82, 51).addBox(-2.5F, -2.5F, -0.5F, 6.0F, 4.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.5F, -18.787F, -3.6909F, -1.4835F, 0.0F, 0.0F));

        // These two boxes meet end to end along z, covering −16..−9 and −9..0, and form one slab
        // pitched about −75° (−1.309 rad).
        back.addOrReplaceChild("cube_r15", CubeListBuilder.create().texOffs(60, 0).addBox(-6.0F, -3.0F, -16.0F, 12.0F, 2.0F, 7.0F, new CubeDeformation(0.0F))
                .texOffs(44, 40).addBox(-7.0F, -3.0F, -9.0F, 14.0F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.0002F, 0.449F, -1.309F, 0.0F, 0.0F));

        // headrest is a child of back, so its own −0.0873 rad tilt adds to whatever pose back has.
        PartDefinition headrest = back.addOrReplaceChild("headrest", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.0F, -23.6266F, -4.4621F, -0.0873F, 0.0F, 0.0F));

        headrest.addOrReplaceChild("cube_r16", CubeListBuilder.create().texOffs(62, 104).addBox(-1.0F, 0.9243F, 5.7424F, 4.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(16, 93).addBox(-2.0F, 0.4243F, 3.7424F, 6.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.0F, 1.0F, -1.3963F, 0.0F, 0.0F));

        headrest.addOrReplaceChild("cube_r17", CubeListBuilder.create().texOffs(0, 85).addBox(-4.0F, -2.0F, -2.5F, 8.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 0.3327F, 2.2822F, -1.3963F, 0.0F, 0.0F));

        // The armrests mirror each other: bar_r sits at x = 10 and bar_l at x = −10, with their
        // box x ranges reflected.
        PartDefinition bar_r = Seat.addOrReplaceChild("bar_r", CubeListBuilder.create().texOffs(44, 51).addBox(-3.0F, -2.0F, -9.75F, 4.0F, 2.0F, 15.0F, new CubeDeformation(0.0F))
                .texOffs(26, 83).addBox(-2.5F, -2.25F, -9.5F, 3.0F, 1.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(12, 105).addBox(-2.5F, -2.5F, 1.25F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(82, 61).addBox(-2.0F, -2.75F, 1.75F, 2.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(64, 68).addBox(-3.0F, 4.5F, -13.75F, 4.0F, 3.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(90, 70).addBox(-2.0F, -0.5F, -3.75F, 2.0F, 2.0F, 7.0F, new CubeDeformation(0.0F))
                .texOffs(38, 68).addBox(-3.0F, 1.5F, -4.75F, 4.0F, 6.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.offset(10.0F, -13.5F, 7.75F));

        bar_r.addOrReplaceChild("cube_r18", CubeListBuilder.create().texOffs(92, 9).addBox(-1.5F, -1.0F, 0.5F, 5.0F, 2.0F, 4.0F, new CubeDeformation(-0.01F)), PartPose.offsetAndRotation(-1.75F, 6.5F, -16.0F, 0.0F, -0.7854F, 0.0F));

        bar_r.addOrReplaceChild("cube_r19", CubeListBuilder.create().texOffs(48, 98).addBox(-1.5F, -1.0F, -0.5F, 3.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 5.0F, -6.25F, 0.7854F, 0.0F, 0.0F));

        // The stick boxes run from y −2.8156 up to about 0.18, so the pivot sits at the stick's
        // base. The xRot and zRot values set by the model therefore swing the stick about its
        // foot. The 0.1 deformation thickens the lower box.
        PartDefinition stick_r = bar_r.addOrReplaceChild("stick_r", CubeListBuilder.create().texOffs(34, 80).addBox(-0.5F, -1.8156F, -0.3674F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.1F))
                .texOffs(82, 38).addBox(-0.5F, -2.8156F, -0.3674F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(-1.0F, -2.6844F, 2.6174F));

        // The button is a child of the stick, so it follows the stick's tilt on top of its own
        // −π/4 pitch. One cube is shrunk by 0.2 per side to 0.6 wide, the other grown to 1.4.
        stick_r.addOrReplaceChild("button_r1", CubeListBuilder.create().texOffs(82, 64).addBox(-0.5F, -0.75F, -1.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.2F))
                .texOffs(78, 38).addBox(-0.5F, -0.75F, -0.75F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, -2.8156F, 0.1326F, -0.7854F, 0.0F, 0.0F));

        PartDefinition bar_l = Seat.addOrReplaceChild("bar_l", CubeListBuilder.create().texOffs(64, 80).addBox(-0.5F, -2.25F, -9.5F, 3.0F, 1.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(42, 105).addBox(-0.5F, -2.5F, 1.25F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(26, 80).addBox(0.0F, -2.75F, 1.75F, 2.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(0, 56).addBox(-1.0F, -2.0F, -9.75F, 4.0F, 2.0F, 15.0F, new CubeDeformation(0.0F))
                .texOffs(60, 23).addBox(-1.0F, 1.5F, -4.75F, 4.0F, 6.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(0, 73).addBox(-1.0F, 4.5F, -13.75F, 4.0F, 3.0F, 9.0F, new CubeDeformation(0.0F))
                .texOffs(90, 61).addBox(0.0F, -0.5F, -3.75F, 2.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.offset(-10.0F, -13.5F, 7.75F));

        bar_l.addOrReplaceChild("cube_r20", CubeListBuilder.create().texOffs(16, 98).addBox(-1.5F, -1.0F, -0.5F, 3.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 5.0F, -6.25F, 0.7854F, 0.0F, 0.0F));

        bar_l.addOrReplaceChild("cube_r21", CubeListBuilder.create().texOffs(90, 91).addBox(-3.5F, -1.0F, 0.5F, 5.0F, 2.0F, 4.0F, new CubeDeformation(-0.01F)), PartPose.offsetAndRotation(1.75F, 6.5F, -16.0F, 0.0F, 0.7854F, 0.0F));

        // This mirrors stick_r with x offset +1 instead of −1. The pivot height and depth are the
        // same, so both sticks rotate about matching points.
        PartDefinition stick_l = bar_l.addOrReplaceChild("stick_l", CubeListBuilder.create().texOffs(38, 64).addBox(-0.5F, -1.8156F, -0.3674F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.1F))
                .texOffs(74, 38).addBox(-0.5F, -2.8156F, -0.3674F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(1.0F, -2.6844F, 2.6174F));

        stick_l.addOrReplaceChild("button_r2", CubeListBuilder.create().texOffs(82, 66).addBox(-0.5F, -0.75F, -1.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.2F))
                .texOffs(70, 38).addBox(-0.5F, -0.75F, -0.75F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, -2.8156F, 0.1326F, -0.7854F, 0.0F, 0.0F));

        // Every texOffs must fit inside the 128×128 sheet. A box's UV block is 2·(dx+dz) wide and
        // dz+dy tall. For example, texOffs(104,104) with a 1×3×4 box uses u 104..114 and v
        // 104..111.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
