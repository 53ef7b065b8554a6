/*
 * Helpers for client GUI code: lenient parsing of typed numbers and ARGB color codes, hex
 * formatting of colors, and drawing a straight line of a given thickness. Each parser turns null,
 * empty or unparseable input into a fixed default instead of throwing.
 */
package net.mellalor.space_war_aeronautics.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

public final class ModGuiUtil {
    private ModGuiUtil() {
    }

    public static float parseFloat(String s) {
        // Everything but digits, '.' and '-' is dropped first, so "12.5px" parses as 12.5, while
        // "1.2.3" or "-" still fail and fall back to 0.
        s = s == null ? "" : s.replaceAll("[^\\d.-]", "");
        if (s.isEmpty()) {
            return 0.0f;
        }

        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException ignored) {
            return 0.0f;
        }
    }

    public static double parseDouble(String s) {
        s = s == null ? "" : s.replaceAll("[^\\d.-]", "");
        if (s.isEmpty()) {
            return 0.0;
        }

        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }

    public static int convertToColorInt(String colorCode) {
        // Only a leading 0x prefix is stripped; the loop after it then keeps hex digits alone, so
        // "#ff00" becomes "FF00".
        String cleanedColorCode = colorCode == null ? "" : colorCode.replaceAll("^0[xX]", "");

        StringBuilder filteredColorCode = new StringBuilder();
        Pattern pattern = Pattern.compile("[0-9a-fA-F]");
        Matcher matcher = pattern.matcher(cleanedColorCode);
        while (matcher.find()) {
            filteredColorCode.append(matcher.group().toUpperCase());
        }

        String colorCodeString = filteredColorCode.toString();
        // Short codes are padded on the right with F: "FF00" becomes "FF00FFFF", and an empty code
        // becomes "FFFFFFFF". Longer codes keep their first eight digits.
        if (colorCodeString.length() < 8) {
            colorCodeString = String.format("%-8s", colorCodeString).replace(' ', 'F');
        } else if (colorCodeString.length() > 8) {
            colorCodeString = colorCodeString.substring(0, 8);
        }

        try {
            // Eight hex digits can exceed Integer.MAX_VALUE, so the value is parsed as a long and
            // narrowed, giving -1 for "FFFFFFFF".
            return (int) Long.parseLong(colorCodeString, 16);
        } catch (NumberFormatException ignored) {
            return 0xFFFFFFFF;
        }
    }

    public static String intToHexString(int value) {
        // The mask turns the value into its unsigned long, so -1 prints as "0xFFFFFFFF" and not
        // with a sign.
        return String.format("0x%08X", value & 0xFFFFFFFFL);
    }

    public static void drawLine(GuiGraphics guiGraphics, float startX, float startY, float endX, float endY,
                                float lineWidth, int color) {
        float differenceX = endX - startX;
        float differenceY = endY - startY;
        float length = Mth.sqrt(differenceX * differenceX + differenceY * differenceY);

        // Near-zero lengths return early, which skips the push, rotate and fill entirely.
        if (length <= 0.001f) {
            return;
        }

        PoseStack poseStack = guiGraphics.pose();
        poseStack.pushPose();
        poseStack.translate(startX, startY, 0.0f);
        // The pose is moved to the start point and turned by the line's angle, so the fill below
        // only has to draw an axis-aligned strip along +X.
        poseStack.mulPose(Axis.ZP.rotationDegrees((float) Math.toDegrees(Math.atan2(differenceY, differenceX))));

        // For width 3 the strip spans y -1 to 1. For width 1 it spans 0 to 1.
        int lineThickness = Math.max(1, (int) lineWidth);
        guiGraphics.fill(RenderType.gui(), 0, -lineThickness / 2, (int) length, Math.max(1, lineThickness / 2), 0,
                color);

        // Popping restores the pose pushed above, so later drawing is not left translated or
        // rotated.
        poseStack.popPose();
    }
}
