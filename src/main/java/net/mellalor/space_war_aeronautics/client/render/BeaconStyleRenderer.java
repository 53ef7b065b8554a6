/*
 * Draws a beam as two boxes centred on the segment's midpoint, both as long as the segment. The
 * inner box is twice the beam radius wide at the beam alpha, and the second is twice the glow
 * radius wide at the glow alpha, in the same colour.
 */
package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * 信标式光束：一条实心内光束，外包一层半透明光晕
 */
public final class BeaconStyleRenderer {

    private BeaconStyleRenderer() {
    }

    public static void renderCustomBeam(PoseStack poseStack, MultiBufferSource bufferSource, float partialTick, float textureScale,
                                        long gameTime, Vec3 from, Vec3 to, float[] color,
                                        float beamRadius, float glowRadius, float beamAlpha, float glowAlpha) {
        Vec3 middle = from.add(to).scale(0.5);
        float length = (float) to.subtract(from).length();
        // Only the first three color entries are read, so any alpha in a four-entry array is
        // replaced by beamAlpha or glowAlpha.
        CubeRenderer.renderCube(poseStack, bufferSource, middle, to, beamRadius * 2, length, new float[]{color[0], color[1], color[2], beamAlpha});
        CubeRenderer.renderCube(poseStack, bufferSource, middle, to, glowRadius * 2, length, new float[]{color[0], color[1], color[2], glowAlpha});
    }
}
