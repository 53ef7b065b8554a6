/*
 * Implements a rectangular monitor widget that fills a background and draws one line of text, and
 * serves as the base for labels and edit boxes. Builder-style setters set position, size, colors,
 * texture and alignment. Render runs an optional per-frame callback, clips vertically against the
 * scissor box, fills the background and then draws the scaled text. Clicks arrive with a server
 * player and go to the press handler when one is set.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;

public class MonitorButton implements MonitorWidget, MonitorDrawable {

    public static final byte ALIGN_LEFT = 0;
    public static final byte ALIGN_MID = 1;
    public static final byte ALIGN_RIGHT = 2;

    /**
     * Subclasses overwrite this in their constructors to report a different widget type.
     */
    protected WidgetType type = WidgetType.BUTTON;
    protected float x, y;
    protected float width, height;

    protected String text = "";
    /**
     * getText returns text and render draws renderText; setText changes both, while setRenderText
     * changes only the displayed string.
     */
    protected String renderText = "";

    /**
     * The fill methods read this as RGBA, with red in the top byte and alpha in the low byte; a
     * value of 0 skips the background entirely.
     */
    protected int backgroundColor = 0x666666FF;
    protected int fontColor = 0xFFFFFFFF;
    protected float fontScale = FONT_SIZE;
    protected RenderType renderType;

    /**
     * Render compares this by reference: the shared default array means no clipping, and any other
     * five-element array turns on vertical clipping.
     */
    protected float[] scissorBox = DEF_SCISSOR_DATA;

    private OnPress onPress;
    private OnRenderMethod onRenderMethod;

    protected byte align = ALIGN_MID;

    public MonitorButton() {}

    public MonitorButton(String text, OnPress onPress) {
        this.text = text;
        this.renderText = text;
        this.onPress = onPress;
    }

    /**
     * The cast is unchecked, so T must match the runtime class or the caller's assignment throws
     * ClassCastException.
     */
    public <T extends MonitorButton> T setOnRenderMethod(OnRenderMethod value) {
        this.onRenderMethod = value;
        return (T) this;
    }

    public MonitorButton pos(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public MonitorButton size(float w, float h) {
        this.width = w;
        this.height = h;
        return this;
    }

    public MonitorButton setText(String text) {
        this.text = text;
        this.renderText = text;
        return this;
    }

    public MonitorButton setRenderText(String renderText){
        this.renderText = renderText;
        return this;
    }

    public String getText() {
        return text;
    }

    public MonitorButton setBackgroundColor(int rgba) {
        this.backgroundColor = rgba;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public MonitorButton setTextColor(int rgb) {
        this.fontColor = rgb;
        return this;
    }

    public MonitorButton setTexture(ResourceLocation location) {
        this.renderType = CustomRenderTypes.createMonitorGuiRenderType(location);
        return this;
    }

    public MonitorButton setTextAlign(byte align) {
        this.align = align;
        return this;
    }

    /**
     * Scales the base FONT_SIZE rather than the current value, so repeated calls do not compound;
     * 1.20 always gives 1.2 times FONT_SIZE.
     */
    public MonitorButton setTextSize(float scale) {
        this.fontScale = FONT_SIZE * scale;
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

    /**
     * An array of any other length is silently ignored and the previous box is kept; a null
     * argument throws.
     */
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
    public void handleMouseScroll(MonitorComponent comp, double mouseX, double mouseY, double scrollDelta) {
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, MonitorComponent screen){
        // Runs before any geometry is computed, so the callback can change text, colors or
        // position for this frame.
        if(onRenderMethod!=null)onRenderMethod.onRenderMethod(this);
        boolean canRenderText = true;

        float renderX = getRenderX(screen);
        float renderY = getRenderY(screen);
        float renderW = getRenderWidth(screen);
        float renderH = getRenderHeight(screen);

        if(getScissorBox()!=DEF_SCISSOR_DATA){
            float[] sci = getScissorBox();
            // Clipping is vertical only, with sci[1] as the upper limit and sci[3] as the lower.
            // Example: renderY 0.10 and renderH 0.20 against sci[1] 0.15 trims 0.05, leaving y
            // 0.15 and height 0.15.
            if(renderY + renderH < sci[1] || renderY > sci[3]) {
                return;
            } else {
                if(renderY < sci[1]) {
                    float outLen = sci[1] - renderY;
                    renderH -= outLen;
                    renderY = sci[1];
                    // Any trimmed edge suppresses the text, because the text is not cut to the
                    // shortened rectangle.
                    canRenderText = false;
                }
                if(renderY + renderH > sci[3]) {
                    float outLen = renderY + renderH - sci[3];
                    renderH -= outLen;
                    canRenderText = false;
                }
            }
        }

        if (backgroundColor != 0) {
            // Without a texture the quad goes to the shared monitor GUI buffer; with a texture,
            // the texture's render type receives the same quad.
            if (renderType == null) {
                fill(poseStack, buffer, renderX, renderY, renderX + renderW, renderY + renderH, backgroundColor);
            } else {
                fillWithCustomBuffer(poseStack, buffer.getBuffer(renderType), renderX, renderY, renderX + renderW, renderY + renderH, backgroundColor);
            }
        }

        if (canRenderText && renderText != null && !renderText.isEmpty()) {
            Font font = Minecraft.getInstance().font;

            // The text scale is fontScale times the smaller screen dimension, and the measured
            // string width and line height are multiplied by it.
            float base = Math.min(screen.getHeight(), screen.getWidth());
            float scale = fontScale * base;

            float tw = font.width(renderText) * scale;
            float th = font.lineHeight * scale;

            float tx = renderX;
            if (align == ALIGN_MID) {
                tx = renderX + (renderW - tw) * 0.5f;
            } else if (align == ALIGN_RIGHT) {
                tx = (renderX + renderW) - tw;
            }
            // The text is centered vertically; if it is taller than the box, the offset clamps to
            // 0 and the text runs past the bottom edge.
            float ty = renderY + Math.max(0f, (renderH - th) * 0.5f);

            poseStack.pushPose();
            // The small depth offset keeps the glyphs off the exact plane of the background quad.
            poseStack.translate(tx, ty, -0.001f);
            poseStack.scale(scale, scale, 1.0f);

            // Draws without a shadow or a glyph background, and with full-bright light so the text
            // ignores world lighting.
            font.drawInBatch(
                    renderText,
                    0, 0,
                    MonitorButton.toArgb(fontColor),
                    false,
                    poseStack.last().pose(),
                    buffer,
                    Font.DisplayMode.NORMAL,
                    0,
                    LightTexture.FULL_BRIGHT
            );

            poseStack.popPose();
        }
    }

    @Override
    public void onClick(ServerPlayer serverPlayer, MonitorComponent widgets, float mouseX, float mouseY) {
        if(onPress!=null)
            onPress.onPress(serverPlayer, this);
    }

    public interface OnPress{
        void onPress(ServerPlayer serverPlayer, MonitorButton widget);
    }

    public interface OnRenderMethod{
        void onRenderMethod(MonitorButton widget);
    }

    // Plain RGB gets full alpha; otherwise the value is read as RGBA and reordered to ARGB
    private static int toArgb(int color) {
        if ((color & 0xFF_00_00_00) == 0) {
            return 0xFF_00_00_00 | (color & 0x00_FF_FF_FF);
        }
        int r = (color >> 24) & 0xFF;
        int g = (color >> 16) & 0xFF;
        int b = (color >> 8) & 0xFF;
        int a = color & 0xFF;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
