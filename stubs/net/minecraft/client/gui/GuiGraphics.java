// Stand-in for Minecraft's GuiGraphics (no-arg constructor): records the strings, fills, blits and tooltips drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Text> drawnStrings = new ArrayList<>();
    private final List<Text> drawnTooltips = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnStrings.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    // Recorded at its left edge, as drawn: x - width / 2.
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fill(RenderType.gui(), x1, y1, x2, y2, 0, color);
    }

    public void fill(RenderType renderType, int x1, int y1, int x2, int y2, int z, int color) {
        fills.add(new Fill(renderType, x1, y1, x2, y2, color, new Matrix4f(pose.last().pose())));
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blits.add(new Blit(texture, x, y, width, height));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, width, height));
    }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        blits.add(new Blit(sprite.location(), x, y, width, height));
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        drawnTooltips.add(new Text(text.getString(), x, y, -1));
    }

    public List<String> strings() {
        return drawnStrings.stream().map(Text::text).toList();
    }

    public List<Text> drawnStrings() {
        return List.copyOf(drawnStrings);
    }

    public List<String> tooltips() {
        return drawnTooltips.stream().map(Text::text).toList();
    }

    public List<Text> drawnTooltips() {
        return List.copyOf(drawnTooltips);
    }

    public List<Fill> fills() {
        return List.copyOf(fills);
    }

    public List<Blit> blits() {
        return List.copyOf(blits);
    }

    public record Text(String text, int x, int y, int color) {
    }

    // pose is a copy of the matrix in force when fill was called.
    public record Fill(RenderType renderType, int x1, int y1, int x2, int y2, int color, Matrix4f pose) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }
}
