/*
 * Draws a straight segment between two points given as fractions of the monitor area, clipped to
 * an optional scissor rectangle before it is turned into a quad. The line width is also a fraction
 * of the screen width. The line never reports hover and ignores clicks and scrolls, so inside
 * pages and scroll panels it is decoration only.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;

public class MonitorLine implements MonitorWidget, MonitorDrawable {

    private final WidgetType type = WidgetType.LINE;
    /**
     * x,y is the first endpoint and the one setX and setY move; x2,y2 moves only through its own
     * setters.
     */
    private float x, y, x2, y2;
    private final int color;
    private final float lineWidth;
    private float[] scissorBox = DEF_SCISSOR_DATA;

    public MonitorLine(float x1, float y1, float x2, float y2, int color, float lineWidth) {
        this.x = x1;
        this.y = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, MonitorComponent screen) {
        float xs1 = screen.getXStart() + x * screen.getWidth();
        // Index 4 of the scissor array is a vertical scroll offset, added in fractional units
        // before scaling, so a negative offset shifts the line toward the screen's y start.
        float ys1 = screen.getYStart() + (y + getScissorBox()[4]) * screen.getHeight();
        float xs2 = screen.getXStart() + x2 * screen.getWidth();
        float ys2 = screen.getYStart() + (y2 + getScissorBox()[4]) * screen.getHeight();

        // Only a box handed in by a parent clips the line; the default array leaves the line
        // whole.
        if (getScissorBox() != DEF_SCISSOR_DATA) {
            float[] line = new float[]{xs1, ys1, xs2, ys2};
            if (!clipLineToScissorBox(getScissorBox(), line)) return;
            xs1 = line[0];
            ys1 = line[1];
            xs2 = line[2];
            ys2 = line[3];
        }

        // The line's thickness scales with the screen width only.
        drawLine(poseStack, buffer, xs1, ys1, xs2, ys2, color, lineWidth * screen.getWidth());
    }

    // Liang-Barsky clipping; writes the clipped segment back into line, false if it lies fully outside
    private static boolean clipLineToScissorBox(float[] scissorBox, float[] line) {
        // A reversed box is normalized first. Each edge gives p, the direction component, and q,
        // the distance inside; t=q/p is where the segment crosses that edge, and it raises tMin on
        // entering edges and lowers tMax on leaving ones.
        float x1 = line[0], y1 = line[1], x2 = line[2], y2 = line[3];

        float scX1 = scissorBox[0], scY1 = scissorBox[1];
        float scX2 = scissorBox[2], scY2 = scissorBox[3];

        if (scX1 > scX2) {
            float tmp = scX1;
            scX1 = scX2;
            scX2 = tmp;
        }
        if (scY1 > scY2) {
            float tmp = scY1;
            scY1 = scY2;
            scY2 = tmp;
        }

        float dx = x2 - x1;
        float dy = y2 - y1;

        float tMin = 0;
        float tMax = 1;

        for (int i = 0; i < 4; i++) {
            float p = 0, q = 0;

            // Example: x from 0 to 10 against a box spanning x 2 to 8 gives t=0.2 on the left edge
            // and t=0.8 on the right, so the segment is cut to x 2 to 8.
            if (i == 0) {
          p = -dx;
              q = x1 - scX1;
            } else if (i == 1) {
                p = dx;
                q = scX2 - x1;
            } else if (i == 2) {
                p = -dy;
                q = y1 - scY1;
            } else if (i == 3) {
                p = dy;
                q = scY2 - y1;
            }

            // When the segment is parallel to this edge, it lies wholly outside if q is negative;
            // otherwise this edge sets no limit.
            if (p == 0) {
                if (q < 0) {
                    return false;
                }
            } else {
                float t = q / p;
                if (p < 0) {
                    if (t > tMax) return false;
                    if (t > tMin) tMin = t;
                } else {
                    if (t < tMin) return false;
                    if (t < tMax) tMax = t;
                }
            }
        }

        line[0] = x1 + tMin * dx;
        line[1] = y1 + tMin * dy;
        line[2] = x1 + tMax * dx;
        line[3] = y1 + tMax * dy;

        return true;
    }

    @Override
    public boolean canRender(MonitorComponent screen) {
        return true;
    }

    @Override
    public boolean isHovered(MonitorComponent screen, float relMouseX, float relMouseY) {
        // Always false, so a scroll panel's click loop never passes a click to a line.
        return false;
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
        // The spans between the two endpoints, whatever their order.
        return Math.abs(x2 - x);
    }

    @Override
    public float getHeight() {
        return Math.abs(y2 - y);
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

    @Override
    public void onClick(ServerPlayer serverPlayer, MonitorComponent widgets, float mouseX, float mouseY) {
    }

    @Override
    public void handleMouseScroll(MonitorComponent comp, double mouseX, double mouseY, double scrollDelta) {
    }
}
