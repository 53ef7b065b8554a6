// Stand-in for Minecraft's Style: colour and boldness of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    public Style withColor(TextColor color) {
        return new Style(color, bold);
    }

    public Style withBold(boolean bold) {
        return new Style(color, bold);
    }

    /**
     * Sets colour only, unlike Minecraft, which also applies bold and other formats.
     */
    public Style applyFormat(ChatFormatting formatting) {
        return withColor(TextColor.fromRgb(formatting.getColor()));
    }
}
