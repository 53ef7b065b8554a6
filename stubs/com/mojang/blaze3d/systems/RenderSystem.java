// Stand-in for Minecraft's RenderSystem: no OpenGL, it only keeps the last shader colour and textures.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }
}
