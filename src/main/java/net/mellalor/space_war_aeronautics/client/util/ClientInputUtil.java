/*
 * Static helpers that turn a CustomBind into a readable label and into a live reading between 0
 * and 1 polled from GLFW. describeBind builds labels with keyName and mouseButtonName. sampleBind
 * dispatches on the bind type to a per-device sampler, clamps the result, and snaps boolean binds
 * to 0 or 1. Gamepad samplers check that the joystick is present and that the index is in range,
 * and read 0 otherwise; axis readings pass through the deadzone remap in mapAxisValue. Nothing is
 * cached, so every call queries GLFW again.
 */
package net.mellalor.space_war_aeronautics.client.util;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.input.VsswKeyConfigData;

import org.lwjgl.glfw.GLFW;

public final class ClientInputUtil {
    private ClientInputUtil() {
    }

    public static Component describeBind(VsswKeyConfigData.CustomBind bind) {
        if (bind == null || bind.type == null) {
            return Component.translatable("gui.space_war_aeronautics.key_config.unbound");
        }

        // A switch expression over the enum with no default must name every constant, so adding a
        // bind type fails to compile until a label is added here.
        return switch (bind.type) {
            case KEYBOARD -> Component.literal(keyName(bind.code));
            case MOUSE_CLICK -> Component.literal(mouseButtonName(bind.code));
            // Only a positive code counts as wheel up; 0 and negative codes are labelled down.
            case MOUSE_SCROLL -> Component.literal(bind.code > 0 ? "Mouse Wheel Up" : "Mouse Wheel Down");
            case MOUSE_MOVEMENT_X -> Component.literal("Mouse Move +X");
            case MOUSE_MOVEMENT_NX -> Component.literal("Mouse Move -X");
            case MOUSE_MOVEMENT_Y -> Component.literal("Mouse Move +Y");
            case MOUSE_MOVEMENT_NY -> Component.literal("Mouse Move -Y");
            case GAMEPAD_BUTTON -> Component.literal("Gamepad " + bind.jid + " Button " + bind.code);
            case GAMEPAD_HAT -> Component.literal("Gamepad " + bind.jid + " Hat " + bind.code);
            // The direction is carried by the bind type, and code is the axis index.
            case GAMEPAD_AXIS -> Component.literal("Gamepad " + bind.jid + " Axis +" + bind.code);
            case GAMEPAD_AXIS_NEGATIVE -> Component.literal("Gamepad " + bind.jid + " Axis -" + bind.code);
        };
    }

    public static String keyName(int keyCode) {
        // Scancode 0 makes GLFW look up the name by key code. It gives a layout-dependent name
        // only for printable keys and null for the rest, and the name is uppercased, so "a" shows
        // as "A".
        String glfwName = GLFW.glfwGetKeyName(keyCode, 0);
        if (glfwName != null && !glfwName.isBlank()) {
            return glfwName.toUpperCase();
        }

        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_ESCAPE -> "Escape";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            case GLFW.GLFW_KEY_KP_0 -> "Numpad 0";
            case GLFW.GLFW_KEY_KP_1 -> "Numpad 1";
            case GLFW.GLFW_KEY_KP_2 -> "Numpad 2";
            case GLFW.GLFW_KEY_KP_3 -> "Numpad 3";
            case GLFW.GLFW_KEY_KP_4 -> "Numpad 4";
            case GLFW.GLFW_KEY_KP_5 -> "Numpad 5";
            case GLFW.GLFW_KEY_KP_6 -> "Numpad 6";
            case GLFW.GLFW_KEY_KP_7 -> "Numpad 7";
            case GLFW.GLFW_KEY_KP_8 -> "Numpad 8";
            case GLFW.GLFW_KEY_KP_9 -> "Numpad 9";
            case GLFW.GLFW_KEY_KP_ADD -> "Numpad +";
            case GLFW.GLFW_KEY_KP_SUBTRACT -> "Numpad -";
            case GLFW.GLFW_KEY_KP_MULTIPLY -> "Numpad *";
            case GLFW.GLFW_KEY_KP_DIVIDE -> "Numpad /";
            case GLFW.GLFW_KEY_KP_ENTER -> "Numpad Enter";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
            // Keys that have neither a GLFW name nor an entry here are shown by their numeric
            // code.
            default -> "Key " + keyCode;
        };
    }

    public static String mouseButtonName(int button) {
        return switch (button) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "Mouse Left";
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "Mouse Right";
            case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "Mouse Middle";
            default -> "Mouse Button " + button;
        };
    }

    public static float sampleBind(long window, VsswKeyConfigData.CustomBind bind, double mouseDeltaX, double mouseDeltaY) {
        if (bind == null || bind.type == null) {
            return 0;
        }

        float value = switch (bind.type) {
            case KEYBOARD -> GLFW.glfwGetKey(window, bind.code) == GLFW.GLFW_PRESS ? 1.0F : 0.0F;
            case MOUSE_CLICK -> GLFW.glfwGetMouseButton(window, bind.code) == GLFW.GLFW_PRESS ? 1.0F : 0.0F;
            // Scroll has no held state that can be polled, so it always reads 0 here.
            case MOUSE_SCROLL -> 0.0F;
            case MOUSE_MOVEMENT_X -> sampleMouseMovement(window, bind, mouseDeltaX, mouseDeltaY, true, false);
            case MOUSE_MOVEMENT_NX -> sampleMouseMovement(window, bind, mouseDeltaX, mouseDeltaY, true, true);
            case MOUSE_MOVEMENT_Y -> sampleMouseMovement(window, bind, mouseDeltaX, mouseDeltaY, false, false);
            case MOUSE_MOVEMENT_NY -> sampleMouseMovement(window, bind, mouseDeltaX, mouseDeltaY, false, true);
            case GAMEPAD_BUTTON -> sampleGamepadButton(bind);
            case GAMEPAD_HAT -> sampleGamepadHat(bind);
            case GAMEPAD_AXIS -> mapAxisValue(bind, sampleRawAxis(bind));
            // The raw value is negated before mapping, so pushing the axis toward its negative end
            // reads as a positive value. For example, raw −0.6 becomes 0.6.
            case GAMEPAD_AXIS_NEGATIVE -> mapAxisValue(bind, -sampleRawAxis(bind));
        };

        float finalValue = clamp(value, 0.0F, 1.0F);
        // A boolean bind reads 1 for any positive value, so even 0.02 becomes 1.
        return bind.isBoolean ? (finalValue > 0 ? 1.0F : 0.0F) : finalValue;
    }

    public static float sampleRawAxis(VsswKeyConfigData.CustomBind bind) {
        // A negative jid or a disconnected joystick reads 0 instead of being queried.
        if (bind == null || bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) {
            return 0.0F;
        }

        FloatBuffer axes = GLFW.glfwGetJoystickAxes(bind.jid);
        // An axis index outside the returned buffer reads 0.
        return axes != null && bind.code >= 0 && bind.code < axes.limit() ? axes.get(bind.code) : 0.0F;
    }

    public static float mapAxisValue(VsswKeyConfigData.CustomBind bind, float rawValue) {
        // abs lets negative settings act as positive ones. The minimum is capped at 0.99 and the
        // maximum kept at least 0.01 above it, so the divisor is never zero. For example, min 0.1
        // and max 0.9: raw 0.5 gives 0.4 / 0.8 = 0.5, and raw 0.05 gives 0.
        float min = Math.min(Math.abs(bind.getMinDeadzone()), 0.99F);
        float max = Math.max(min + 0.01F, Math.abs(bind.getMaxDeadzone()));
        if (rawValue <= min) {
            return 0.0F;
        }

        return clamp((rawValue - min) / (max - min), 0.0F, 1.0F);
    }

    public static String formatInput(float value) {
        // Three decimals using the default locale, so the decimal separator can be a comma.
        return String.format("%.3f", value);
    }

    private static float sampleGamepadButton(VsswKeyConfigData.CustomBind bind) {
        if (bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) {
            return 0.0F;
        }

        ByteBuffer buttons = GLFW.glfwGetJoystickButtons(bind.jid);
        // Reads 1 only when the button is pressed; a missing buffer or an index out of range reads
        // 0.
        return buttons != null && bind.code >= 0 && bind.code < buttons.limit()
                ? buttons.get(bind.code) == GLFW.GLFW_PRESS ? 1.0F : 0.0F
                : 0.0F;
    }

    // Velocity mode scales the frame's mouse delta; position mode measures the cursor's distance from the window centre.
    private static float sampleMouseMovement(long window, VsswKeyConfigData.CustomBind bind, double mouseDeltaX, double mouseDeltaY, boolean xAxis, boolean negative) {
        double signedValue;
        if (bind.isVelocityMode()) {
            double delta = xAxis ? mouseDeltaX : mouseDeltaY;
            // For example, a 5 px delta at speed 1 gives 0.5, and a 20 px delta gives 2, which
            // sampleBind later clamps to 1.
            signedValue = (delta / 10.0) * bind.getMouseSpeed();
        } else {
            double[] x = new double[1];
            double[] y = new double[1];
            int[] width = new int[1];
            int[] height = new int[1];
            // GLFW reports the cursor relative to the window's content area in screen coordinates,
            // which matches the units of glfwGetWindowSize.
            GLFW.glfwGetCursorPos(window, x, y);
            GLFW.glfwGetWindowSize(window, width, height);

            double center = xAxis ? width[0] / 2.0 : height[0] / 2.0;
            double position = xAxis ? x[0] : y[0];
            // Speed shrinks the distance needed for a full reading. For example, speed 1 needs 400
            // px and speed 2 needs 200 px. The 0.05 floor caps the distance at 8000 px and
            // prevents division by zero.
            double maxDistance = 400.0 / Math.max(0.05, Math.abs(bind.getMouseSpeed()));
            signedValue = (position - center) / maxDistance;
        }

        double directionalValue = negative ? -signedValue : signedValue;
        // Only movement in the bound direction counts, and the opposite direction reads 0.
        return (float) Math.max(0.0, directionalValue);
    }

    private static float sampleGamepadHat(VsswKeyConfigData.CustomBind bind) {
        if (bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) {
            return 0.0F;
        }

        ByteBuffer hats = GLFW.glfwGetJoystickHats(bind.jid);
        return hats != null && bind.code >= 0 && bind.code < hats.limit()
                ? hats.get(bind.code) == GLFW.GLFW_HAT_CENTERED ? 0.0F : 1.0F
                : 0.0F;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

}
