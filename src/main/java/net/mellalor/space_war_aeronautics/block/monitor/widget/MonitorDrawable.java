/*
 * Supplies default helpers that write rectangles, lines and arbitrary quads to a monitor GUI
 * vertex buffer as four full-bright vertices each. Colors are unpacked with red in the top byte
 * and alpha in the low byte.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.LightTexture;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;

import org.joml.Matrix4f;

public interface MonitorDrawable {

    byte ALIGN_LEFT = 0;
    byte ALIGN_MID = 1;
    byte ALIGN_RIGHT = 2;
    
    default void fill(PoseStack pose, MultiBufferSource buffer, float x1, float y1, float x2, float y2, int color){
        fillWithCustomBuffer(pose, buffer.getBuffer(CustomRenderTypes.MONITOR_GUI_RENDER_TYPE), x1, y1, x2, y2, color);
    }

    /**
     * Emits (x1,y1), (x1,y2), (x2,y2), (x2,y1) with UVs spanning 0 to 1, so a textured render type
     * stretches the whole texture over the rectangle.
     */
    default void fillWithCustomBuffer(PoseStack pose, VertexConsumer buffer, float x1, float y1, float x2, float y2, int color){
        Matrix4f mat = pose.last().pose();
        int r = (color >> 24) & 0xFF, g = (color >> 16) & 0xFF, b = (color >> 8) & 0xFF, a = color & 0xFF;
        buffer.addVertex(mat, x1, y1, 0).setColor(r, g, b, a).setUv(0, 0).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(mat, x1, y2, 0).setColor(r, g, b, a).setUv(0, 1).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(mat, x2, y2, 0).setColor(r, g, b, a).setUv(1, 1).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(mat, x2, y1, 0).setColor(r, g, b, a).setUv(1, 0).setLight(LightTexture.FULL_BRIGHT);
    }

    /**
     * Builds a quad of width w around the segment by offsetting both ends along the perpendicular
     * by w/2. Example: (0,0) to (1,0) with w 0.2 gives corners (0,-0.1), (1,-0.1), (1,0.1) and
     * (0,0.1). Segments shorter than 1e-5 draw nothing.
     */
    default void drawLine(PoseStack pose, MultiBufferSource buffer, float x1, float y1, float x2, float y2, int color, float w){
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float)Math.hypot(dx, dy);
        if (len < 1e-5f) return;
        float half = w * 0.5f;
        float nx = -dy / len * half;
        float ny =  dx / len * half;
        float[] v = new float[]{
                x1 - nx, y1 - ny,
                x2 - nx, y2 - ny,
                x2 + nx, y2 + ny,
                x1 + nx, y1 + ny
        };
        fillQuad(pose, buffer, v, color);
    }

    /**
     * The array holds four x,y pairs, which are emitted in the order 0, 3, 2, 1; the color is
     * unpacked the same way as in fillWithCustomBuffer.
     */
    default void fillQuad(PoseStack poseStack, MultiBufferSource buffer, float[] v , int argb) {
        Matrix4f mat = poseStack.last().pose();
        int r = (argb >> 24) & 0xFF;
        int g = (argb >> 16) & 0xFF;
        int b = (argb >> 8)  & 0xFF;
        int a = (argb) & 0xFF;
        VertexConsumer vc = buffer.getBuffer(CustomRenderTypes.MONITOR_GUI_RENDER_TYPE);

        vc.addVertex(mat, v[0], v[1], 0).setColor(r, g, b, a).setUv(0,0).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(mat, v[6], v[7], 0).setColor(r, g, b, a).setUv(1,0).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(mat, v[4], v[5], 0).setColor(r, g, b, a).setUv(1,1).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(mat, v[2], v[3], 0).setColor(r, g, b, a).setUv(0,1).setLight(LightTexture.FULL_BRIGHT);
    }
}
