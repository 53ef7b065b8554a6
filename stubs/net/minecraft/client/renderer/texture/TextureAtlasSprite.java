// Stand-in for Minecraft's TextureAtlasSprite: a texture in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation location) {
}
