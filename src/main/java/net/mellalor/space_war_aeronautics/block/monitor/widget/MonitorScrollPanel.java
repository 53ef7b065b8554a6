/*
 * Holds a list of child widgets inside a rectangle and scrolls them vertically. Children are moved
 * into the panel's coordinates when they are added. Each frame the panel clips itself, fills its
 * background and gives every child a scissor array made of the panel's bounds plus the current
 * scroll offset. Clicks and scroll-wheel input reload the offset from the monitor component, so
 * the panel's value follows the stored one.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;

public class MonitorScrollPanel implements  MonitorWidget, MonitorDrawable  {
    private final List<MonitorWidget> children = new ArrayList<>();
    private final WidgetType type = WidgetType.SCROLL_PANEL;
    /**
     * The vertical offset in screen fractions; handleMouseScroll clamps it to the range
     * getMinScroll() to 0, and negative values move children toward smaller y.
     */
    private float scrollOffset;
    private float x, y, width, height;
    private float[] scissorBox = DEF_SCISSOR_DATA;
    private RenderType renderType;
    private int backgroundColor = 0x00000000;

    public MonitorScrollPanel pos(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public MonitorScrollPanel size(float w, float h) {
        this.width = w;
        this.height = h;
        return this;
    }

    public MonitorScrollPanel setBackgroundColor(int rgba) {
        this.backgroundColor = rgba;
        return this;
    }

    public MonitorScrollPanel setTexture(ResourceLocation location) {
        this.renderType = CustomRenderTypes.createMonitorGuiRenderType(location);
        return this;
    }

    @Override
    public WidgetType getType() {
        return type;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setScissorBox(float[] scissorBox) {
        if (scissorBox.length == 5) {
            this.scissorBox = scissorBox;
        }
    }

    @Override
    public float[] getScissorBox() {
        return scissorBox;
    }

    public void clearChildren() {
        children.clear();
    }

    /**
     * Positions are taken as panel-relative and converted once by adding the panel's current
     * position, so moving the panel later does not move children already added; lines get both
     * endpoints shifted.
     */
    public void addChildren(MonitorWidget... children) {
        for (MonitorWidget child : children) {
            child.setX(child.getX() + getX());
            child.setY(child.getY() + getY());
            if(child instanceof MonitorLine line){
                line.setX2(line.getX2() + getX());
                line.setY2(line.getY2() + getY());
            }
            this.children.add(child);
        }
    }

    /**
     * Returns the live list, so changes made through it affect what renders.
     */
    public List<MonitorWidget> getChildren() {
        return children;
    }

    /**
     * Takes the offset in fractional units directly, with no 1000 scaling and no clamping.
     */
    public void setScrollOffset(float offset) {
        this.scrollOffset = offset;
    }

    /**
     * Finds the lowest child bottom and returns how far content reaches past the panel bottom, as
     * a non-positive number. Example: panel y 0.2 and height 0.5 with a child ending at 0.9 give
     * about -0.2; if nothing overflows, the result is 0 and scrolling stays at 0.
     */
    private float getMinScroll() {
        float minDescend = getY() + getHeight();
        for (MonitorWidget child : children) {
            minDescend = Math.max(minDescend, child.getY() + child.getHeight());
        }
        return Math.min(0, getY() + getHeight() - minDescend);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, MonitorComponent screen) {
        float renderX = getRenderX(screen);
        float renderY = getRenderY(screen);
        float renderW = getRenderWidth(screen);
        float renderH = getRenderHeight(screen);

        // This is the same vertical-only trim that buttons use, so a panel nested inside another
        // panel is cut to its parent's box.
        if (getScissorBox() != DEF_SCISSOR_DATA) {
            float[] sci = getScissorBox();
            if (renderY + renderH < sci[1] || renderY > sci[3]) {
                return;
            } else {
                if (renderY < sci[1]) {
                    float outLen = sci[1] - renderY;
                    renderH -= outLen;
                    renderY = sci[1];
                }
                if (renderY + renderH > sci[3]) {
                    renderH = sci[3] - renderY;
                }
            }
        }

        if (backgroundColor != 0) {
            if (renderType == null) {
                fill(poseStack, buffer, renderX, renderY, renderX + renderW, renderY + renderH, backgroundColor);
            } else {
                fillWithCustomBuffer(poseStack, buffer.getBuffer(renderType), renderX, renderY, renderX + renderW, renderY + renderH, backgroundColor);
            }
        }

        // A new array each frame is never the default, so every child clips against the panel's
        // trimmed rectangle; index 4 carries the scroll offset.
        float[] sci = new float[]{renderX, renderY, renderX + renderW, renderY + renderH, scrollOffset};
        for (MonitorWidget child : children) {
            child.setScissorBox(sci);
            // The depth step builds up on the pose stack, so each later child is drawn a little
            // further along z than the one before it.
            poseStack.translate(0, 0, -0.00001);
            child.render(poseStack, buffer, screen);
        }
    }


    @Override
    public void onClick(ServerPlayer serverPlayer, MonitorComponent screen, float mouseX, float mouseY) {
        int index = screen.getScrollIndex(this);
        if(index!=-1){
            // Converts the stored integer back to screen fractions; if the monitor has no entry
            // for this panel, the previous offset is kept.
            scrollOffset = screen.getScrollOffset(index) * 0.001f;
        }

        // 服务端不渲染, 子部件的滚动偏移在此设置, 与渲染时一致
        float[] sci = new float[]{getRenderX(screen), getRenderY(screen), getRenderX(screen) + getRenderWidth(screen), getRenderY(screen) + getRenderHeight(screen), scrollOffset};
        for(MonitorWidget child : children){
            child.setScissorBox(sci);
            if(child.isHovered(screen, mouseX, mouseY)){
                child.onClick(serverPlayer, screen, mouseX, mouseY);
                // Only the first hovered child in insertion order receives the click.
                break;
            }
        }
    }

    @Override
    public void handleMouseScroll(MonitorComponent comp, double mouseX, double mouseY, double scrollDelta) {
        int index = comp.getScrollIndex(this);
        if(index == -1){
            return;
        }

        // the monitor stores offsets as integers scaled by 1000
        scrollOffset = comp.getScrollOffset(index) * 0.001f;
        float scrollAmount = (float) (scrollDelta * 0.1f);
        // Example: a stored -150 becomes -0.15, and a delta of -1 adds -0.1 to give -0.25; with a
        // minimum of -0.2 the value clamps to -0.2 and is written back as -200. The int cast
        // truncates toward zero.
        scrollOffset = Math.min(0, Math.max(scrollOffset + scrollAmount, getMinScroll()));
        comp.setScrollOffset(index, (int) (scrollOffset * 1000));
    }
}
