// Stand-in for Minecraft's LightTexture: the packed light value the mod uses.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
