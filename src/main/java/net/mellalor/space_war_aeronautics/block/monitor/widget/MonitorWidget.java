/*
 * Defines the shared contract for widgets laid out on a monitor, where positions and sizes are
 * fractions of the monitor and are turned into render coordinates by scaling by the monitor's
 * width or height and adding its start. The fifth scissor-box entry is added to the widget's Y
 * before scaling, which shifts the widget vertically. canRender and isHovered are both built on
 * these render-coordinate methods.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;

/**
 * 显示器小部件接口
 * 定义所有小部件的基本功能和行为
 */
public interface MonitorWidget {

    /**
     * getRenderY reads only index 4 of a scissor box, which is 0 here, so a widget with the
     * default box gets no vertical shift.
     */
    float[] DEF_SCISSOR_DATA = {0, 0, 1, 1, 0};
    float FONT_SIZE = 0.0025f;

    // 小部件类型
    WidgetType getType();

    // 位置和大小设置
    void setX(float x);
    void setY(float y);

    float getX();
    float getY();

    float getWidth();
    float getHeight();

    void setScissorBox(float[] scissorBox);
    float[] getScissorBox();

    // 渲染相关方法
    default float getRenderX(MonitorComponent monitor) {
        return monitor.getXStart() + getX() * monitor.getWidth();
    }

    default float getRenderY(MonitorComponent monitor) {
        // Example: yStart 0.2, monitor height 2, Y 0.1, shift 0.05 gives 0.2 + 0.15 * 2 = 0.5.
        return monitor.getYStart() + (getY() + getScissorBox()[4]) * monitor.getHeight();
    }

    default float getRenderWidth(MonitorComponent monitor) {
        return getWidth() * monitor.getWidth();
    }

    default float getRenderHeight(MonitorComponent monitor) {
        return getHeight() * monitor.getHeight();
    }

    default boolean canRender(MonitorComponent monitor) {
        // Only vertical bounds are tested, so a widget that overflows sideways still counts as
        // renderable.
        return (getRenderY(monitor) >= monitor.getYStart() && getRenderY(monitor) + getRenderHeight(monitor) <= monitor.getYStart() + monitor.getHeight());
    }

    // 渲染当前小部件
    void render(PoseStack poseStack, MultiBufferSource bufferSource, MonitorComponent monitor);

    // 处理玩家点击事件
    void onClick(ServerPlayer player, MonitorComponent monitor, float MouseX, float MouseY);

    // 检查玩家是否指向此小部件
    default boolean isHovered(MonitorComponent monitor, float mouseX, float mouseY) {
        // Both edges are inclusive, so a point exactly on the border counts as hovered.
        return mouseX >= getRenderX(monitor) && mouseX <= getRenderX(monitor) + getRenderWidth(monitor) &&
                mouseY >= getRenderY(monitor) && mouseY <= getRenderY(monitor) + getRenderHeight(monitor);
    }

    // 监听客户端鼠标y轴输入
    void handleMouseScroll(MonitorComponent monitor, double mouseX, double mouseY, double delta);
}
