package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Dummy parent class to access protected {@code RenderType.create} method.
 * Only used for static initialization of custom render types.
 */
public final class CustomRenderTypes extends RenderType {

    /**
     * This constructor is never called from within the class. The class exists only to reach the
     * protected RenderType factory from a subclass.
     */
    private CustomRenderTypes() {
        // These arguments only satisfy RenderType's constructor. No instance is ever built, so
        // their values have no effect.
        super("space_war_aeronautics_dummy", DefaultVertexFormat.POSITION, VertexFormat.Mode.TRIANGLES, 256,
                false, false, () -> {}, () -> {});
    }

    /**
     * Static fields initialise in textual order. These textures must stay above the render types
     * that use them, or those types would capture null.
     */
    private static final ResourceLocation BLANK_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics", "textures/gui/blank.png");

    private static final ResourceLocation MONITOR_BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "space_war_aeronautics", "textures/monitors/monitor_background.png");

    /**
     * Render type for monitor GUI overlays.
     * Uses lightmap for consistent brightness regardless of sun direction.
     */
    public static final RenderType MONITOR_GUI_RENDER_TYPE = createMonitorGuiRenderType(BLANK_TEXTURE);

    /**
     * Render type for monitor background quads with the monitor_background.png texture.
     * Uses lightmap for consistent brightness regardless of sun direction.
     */
    public static final RenderType MONITOR_BACKGROUND_RENDER_TYPE = createMonitorGuiRenderType(MONITOR_BACKGROUND_TEXTURE);

    /**
     * Render type for baked block models.
     * Uses the NEW_ENTITY vertex format with the mipped block atlas texture.
     */
    public static final RenderType BLOCK_MODEL_RENDER_TYPE = RenderType.create(
            "space_war_aeronautics_baked_model_ber_type",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            256,
            true,
            false,
            RenderType.CompositeState.builder()
                    .setLightmapState(RenderType.LIGHTMAP)
                    .setOverlayState(RenderType.OVERLAY)
                    .setShaderState(RenderType.RENDERTYPE_ENTITY_CUTOUT_SHADER)
                    .setTextureState(RenderType.BLOCK_SHEET_MIPPED)
                    .createCompositeState(true)
    );

    /**
     * Each call builds a new RenderType, so callers should keep the result rather than call this
     * every frame. Vertices must supply position, colour, UV and lightmap in that order. NO_CULL
     * makes the quad visible from both sides.
     */
    public static RenderType createMonitorGuiRenderType(ResourceLocation texture) {
        return RenderType.create(
                "space_war_aeronautics_monitor_gui",
                DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                VertexFormat.Mode.QUADS,
                256,
                false,
                false,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setLightmapState(RenderType.LIGHTMAP)
                        .setCullState(RenderType.NO_CULL)
                        .setDepthTestState(RenderType.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderType.COLOR_DEPTH_WRITE)
                        .createCompositeState(false)
        );
    }

    /**
     * Creates a LINES render type for rendering block outlines with a custom line width.
     * Used by P2P connector selection and target outline rendering.
     *
     * @param lineWidth the line width in pixels
     * @return a new RenderType for line rendering
     */
    public static RenderType createOutlineRenderType(float lineWidth) {
        // Vertices need a normal, which the lines shader uses to orient each line.
        // VIEW_OFFSET_Z_LAYERING nudges lines towards the camera so they don't z-fight with block
        // faces. Translucent output is sorted on upload. Each call creates a new type, so the
        // result should be cached.
        return RenderType.create(
                "space_war_aeronautics_outline",
                DefaultVertexFormat.POSITION_COLOR_NORMAL,
                VertexFormat.Mode.LINES,
                256,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.RENDERTYPE_LINES_SHADER)
                        .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(lineWidth)))
                        .setLayeringState(RenderType.VIEW_OFFSET_Z_LAYERING)
                        .setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY)
                        .setOutputState(RenderType.ITEM_ENTITY_TARGET)
                        .setWriteMaskState(RenderType.COLOR_DEPTH_WRITE)
                        .setCullState(RenderType.NO_CULL)
                        .createCompositeState(false)
        );
    }

    /**
     * Creates a translucent hologram render type.
     * Uses the POSITION_COLOR_TEX_LIGHTMAP vertex format and renders with
     * transparency, writing both color and depth.
     *
     * @param texture the texture to sample for hologram content
     * @return a new translucent RenderType for hologram rendering
     */
    public static RenderType createHologramRenderType(ResourceLocation texture) {
        // Sorting on upload orders translucent quads before drawing. Depth is still written, so
        // translucent geometry drawn later behind a hologram can be hidden.
        return RenderType.create(
                "space_war_aeronautics_hologram",
                DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                VertexFormat.Mode.QUADS,
                256,
                false,  // affectsCrumbling
                true,   // sortOnUpload
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                        .setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setLightmapState(RenderType.LIGHTMAP)
                        .setCullState(RenderType.NO_CULL)
                        .setDepthTestState(RenderType.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderType.COLOR_DEPTH_WRITE)
                        .createCompositeState(true)
        );
    }

    /**
     * Render type for colored cubes.
     * Uses a blank texture with translucency and lightmap for consistent brightness.
     */
    public static final RenderType COLOR_CUBE_RENDER_TYPE = RenderType.create(
            "space_war_aeronautics_color_cube",
            DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderType.POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY)
                    .setTextureState(new RenderStateShard.TextureStateShard(BLANK_TEXTURE, false, false))
                    .setLightmapState(RenderType.LIGHTMAP)
                    .setCullState(RenderType.NO_CULL)
                    .setDepthTestState(RenderType.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderType.COLOR_DEPTH_WRITE)
                    .createCompositeState(true)
    );
}
