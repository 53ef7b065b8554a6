/*
 * Holds one sample of seat inputs by index: the first FLOAT_COUNT (16) slots are analog floats in
 * 0..1, the rest are booleans, in the order of KEY_NAMES. Static GLFW helpers turn cursor movement
 * and joystick axes, buttons and hats into 0..1 values. getPacket builds a payload from a change
 * mask against the previous sample, a mask of all pressed booleans and a copy of the floats. Mouse
 * tracking uses static fields, so every instance shares it.
 */
package net.mellalor.space_war_aeronautics.input;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;

import org.lwjgl.glfw.GLFW;

public final class VsswInputState {
    /**
     * Indices 0..15, FORWARD through COUPLED, are float slots, and 16 onward are booleans.
     * KEY_NAMES has 51 entries, so all indices fit the 64-bit masks.
     */
    public static final byte FORWARD = 0, BACKWARD = 1, LEFT = 2, RIGHT = 3, UP = 4, DOWN = 5, ROLL_LEFT = 6, ROLL_RIGHT = 7, YAW_LEFT = 8, YAW_RIGHT = 9, PITCH_UP = 10, PITCH_DOWN = 11, FIRE = 12, MISSILE = 13, BURNER_MODE = 14, COUPLED = 15, AUTO_LEVEL = 16, BACK = 17, DISTRIBUTED_LOCKING = 18, SWITCH_RADAR = 19, SWITCH_TARGET_NEXT = 20, SWITCH_TARGET_PREV = 21, THRUSTER_UP = 22, THRUSTER_DOWN = 23, START_CONTROL = 24, ZOOM_IN = 25, ZOOM_OUT = 26, PREV_GUN_LEVEL = 27, NEXT_GUN_LEVEL = 28, ENGINE_ON = 29, LOCKED_MODE = 30, RED_STONE_OUTPUT_0 = 31;
    public static final String[] KEY_NAMES = new String[]{
            "key.space_war_aeronautics.move_forward", "key.space_war_aeronautics.move_backward", "key.space_war_aeronautics.move_left", "key.space_war_aeronautics.move_right", "key.space_war_aeronautics.move_up", "key.space_war_aeronautics.move_down", "key.space_war_aeronautics.roll_left", "key.space_war_aeronautics.roll_right", "key.space_war_aeronautics.yaw_left",
            "key.space_war_aeronautics.yaw_right", "key.space_war_aeronautics.pitch_up", "key.space_war_aeronautics.pitch_down", "key.space_war_aeronautics.fire", "key.space_war_aeronautics.missile", "key.space_war_aeronautics.burner_mode",
            "key.space_war_aeronautics.coupled", "key.space_war_aeronautics.auto_level", "key.space_war_aeronautics.back", "key.space_war_aeronautics.distributed_locking", "key.space_war_aeronautics.switch_radar",
            "key.space_war_aeronautics.switch_target_next", "key.space_war_aeronautics.switch_target_prev", "key.space_war_aeronautics.thruster_up", "key.space_war_aeronautics.thruster_down", "key.space_war_aeronautics.start_control",
            "key.space_war_aeronautics.zoom_in", "key.space_war_aeronautics.zoom_out", "key.space_war_aeronautics.prev_gun_level", "key.space_war_aeronautics.next_gun_level", "key.space_war_aeronautics.engine_on",
            "key.space_war_aeronautics.locked_mode", "key.space_war_aeronautics.red_stone_output_0", "key.space_war_aeronautics.red_stone_output_1", "key.space_war_aeronautics.red_stone_output_2", "key.space_war_aeronautics.red_stone_output_3",
            "key.space_war_aeronautics.red_stone_output_4", "key.space_war_aeronautics.red_stone_output_5", "key.space_war_aeronautics.red_stone_output_6", "key.space_war_aeronautics.red_stone_output_7", "key.space_war_aeronautics.red_stone_output_8",
            "key.space_war_aeronautics.red_stone_output_9", "key.space_war_aeronautics.red_stone_output_10", "key.space_war_aeronautics.red_stone_output_11", "key.space_war_aeronautics.red_stone_output_12", "key.space_war_aeronautics.red_stone_output_13",
            "key.space_war_aeronautics.red_stone_output_14", "key.space_war_aeronautics.red_stone_output_15", "key.space_war_aeronautics.red_stone_output_16", "key.space_war_aeronautics.red_stone_output_17", "key.space_war_aeronautics.red_stone_output_18",
            "key.space_war_aeronautics.red_stone_output_19"
    };
    /**
     * Strips the prefix, so "key.space_war_aeronautics.fire" becomes "fire".
     */
    public static final String[] KEY_NAMES_FOR_SCRIPT = createScriptNames();
    public static final byte FLOAT_COUNT = 16;
    public static final int KEY_LENGTH = KEY_NAMES.length;

    /**
     * Static state shared by every caller; lastMousePos stays null until the first sample or
     * resetMouseTracking.
     */
    private static double[] lastMousePos = null;
    private static double[] lastMouseOutput = {0, 0};
    private static long lastMouseTime = System.currentTimeMillis();

    private final float[] floats = new float[FLOAT_COUNT];
    private final boolean[] booleans = new boolean[KEY_LENGTH];
    /**
     * scrollIndex marks a pending scroll pulse, and scrollOver marks the slot to clear on the
     * following sample; -1 means none.
     */
    private int scrollIndex = -1, scrollOver = -1;

    public static String[] createScriptNames() {
        String[] names = new String[KEY_NAMES.length];
        for(int i = 0; i < KEY_NAMES.length; i++) {
            names[i] = KEY_NAMES[i].replace("key.space_war_aeronautics.", "");
        }
        return names;
    }

    public ControlSeatInputPayload getInitPacket(BlockPos blockPos) { return ControlSeatInputPayload.reset(blockPos); }

    /**
     * Sets one bit per changed slot. For example FORWARD going from 0 to 0.5 sets bit 0, and
     * toggling START_CONTROL sets bit 24.
     */
    public ControlSeatInputPayload getPacket(BlockPos blockPos, float[] lastFloats, boolean[] lastBooleans) {
        long mask = 0;
        for(int i = 0; i < KEY_LENGTH; i++) {
            if(i < FLOAT_COUNT) {
                if(Float.compare(floats[i], lastFloats[i]) != 0) mask |= 1L << i;
            } else {
                if(booleans[i] != lastBooleans[i]) mask |= 1L << i;
            }
        }
        // A null result means nothing changed, and the caller then skips sending.
        if(mask == 0L) return null;
        return new ControlSeatInputPayload(blockPos, mask, this.packButtonMask(), this.getFloats());
    }

    /**
     * Queues a one-sample pulse for the index, applied the next time setInput writes that slot.
     */
    public void pullScroll(int index) { scrollIndex = index; }

    public float[] getFloats() {
        float[] result = new float[FLOAT_COUNT];
        System.arraycopy(floats, 0, result, 0, FLOAT_COUNT);
        return result;
    }

    public boolean[] getBools() {
        boolean[] result = new boolean[KEY_LENGTH];
        System.arraycopy(booleans, 0, result, 0, KEY_LENGTH);
        return result;
    }

    /**
     * Bit i is set for each true boolean; float slots never set booleans through setInput.
     */
    private long packButtonMask() {
        long mask = 0L;
        for(int i = 0; i < booleans.length && i < 64; i++) if(booleans[i]) mask |= 1L << i;
        return mask;
    }

    /**
     * Only boolean slots from FLOAT_COUNT up are cleared, since setInput writes booleans only
     * there.
     */
    public void reset() {
        for(int i = 0; i < FLOAT_COUNT; i++) floats[i] = 0f;
        for(int i = FLOAT_COUNT; i < KEY_LENGTH; i++) booleans[i] = false;
    }

    public void setInput(int index, float value) {
        // For example 1.3 becomes 1 and -0.2 becomes 0.
        if(index < FLOAT_COUNT) floats[index] = Math.max(0f, Math.min(1f, value));
        else booleans[index] = value > 0f;
        this.consumeScrollIfNeeded(index);
    }

    /**
     * Trace: on the sample where index equals scrollIndex the slot is forced to 1 and scrollOver
     * is set. On the next sample it is forced to 0 even if its bound key reads pressed, and then
     * scrollOver is cleared.
     */
    private void consumeScrollIfNeeded(int index) {
        if(index == scrollIndex) {
            if(index < FLOAT_COUNT) floats[index] = 1f;
            else booleans[index] = true;
            scrollOver = index; scrollIndex = -1;
        } else if(index == scrollOver) {
            if(index < FLOAT_COUNT) floats[index] = 0f;
            else booleans[index] = false;
            scrollOver = -1;
        }
    }

    /**
     * Rebases on the current cursor and zeroes the accumulated position output, so the next sample
     * starts without a jump.
     */
    public static void resetMouseTracking() {
        lastMousePos = readMousePos();
        lastMouseOutput = new double[]{0, 0};
        lastMouseTime = System.currentTimeMillis();
    }

    public static double[] sampleMouseMapping(boolean velocityMode, float mouseSpeed) {
        Minecraft minecraft = Minecraft.getInstance();
        if(minecraft.getWindow() == null) return new double[]{0, 0};
        double[] mousePos = readMousePos();
        // The first call only seeds the baseline and returns 0,0.
        if(lastMousePos == null) { lastMousePos = mousePos; lastMouseTime = System.currentTimeMillis(); return new double[]{0, 0}; }
        long now = System.currentTimeMillis();
        double dx = mousePos[0] - lastMousePos[0], dy = mousePos[1] - lastMousePos[1];
        // The baseline moves only when more than 7 ms have passed since its last move; calls
        // within that window measure from the same older baseline.
        if(now - lastMouseTime > 7L) { lastMousePos = mousePos; lastMouseTime = now; }
        // The speed's sign is ignored and it is floored at 0.05, which keeps the divisor below
        // finite.
        final double safeMouseSpeed = Math.max(0.05, Math.abs(mouseSpeed));
        // Velocity mode: 5 px at speed 1 gives 0.5, and 20 px clamps to 1.
        if(velocityMode) return new double[]{clamp(dx / 10.0 * safeMouseSpeed, -1, 1), clamp(dy / 10.0 * safeMouseSpeed, -1, 1)};
        // Position mode integrates movement: at speed 1, 400 px spans the full range, so 100 px
        // adds 0.25, and the output holds until the mouse moves back.
        double maxDistance = 400.0 / safeMouseSpeed;
        double xResult = clamp(lastMouseOutput[0] + dx / maxDistance, -1, 1), yResult = clamp(lastMouseOutput[1] + dy / maxDistance, -1, 1);
        lastMouseOutput = new double[]{xResult, yResult};
        // A clone is returned so callers cannot alter the stored output.
        return lastMouseOutput.clone();
    }

    public static float sampleRawAxis(VsswKeyConfigData.CustomBind bind) {
        // An absent joystick, a null axis buffer or an out-of-range code all read as 0.
        if (bind == null || bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) {
            return 0f;
        }
        FloatBuffer axes = GLFW.glfwGetJoystickAxes(bind.jid);
        return axes == null || bind.code < 0 || bind.code >= axes.limit() ? 0f : axes.get(bind.code);
    }

    public static float mapGamepadAxis(VsswKeyConfigData.CustomBind bind, float rawValue) {
        // The lower deadzone is capped at 0.99 and the upper one kept at least 0.01 above it. With
        // min 0.1 and max 0.9, a raw 0.5 maps to 0.4/0.8 = 0.5, a raw 0.05 gives 0, and a raw 0.95
        // clamps to 1.
        float min = Math.min(Math.abs(bind.getMinDeadzone()), 0.99f);
        float max = Math.max(min + 0.01f, Math.abs(bind.getMaxDeadzone()));
        if(rawValue <= min) return 0f;
        return clamp((rawValue - min) / (max - min), 0f, 1f);
    }

    public static float sampleGamepadButton(VsswKeyConfigData.CustomBind bind) {
        if(bind == null || bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) return 0f;
        ByteBuffer buttons = GLFW.glfwGetJoystickButtons(bind.jid);
        return buttons == null || bind.code < 0 || bind.code >= buttons.limit() ? 0f : (buttons.get(bind.code) == GLFW.GLFW_PRESS ? 1f : 0f);
    }

    public static float sampleGamepadHat(VsswKeyConfigData.CustomBind bind) {
        if(bind == null || bind.jid < 0 || !GLFW.glfwJoystickPresent(bind.jid)) return 0f;
        ByteBuffer hats = GLFW.glfwGetJoystickHats(bind.jid);
        // Any direction other than centered counts as pressed; the code selects the hat, not a
        // direction.
        return hats == null || bind.code < 0 || bind.code >= hats.limit() ? 0f : (hats.get(bind.code) == GLFW.GLFW_HAT_CENTERED ? 0f : 1f);
    }

    /**
     * Reads the cursor position in window coordinates for the focused game window.
     */
    private static double[] readMousePos() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        double[] xPos = new double[1], yPos = new double[1];
        GLFW.glfwGetCursorPos(window, xPos, yPos);
        return new double[]{xPos[0], yPos[0]};
    }

    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
    private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
