// Stand-in for Minecraft's RenderStateShard: a named piece of render state, with the shards the mod names.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    protected static final RenderStateShard POSITION_COLOR_TEX_LIGHTMAP_SHADER = new RenderStateShard("position_color_tex_lightmap_shader");
    protected static final RenderStateShard RENDERTYPE_ENTITY_CUTOUT_SHADER = new RenderStateShard("rendertype_entity_cutout_shader");
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard("rendertype_lines_shader");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency");
    protected static final RenderStateShard LIGHTMAP = new RenderStateShard("lightmap");
    protected static final RenderStateShard OVERLAY = new RenderStateShard("overlay");
    protected static final RenderStateShard NO_CULL = new RenderStateShard("no_cull");
    protected static final RenderStateShard LEQUAL_DEPTH_TEST = new RenderStateShard("depth_test");
    protected static final RenderStateShard COLOR_DEPTH_WRITE = new RenderStateShard("write_mask_state");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new RenderStateShard("view_offset_z_layering");
    protected static final RenderStateShard ITEM_ENTITY_TARGET = new RenderStateShard("item_entity_target");
    protected static final TextureStateShard BLOCK_SHEET_MIPPED =
            new TextureStateShard(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"), false, true);

    protected final String name;

    /**
     * The game's shards also carry setup and clear actions that change the graphics state; here a
     * shard holds only its name.
     */
    protected RenderStateShard(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * The blur and mipmap flags are ignored here; the game's texture shard keeps them and
         * applies them when the texture is bound.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }

    public static class LineStateShard extends RenderStateShard {
        /**
         * The width is used only to build the name; no line width is ever applied.
         */
        public LineStateShard(OptionalDouble width) {
            super("line_width[" + (width.isPresent() ? width.getAsDouble() : "window_scale") + "]");
        }
    }
}
