// Stand-in for Minecraft's Font: a fixed 6 px per character metric; drawInBatch records into a BufferSource.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        // Every character counts 6 pixels here, where the game's Font adds up each glyph's own
        // width.
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLight) {
        if (buffer instanceof MultiBufferSource.BufferSource recording) {
            recording.recordString(text, color, pose.transformPosition(x, y, 0, new Vector3f()));
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
