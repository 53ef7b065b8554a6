// Stand-in for Minecraft's RenderType: a named draw mode (vertex format, primitive mode, texture) used as a buffer key.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_SOLID = new HashMap<>();
    private static final RenderType GUI = create("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 786432,
            false, false, CompositeState.builder().createCompositeState(false));

    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // The vertex format, buffer size, crumbling and sorting flags and both state actions are
        // dropped, and the texture is left null.
        this(name, format, mode, null);
    }

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        super(name);
        this.mode = mode;
        this.texture = texture;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The format, buffer size and flags are ignored, and only the texture is taken from the
        // composite state, so two types with the same name, mode and texture differ only by
        // identity.
        return new RenderType(name, format, mode, state.texture) {
        };
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return ENTITY_SOLID.computeIfAbsent(texture, location -> create("entity_solid", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, false, CompositeState.builder()
                        .setTextureState(new TextureStateShard(location, false, false)).createCompositeState(true)));
    }

    public static RenderType gui() {
        return GUI;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ", " + mode + (texture != null ? ", " + texture : "") + "]";
    }

    public static final class CompositeState {
        private final ResourceLocation texture;

        private CompositeState(ResourceLocation texture) {
            this.texture = texture;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private ResourceLocation texture;

            public CompositeStateBuilder setTextureState(RenderStateShard shard) {
                if (shard instanceof TextureStateShard textureShard) {
                    texture = textureShard.texture();
                }
                return this;
            }

            /**
             * This and every setter below ignore their shard; only setTextureState is kept, and
             * only when the shard is a texture shard.
             */
            public CompositeStateBuilder setShaderState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setLightmapState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setOverlayState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setCullState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setLineState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setLayeringState(RenderStateShard shard) {
                return this;
            }

            public CompositeStateBuilder setOutputState(RenderStateShard shard) {
                return this;
            }

            /**
             * The outline flag is ignored; the game uses it to decide how the render type is
             * outlined.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(texture);
            }
        }
    }
}
