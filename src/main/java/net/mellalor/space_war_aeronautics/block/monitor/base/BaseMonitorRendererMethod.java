/*
 * Draws a monitor's page in block space. The pose is moved to the block centre, turned by the
 * monitor's yaw and then its pitch, and shifted to the screen's top-left corner on its surface
 * plane. Y is then flipped so page Y grows downward. The pose is popped afterwards so later
 * renders are unaffected.
 */
package net.mellalor.space_war_aeronautics.block.monitor.base;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.mellalor.space_war_aeronautics.block.monitor.page.AbstractPage;

import org.joml.Quaternionf;

/**
 * 显示器渲染：把当前页面画在方块的屏幕面上
 * 与 MonitorInteractionUtil.getClickPos 同一几何：屏幕面在 z = (8 - SURFACE_DISTANCE) / 16，页面坐标 (0,0) 为左上角
 */
public final class BaseMonitorRendererMethod {
    private static final int FRAME_COLOR = 0x1A1A1AFF;

    private BaseMonitorRendererMethod() {
    }

    /**
     * @param drawFrame 独立显示器自带边框（大型显示器为 true）；飞控自带屏幕嵌在机身中（false）
     */
    public static void render(IMonitorProvider be, boolean drawFrame, float partialTicks, PoseStack poseStack,
                              MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        MonitorComponent monitor = be.getMonitorComponent();
        AbstractPage page = be.getPage();

        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(new Quaternionf()
                .rotateY((float) Math.toRadians(-monitor.getYaw()))
                .rotateX((float) Math.toRadians(monitor.getPitch())));
        // From the centre, x -0.5 and y +0.5 reach the top-left corner; a surface distance of 2
        // gives z = 6/16 = 0.375, two pixels in from the face.
        poseStack.translate(-0.5, 0.5, (8.0 - monitor.getSurfaceDistance()) / 16.0);
        poseStack.scale(1, -1, 1);

        if (drawFrame) {
            float x = (monitor.getWidthOffset() + monitor.DEF_WIDTH_OFFSET) / 16f;
            float y = (monitor.getHeightOffset() + monitor.DEF_HEIGHT_OFFSET) / 16f;
            page.fill(poseStack, bufferSource, x, y, x + monitor.WIDTH_SIZE / 16f, y + monitor.HEIGHT_SIZE / 16f, FRAME_COLOR);
        }
        page.render(poseStack, bufferSource, monitor);

        poseStack.popPose();
    }
}
