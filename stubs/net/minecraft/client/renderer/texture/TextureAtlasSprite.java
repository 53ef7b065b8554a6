// Stand-in for Minecraft's TextureAtlasSprite: only the texture it was made for.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation location;

    public TextureAtlasSprite(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite[" + location + "]";
    }
}
