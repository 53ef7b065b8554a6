// Stand-in for Minecraft's DefaultVertexFormat: the named vertex layouts the mod uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat("POSITION");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("POSITION_COLOR_NORMAL");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY");

    private DefaultVertexFormat() {
    }
}
