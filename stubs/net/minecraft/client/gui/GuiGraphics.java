// Stand-in for Minecraft's GuiGraphics (no-arg constructor): records the strings, fills and tooltips drawn; blits draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> strings = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only the text is recorded; position, colour and shadow are ignored, where the game draws the
     * string.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fill(RenderType.gui(), x1, y1, x2, y2, 0, color);
    }

    public void fill(RenderType renderType, int x1, int y1, int x2, int y2, int z, int color) {
        fills.add(new Fill(renderType, x1, y1, x2, y2, color));
    }

    /**
     * The blit methods draw and record nothing here, unlike the game's, which draw the texture
     * region.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltips.add(text.getString());
    }

    public List<String> strings() {
        return strings;
    }

    public List<String> tooltips() {
        return tooltips;
    }

    public List<Fill> fills() {
        return fills;
    }

    public record Fill(RenderType renderType, int x1, int y1, int x2, int y2, int color) {
    }
}
