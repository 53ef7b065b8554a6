/*
 * Draws a seat's flight hologram as flat shapes and text in the current pose stack's plane: a
 * center cross, a marker for the live yaw and pitch input, status text from the linked flight
 * control and, when the seat sits on a sub-level, a pitch ladder plus speed and height readouts.
 * renderHologram is the only entry point. It draws the parts that need no ship first, then returns
 * early with a warning if there is no containing sub-level. Every shape goes through
 * drawLineWithBuffer into fillQuadWithBuffer as a quad at z 0, and text goes through drawText just
 * in front of it. The ladder is first gathered into record lists, then turned as a whole for roll.
 */
package net.mellalor.space_war_aeronautics.block.seat.hologram;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;
import net.mellalor.space_war_aeronautics.input.VsswInputState;

import org.joml.Matrix2f;
import org.joml.Matrix4f;
import org.joml.Quaterniond;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector2fc;
import org.joml.Vector3d;
import org.joml.Vector3f;

public class SeatHologramRenderer {

    /**
     * Alignment codes read by drawText to place a string inside its box width: at the left edge,
     * centered, or flush right.
     */
    private static final byte ALIGN_LEFT = 0;
    private static final byte ALIGN_MID = 1;
    private static final byte ALIGN_RIGHT = 2;
    /**
     * Plain 24-bit RGB with no alpha byte; combineColorAlpha shifts it into RGBA for quads and
     * toTextColor makes it opaque for text.
     */
    private static final int HOLOGRAM_COLOR = 0x00D69C;
    private static final int WARNING_COLOR = 0xFF3D3D;
    private static final ResourceLocation BLANK_TEXTURE = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/gui/blank.png");
    private static final ResourceLocation LINE_TEXTURE = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/hologram/hologram_line.png");
    private static final RenderType HOLOGRAM_RENDER_TYPE = CustomRenderTypes.createHologramRenderType(BLANK_TEXTURE);
    /**
     * Used for the stick line and the attitude ladder, where fillQuadWithBuffer maps u across each
     * segment's width and v along its length.
     */
    private static final RenderType HOLOGRAM_LINE_RENDER_TYPE = CustomRenderTypes.createHologramRenderType(LINE_TEXTURE);

    public void renderHologram(
            BaseShipControlSeatBE seat,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float partialTick,
            int packedLight,
            int packedOverlay
    ) {
        // A null sub-level is allowed here: the cross, control line and status still draw, and the
        // status row then adds a NO SHIP flag.
        ClientSubLevelAccess subLevel = Sable.HELPER.getContainingClient(seat);
        // With no level, blink timing stays at tick 0, which falls in the visible part of the
        // cycle, so flags show steadily.
        long gameTime = seat.getLevel() == null ? 0L : seat.getLevel().getGameTime();
        drawCross(poseStack, bufferSource);
        drawControlLine(seat, poseStack, bufferSource);
        drawStatus(seat, subLevel, poseStack, bufferSource, gameTime);
        if (subLevel == null) {
            drawText(-0.50f, 0.13f, 1f, 0.12f, ALIGN_MID, toTextColor(WARNING_COLOR), "NO SUBLEVEL", 0.25f, poseStack, bufferSource);
            return;
        }

        Pose3dc renderPose = subLevel.renderPose(partialTick);
        Quaterniond shipToWorld = new Quaterniond(renderPose.orientation());

        Vector3f rawFront = new Vector3f(seat.faceVec);
        // Swaps x and z with a sign flip, a quarter turn about the vertical axis; e.g. a front of
        // (0,0,1) gives a right of (-1,0,0). Both stay in ship space until the next lines rotate
        // them into world space.
        Vector3f rawRight = new Vector3f(-rawFront.z(), rawFront.y(), rawFront.x());
        Vector3f front = shipToWorld.transform(new Vector3f(rawFront));
        Vector3f right = shipToWorld.transform(new Vector3f(rawRight));
        Vector3f top = shipToWorld.transform(new Vector3f(0f, 1f, 0f));
        // World-space nose pitch in radians; the clamp stops rounding from pushing a unit vector's
        // y just past ±1, where asin would return NaN.
        float pitch = (float) Math.asin(Mth.clamp(front.y(), -1f, 1f));

        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // The camera is moved into ship space so it can be compared with the block-based hologram
        // center below.
        Vector3d cameraLocal = renderPose.transformPositionInverse(new Vector3d(camera.x, camera.y, camera.z), new Vector3d());
        // Hologram center in ship space: the block center shifted by the face vector horizontally,
        // raised by the seat's hologram height above the block's base.
        Vector3d centerLocal = new Vector3d(
                seat.getBlockPos().getX() + 0.5 + seat.faceVec.x(),
                seat.getBlockPos().getY() + seat.getHologramHeight(),
                seat.getBlockPos().getZ() + 0.5 + seat.faceVec.z()
        );
        // Vector from the hologram center to the eye; drawAttitude uses its horizontal length and
        // its elevation angle.
        Vector3d eyePos = cameraLocal.sub(centerLocal, new Vector3d());
        drawAttitude(eyePos, pitch, poseStack, bufferSource, top, right);
        drawMotionInfo(subLevel, partialTick, poseStack, bufferSource);
    }

    /**
     * Rows stack 0.055 apart from y -0.29; without a flight control only the offline warning is
     * drawn, with no mode, thrust or flags.
     */
    private static void drawStatus(
            BaseShipControlSeatBE seat,
            ClientSubLevelAccess subLevel,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            long gameTime
    ) {
        AbstractFlightControlBE flightControl = seat.getFlightControl();
        int textColor = toTextColor(HOLOGRAM_COLOR);
        if (flightControl == null) {
            drawText(-0.48f, -0.29f, 0.96f, 0.055f, ALIGN_LEFT, toTextColor(WARNING_COLOR), "FLIGHT CONTROL: OFFLINE", 0.20f, poseStack, bufferSource);
            return;
        }

        drawText(-0.48f, -0.29f, 0.96f, 0.055f, ALIGN_LEFT, textColor, "MODE  " + modeName(flightControl.getControlMode()), 0.20f, poseStack, bufferSource);
        drawText(-0.48f, -0.235f, 0.96f, 0.055f, ALIGN_LEFT, textColor, "THR   " + flightControl.getEffectiveThrusterLevel(), 0.20f, poseStack, bufferSource);

        // Each active condition adds one entry and all share one warning row joined by slashes,
        // e.g. "ENGINE OFF / NO SHIP".
        List<String> flags = new ArrayList<>();
        if (!flightControl.isEngineOn()) flags.add("ENGINE OFF");
        if (!flightControl.isSpCoupled()) flags.add("DECOUPLED");
        if (flightControl.isAutoLevel()) flags.add("AUTO LEVEL");
        if (flightControl.isBurnerOn()) flags.add("BURNER");
        if (subLevel == null) flags.add("NO SHIP");

        // Warning flags blink: visible for 12 of every 20 ticks
        if (!flags.isEmpty() && gameTime % 20L < 12L) {
            drawText(-0.48f, -0.18f, 0.96f, 0.055f, ALIGN_LEFT, toTextColor(WARNING_COLOR), String.join(" / ", flags), 0.20f, poseStack, bufferSource);
        }
    }

    /**
     * Any mode byte outside the four known constants shows as UNKNOWN instead of failing.
     */
    private static String modeName(byte mode) {
        return switch (mode) {
            case AbstractFlightControlBE.SPACESHIP_MODE -> "SPACESHIP";
            case AbstractFlightControlBE.AIRSHIP_MODE -> "AIRSHIP";
            case AbstractFlightControlBE.FPV_MODE -> "FPV";
            case AbstractFlightControlBE.HOVER_MODE -> "HOVER";
            default -> "UNKNOWN";
        };
    }

    private static void drawMotionInfo(
            ClientSubLevelAccess subLevel,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource
    ) {
        int textColor = toTextColor(HOLOGRAM_COLOR);
        // Distance between the last and current logical poses is per tick, so times 20 ticks per
        // second gives blocks per second, shown as metres. E.g. 0.5 per tick is 10 m/s, then 36
        // km/h after the 3.6 factor.
        double speedMps = subLevel.logicalPose().position().distance(subLevel.lastPose().position()) * 20.0;
        double speedKmh = speedMps * 3.6;
        // Height reads the interpolated render pose, so it moves smoothly between ticks while
        // speed uses whole-tick poses.
        double height = subLevel.renderPose(partialTick).position().y();

        // Both readouts are right-aligned in a 0.30 wide box, so their right ends meet at x 0.48;
        // %5.1f pads short numbers to five characters.
        drawText(0.18f, -0.050f, 0.30f, 0.055f, ALIGN_RIGHT, textColor, String.format(Locale.ROOT, "%5.1f KM/H", speedKmh), 0.20f, poseStack, bufferSource);
        drawText(0.18f, 0.005f, 0.30f, 0.055f, ALIGN_RIGHT, textColor, String.format(Locale.ROOT, "%5.1f M", height), 0.20f, poseStack, bufferSource);
    }

    private static void drawControlLine(BaseShipControlSeatBE seat, PoseStack poseStack, MultiBufferSource bufferSource) {
        // Opposing inputs cancel: yaw is right minus left and pitch is down minus up, each read
        // through safeInput.
        float yaw = safeInput(seat, VsswInputState.YAW_RIGHT) - safeInput(seat, VsswInputState.YAW_LEFT);
        float pitch = safeInput(seat, VsswInputState.PITCH_DOWN) - safeInput(seat, VsswInputState.PITCH_UP);
        // Clamping keeps the marker inside the hologram; full right yaw puts it at x 0.36 and full
        // pitch at y ±0.23.
        Vector2fc screen = new Vector2f(
                Mth.clamp(yaw, -1f, 1f) * 0.36f,
                Mth.clamp(pitch, -1f, 1f) * 0.23f
        );

        // A faint textured line runs from the center to the marker, then a plus sign 0.04 across
        // is drawn on the marker.
        drawLineWithBuffer(screen.x(), screen.y(), 0f, 0f, 0.015f, combineColorAlpha(HOLOGRAM_COLOR, 125), poseStack, bufferSource.getBuffer(HOLOGRAM_LINE_RENDER_TYPE));
        drawLineWithBuffer(screen.x() - 0.02f, screen.y(), screen.x() + 0.02f, screen.y(), 0.010f, combineColorAlpha(HOLOGRAM_COLOR, 180), poseStack, bufferSource.getBuffer(HOLOGRAM_RENDER_TYPE));
        drawLineWithBuffer(screen.x(), screen.y() - 0.02f, screen.x(), screen.y() + 0.02f, 0.010f, combineColorAlpha(HOLOGRAM_COLOR, 180), poseStack, bufferSource.getBuffer(HOLOGRAM_RENDER_TYPE));
    }

    /**
     * Indices outside the seat's input array read as 0, so a shorter array only mutes those
     * controls instead of throwing.
     */
    private static float safeInput(BaseShipControlSeatBE seat, int index) {
        return index >= 0 && index < seat.clientInputs.length ? seat.clientInputs[index] : 0f;
    }

    /**
     * Four arms run from 0.03 to 0.07 out on each axis, leaving a 0.06 wide gap at the center
     * where the control line starts.
     */
    private static void drawCross(PoseStack poseStack, MultiBufferSource bufferSource) {
        VertexConsumer buffer = bufferSource.getBuffer(HOLOGRAM_RENDER_TYPE);
        int color = combineColorAlpha(HOLOGRAM_COLOR, 125);
        float width = 0.004f;
        drawLineWithBuffer(-0.070f, 0.000f, -0.030f, 0.000f, width, color, poseStack, buffer);
        drawLineWithBuffer(0.030f, 0.000f, 0.070f, 0.000f, width, color, poseStack, buffer);
        drawLineWithBuffer(0.000f, -0.070f, 0.000f, -0.030f, width, color, poseStack, buffer);
        drawLineWithBuffer(0.000f, 0.030f, 0.000f, 0.070f, width, color, poseStack, buffer);
    }

    /**
     * pitch is the nose's world pitch in radians; top and right are the ship's up and right axes
     * in world space, used only for the roll below.
     */
    private static void drawAttitude(
            Vector3d eyePos,
            double pitch,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Vector3f top,
            Vector3f right
    ) {
        double eyeLength = eyePos.length();
        // A camera at the hologram center gives no direction to measure, and the division below
        // would be by zero, so nothing is drawn.
        if (eyeLength < 0.00001) return;

        // eyeDis is the horizontal distance to the eye; eyePitchErr is the eye's elevation above
        // (positive) or below the center as an angle.
        double eyeDis = Math.sqrt(eyePos.x() * eyePos.x() + eyePos.z() * eyePos.z());
        double eyePitchErr = Math.asin(Mth.clamp(eyePos.y() / eyeLength, -1, 1));
        // Removing the viewing angle shifts the ladder by where the eye sits; e.g. nose level, eye
        // 0.1 above center at horizontal distance 1 gives eyePitchErr about 5.7°, originalPitch
        // about -5.7° and a horizon near y -0.1.
        double originalPitch = pitch - eyePitchErr;

        float horizonOffset = (float) (eyeDis * Math.tan(originalPitch));
        // Items are kept only within ±0.25 of center; opacity falls linearly from 1 at center to 0
        // at this edge, and the alpha helpers raise it to at least 0.05.
        float hologramBorderY = 0.25f;
        ArrayList<HologramLine> lines = new ArrayList<>();
        ArrayList<HologramText> texts = new ArrayList<>();

        if (Math.abs(horizonOffset) < hologramBorderY) {
            float opacity = 1 - Math.abs(horizonOffset) / hologramBorderY;
            // The horizon is two white segments with a 0.10 gap in the middle.
            lines.add(new HologramLine(-0.200f, horizonOffset, -0.050f, horizonOffset, combineColorAlpha(0xFFFFFF, opacity), 0.005f));
            lines.add(new HologramLine(0.050f, horizonOffset, 0.200f, horizonOffset, combineColorAlpha(0xFFFFFF, opacity), 0.005f));
        }

        double lineInterval = Math.toRadians(5);
        boolean needUp = true;
        boolean needDown = true;
        // Rungs are placed every 5° up to a right angle on both sides; needUp and needDown stop a
        // side after its first rung lands past the border.
        for (double deltaPitch = lineInterval; deltaPitch < Math.PI * 0.5; deltaPitch += lineInterval) {
            if (needUp) {
                float yOffset = (float) (eyeDis * Math.tan(originalPitch + deltaPitch));
                if (Math.abs(yOffset) < hologramBorderY) {
                    float opacity = 1 - Math.abs(yOffset) / hologramBorderY;
                    int color = combineColorAlpha(HOLOGRAM_COLOR, opacity);
                    int textColor = combineColorAlphaArgb(HOLOGRAM_COLOR, opacity);
                    // Rungs on this side get negative labels; adding 0.5 before floor rounds to
                    // the nearest degree, so drift such as -5.0000001 prints -5 where floor alone
                    // would give -6.
                    String label = String.valueOf((int) Math.floor(Math.toDegrees(-deltaPitch) + 0.5));
                    texts.add(new HologramText(-0.123f, yOffset - 0.0075f, 0.010f, 0.010f, ALIGN_MID, textColor, label, 0.175f));
                    texts.add(new HologramText(0.123f, yOffset - 0.0075f, 0.010f, 0.010f, ALIGN_MID, textColor, label, 0.175f));
                    // Each rung is two short bars at 0.075 to 0.100 from center, each with a 0.015
                    // end tick; ticks point toward -y here and toward +y on the other side.
                    lines.add(new HologramLine(-0.100f, yOffset, -0.075f, yOffset, color, 0.0075f));
                    lines.add(new HologramLine(-0.100f, yOffset, -0.100f, yOffset - 0.015f, color, 0.0075f));
                    lines.add(new HologramLine(0.075f, yOffset, 0.100f, yOffset, color, 0.0075f));
                    lines.add(new HologramLine(0.100f, yOffset, 0.100f, yOffset - 0.015f, color, 0.0075f));
                }
                if (yOffset > hologramBorderY) needUp = false;
            }
            if (needDown) {
                float yOffset = (float) (eyeDis * Math.tan(originalPitch - deltaPitch));
                // The extra 1.55 rad limit drops rungs close to a right angle, where tan grows
                // without bound.
                if (Math.abs(yOffset) < hologramBorderY && Math.abs(deltaPitch) < 1.55) {
                    float opacity = 1 - Math.abs(yOffset) / hologramBorderY;
                    int color = combineColorAlpha(HOLOGRAM_COLOR, opacity);
                    int textColor = combineColorAlphaArgb(HOLOGRAM_COLOR, opacity);
                    String label = String.valueOf((int) Math.floor(Math.toDegrees(deltaPitch) + 0.5));
                    texts.add(new HologramText(-0.123f, yOffset, 0.001f, 0.010f, ALIGN_MID, textColor, label, 0.175f));
                    texts.add(new HologramText(0.123f, yOffset, 0.001f, 0.010f, ALIGN_MID, textColor, label, 0.175f));
                    lines.add(new HologramLine(-0.100f, yOffset, -0.075f, yOffset, color, 0.0075f));
                    lines.add(new HologramLine(-0.100f, yOffset, -0.100f, yOffset + 0.015f, color, 0.0075f));
                    lines.add(new HologramLine(0.075f, yOffset, 0.100f, yOffset, color, 0.0075f));
                    lines.add(new HologramLine(0.100f, yOffset, 0.100f, yOffset + 0.015f, color, 0.0075f));
                }
                if (yOffset < -hologramBorderY) needDown = false;
            }
        }

        // Roll the ladder so it stays aligned with the world horizon
        double len2dy = Math.sqrt(top.y() * top.y() + right.y() * right.y());
        // Stays identity when both vertical parts are near zero, such as with the nose straight up
        // or down, where roll has no defined value.
        Matrix2f rotation = new Matrix2f();
        if (len2dy > 0.00001) {
            // Sine comes from the right axis's vertical part scaled against top's; cosine takes
            // top's sign, so an upside-down ship gets a negative cosine. Level wings give sin 0,
            // cos 1 and no turn.
            double sinRoll = -right.y() / len2dy;
            double cosRoll = sinToCos(sinRoll);
            if (top.y() < 0) cosRoll = -cosRoll;
            // JOML's Matrix2f constructor takes column-major values, so a point (x, y) becomes
            // (cos·x + sin·y, -sin·x + cos·y).
            rotation = new Matrix2f((float) cosRoll, (float) -sinRoll, (float) sinRoll, (float) cosRoll);
        }

        // Only line endpoints and label anchors are turned; labels are drawn unrotated, so their
        // digits stay upright.
        VertexConsumer attitudeBuffer = bufferSource.getBuffer(HOLOGRAM_LINE_RENDER_TYPE);
        for (HologramLine line : lines) {
            Vector2f start = rotation.transform(line.x1(), line.y1(), new Vector2f());
            Vector2f end = rotation.transform(line.x2(), line.y2(), new Vector2f());
            drawLineWithBuffer(start.x(), start.y(), end.x(), end.y(), line.width(), line.color(), poseStack, attitudeBuffer);
        }
        for (HologramText text : texts) {
            Vector2f pos = rotation.transform(text.x(), text.y(), new Vector2f());
            drawText(pos.x(), pos.y(), text.width(), text.height(), text.align(), text.color(), text.text(), text.scale(), poseStack, bufferSource);
        }
    }

    private static double sinToCos(double sin) {
        // Clamped at 0 so rounding that makes |sin| slightly exceed 1 gives a cosine of 0, not
        // NaN.
        return Math.sqrt(Math.max(0.0, 1.0 - sin * sin));
    }

    private static void drawText(
            float x,
            float y,
            float width,
            float height,
            byte align,
            int color,
            String text,
            float scale,
            PoseStack poseStack,
            MultiBufferSource bufferSource
    ) {
        // Defaults to no rotation: cosine 1 and sine 0.
        drawText(x, y, width, height, align, color, text, scale, poseStack, bufferSource, 1f, 0f);
    }

    private static void drawText(
            float x,
            float y,
            float width,
            float height,
            byte align,
            int color,
            String text,
            float scale,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float cos,
            float sin
    ) {
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        // scale is in hundredths of a unit per font pixel; e.g. 0.20 makes each font pixel 0.002
        // units.
        float textScale = scale * 0.01f;
        float textWidth = font.width(text) * textScale;

        float renderX = x;
        if (align == ALIGN_MID) {
            // ALIGN_MID centers the measured text in the box and ALIGN_RIGHT ends it at the box's
            // right edge; text wider than the box spills past the left edge or both edges.
            renderX += (width - textWidth) * 0.5f;
        } else if (align == ALIGN_RIGHT) {
            renderX += (width - textWidth);
        }
        // Centers vertically in the box but never above its top, so a box shorter than a text line
        // keeps the text at y.
        float renderY = y + Math.max(0f, (height - font.lineHeight * textScale) * 0.5f);

        // Turns the anchor about the hologram origin; the pose below turns by the same angle so
        // the glyphs follow.
        float rotatedX = renderX * cos - renderY * sin;
        float rotatedY = renderX * sin + renderY * cos;

        // Pushed and popped so the translate, rotate and scale touch only this string.
        poseStack.pushPose();
        // The 0.002 z lifts text off the quads drawn at z 0 so the two don't fight in depth.
        poseStack.translate(rotatedX, rotatedY, 0.002f);
        poseStack.mulPose(new Quaternionf().rotationZ((float) Math.atan2(sin, cos)));
        poseStack.scale(textScale, textScale, textScale);
        // No shadow, a transparent background and full-bright light so world lighting never dims
        // the text; toTextColor leaves colors that already carry alpha unchanged.
        font.drawInBatch(
                text,
                0f,
                0f,
                toTextColor(color),
                false,
                poseStack.last().pose(),
                bufferSource,
                Font.DisplayMode.POLYGON_OFFSET,
                0,
                LightTexture.FULL_BRIGHT
        );
        poseStack.popPose();
    }

    private static void drawLineWithBuffer(
            float x1,
            float y1,
            float x2,
            float y2,
            float lineWidth,
            int color,
            PoseStack poseStack,
            VertexConsumer buffer
    ) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // Zero-length segments are skipped, since the normal below divides by len.
        if (len <= 0.00001f) return;

        // The offset is the unit normal times half the width; e.g. (0,0) to (1,0) at width 0.01
        // gives offset (0, 0.005) and corners (0,0.005), (0,-0.005), (1,-0.005), (1,0.005).
        float offsetX = (-dy / len) * lineWidth * 0.5f;
        float offsetY = (dx / len) * lineWidth * 0.5f;
        float[] vertices = new float[]{
                x1 + offsetX, y1 + offsetY,
                x1 - offsetX, y1 - offsetY,
                x2 - offsetX, y2 - offsetY,
                x2 + offsetX, y2 + offsetY
        };
        fillQuadWithBuffer(vertices, color, poseStack, buffer);
    }

    /**
     * The quad lies at z 0 in the current pose; color must be RGBA as built by combineColorAlpha,
     * not ARGB.
     */
    private static void fillQuadWithBuffer(float[] vertices, int color, PoseStack poseStack, VertexConsumer buffer) {
        Matrix4f matrix = poseStack.last().pose();
        // color is packed as RGBA
        int red = (color >> 24) & 0xFF;
        int green = (color >> 16) & 0xFF;
        int blue = (color >> 8) & 0xFF;
        int alpha = color & 0xFF;
        // Both start corners get v 0 and both end corners v 1, so u spans the width and v the
        // length; each vertex is full-bright.
        buffer.addVertex(matrix, vertices[0], vertices[1], 0.0F).setColor(red, green, blue, alpha).setUv(0f, 0f).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(matrix, vertices[2], vertices[3], 0.0F).setColor(red, green, blue, alpha).setUv(1f, 0f).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(matrix, vertices[4], vertices[5], 0.0F).setColor(red, green, blue, alpha).setUv(1f, 1f).setLight(LightTexture.FULL_BRIGHT);
        buffer.addVertex(matrix, vertices[6], vertices[7], 0.0F).setColor(red, green, blue, alpha).setUv(0f, 1f).setLight(LightTexture.FULL_BRIGHT);
    }

    // Packs an RGB color and alpha into RGBA
    private static int combineColorAlpha(int color, int alpha) {
        // The RGB must fit in 24 bits because it is shifted up one byte; e.g. HOLOGRAM_COLOR with
        // 125 gives 0x00D69C7D.
        return (color << 8) | (Mth.clamp(alpha, 0, 255));
    }

    private static int combineColorAlpha(int color, float alpha) {
        // Alpha below 0.05 is raised so fully faded items stay faint instead of vanishing; e.g.
        // 0.5 gives (int)(127.5 + 0.5) = 128.
        int resolvedAlpha = (int) (Mth.clamp(alpha, 0.05f, 1f) * 255 + 0.5f);
        return combineColorAlpha(color, resolvedAlpha);
    }

    // Packs an RGB color and alpha into ARGB
    private static int combineColorAlphaArgb(int color, int alpha) {
        // Bits above 24 in the color are masked off; e.g. HOLOGRAM_COLOR at 255 gives 0xFF00D69C.
        return (Mth.clamp(alpha, 0, 255) << 24) | (color & 0xFFFFFF);
    }

    private static int combineColorAlphaArgb(int color, float alpha) {
        // Same 0.05 floor as the RGBA version; this form feeds the ladder labels.
        int resolvedAlpha = (int) (Mth.clamp(alpha, 0.05f, 1f) * 255 + 0.5f);
        return combineColorAlphaArgb(color, resolvedAlpha);
    }

    private static int toTextColor(int color) {
        // A color with an empty top byte, such as HOLOGRAM_COLOR, becomes fully opaque; any color
        // whose top byte is set passes through.
        return (color & 0xFF000000) == 0 ? 0xFF000000 | color : color;
    }

    /**
     * One ladder segment in hologram units before the roll is applied, with an RGBA color.
     */
    private record HologramLine(float x1, float y1, float x2, float y2, int color, float width) {
    }

    /**
     * One ladder label in hologram units before the roll is applied, with an ARGB color and the
     * same box and alignment meaning as drawText.
     */
    private record HologramText(float x, float y, float width, float height, byte align, int color, String text, float scale) {
    }
}
