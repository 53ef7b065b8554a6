/*
 * Holds per-key input bindings for keys 0 up to VsswInputState.KEY_LENGTH in a LinkedHashMap and
 * keeps each binding's kind consistent with its key. fillMissingFrom merges in defaults and then
 * calls normalizeActionTypes, which rewrites every binding's isBoolean from its key.
 * syncVelocityMode pushes one velocity-mode flag onto every mouse-movement binding. CustomBind
 * describes one binding: its source type, device id, code, and clamped mouse-speed and deadzone
 * settings.
 */
package net.mellalor.space_war_aeronautics.input;

import java.util.LinkedHashMap;

public final class VsswKeyConfigData {
    public LinkedHashMap<Integer, CustomBind> binds = new LinkedHashMap<>();

    /**
     * Visits keys 0 to KEY_LENGTH-1 in ascending order. putIfAbsent also replaces a key that is
     * currently mapped to null. If the defaults lack a key, that key is stored with a null value,
     * so afterwards every key in range is present.
     */
    public void fillMissingFrom(VsswKeyConfigData defaultConfig) {
        for (int key = 0; key < VsswInputState.KEY_LENGTH; key++) {
            binds.putIfAbsent(key, defaultConfig.binds.get(key));
        }
        // Runs after the merge so that copied defaults get their isBoolean set from the key they
        // now sit under.
        normalizeActionTypes();
    }

    public void normalizeActionTypes() {
        binds.forEach((key, bind) -> applyInputKind(key, bind));
    }

    /**
     * Keys below FLOAT_COUNT are analog and keys at or above it are boolean. This overrides
     * whatever value the CustomBind constructor set. Null bindings are skipped.
     */
    public static void applyInputKind(int key, CustomBind bind) {
        if (bind != null) {
            bind.isBoolean = key >= VsswInputState.FLOAT_COUNT;
        }
    }

    public void syncVelocityMode(boolean velocityMode) {
        binds.forEach((key, bind) -> {
            if (bind != null && bind.isMouseMovement()) {
                bind.setVelocityMode(velocityMode);
            }
        });
    }

    public enum InputType {
        MOUSE_MOVEMENT_X,
        MOUSE_MOVEMENT_NX,
        MOUSE_MOVEMENT_Y,
        MOUSE_MOVEMENT_NY,
        KEYBOARD,
        MOUSE_CLICK,
        MOUSE_SCROLL,
        GAMEPAD_BUTTON,
        GAMEPAD_HAT,
        GAMEPAD_AXIS,
        GAMEPAD_AXIS_NEGATIVE
    }

    public static final class CustomBind {
        public InputType type;
        /**
         * -1 means no device; only the joystick-style constructors set it.
         */
        public int jid = -1;
        public int code;
        public boolean isBoolean;
        /**
         * Defaults to 1. It is signed, so a negative value keeps its sign through setMouseSpeed.
         */
        private float mouseSpeed = 1;
        private boolean velocityMode;
        private float minDeadzone;
        private float maxDeadzone = 1;

        public CustomBind() {
        }

        public CustomBind(InputType type, int code) {
            this.type = type;
            this.code = code;
            this.isBoolean = true;
        }

        public CustomBind(InputType type, float value, boolean velocityMode) {
            this.type = type;
            this.mouseSpeed = value;
            this.velocityMode = velocityMode;
            this.isBoolean = false;
        }

        public CustomBind(InputType type, int jid, int code) {
            this.type = type;
            this.jid = jid;
            this.code = code;
            this.isBoolean = true;
        }

        public CustomBind(InputType type, int jid, int code, float minDeadzone, float maxDeadzone) {
            this.type = type;
            this.jid = jid;
            this.code = code;
            this.minDeadzone = minDeadzone;
            this.maxDeadzone = maxDeadzone;
            this.isBoolean = false;
        }

        public boolean isMouseMovement() {
            return this.type == InputType.MOUSE_MOVEMENT_X || this.type == InputType.MOUSE_MOVEMENT_NX
                    || this.type == InputType.MOUSE_MOVEMENT_Y || this.type == InputType.MOUSE_MOVEMENT_NY;
        }

        public boolean hasDeadzoneOptions() {
            return this.type == InputType.GAMEPAD_AXIS || this.type == InputType.GAMEPAD_AXIS_NEGATIVE;
        }

        public float getMouseSpeed() {
            return this.mouseSpeed;
        }

        public void setMouseSpeed(float mouseSpeed) {
            // Keeps the sign but raises the magnitude to at least 0.05. For example 0.01 becomes
            // 0.05, -0.02 becomes -0.05, and 2 stays 2.
            this.mouseSpeed = Math.copySign(Math.max(0.05f, Math.abs(mouseSpeed)), mouseSpeed);
        }

        public boolean isVelocityMode() {
            return this.velocityMode;
        }

        public void setVelocityMode(boolean velocityMode) {
            this.velocityMode = velocityMode;
        }

        public float getMinDeadzone() {
            return this.minDeadzone;
        }

        /**
         * Clamps the value to at least -1. Returns true only if the stored value is above -1, so
         * -3 is stored as -1 and returns false.
         */
        public boolean setMinDeadzone(float minDeadzone) {
            this.minDeadzone = Math.max(-1, minDeadzone);
            return this.minDeadzone > -1;
        }

        public float getMaxDeadzone() {
            return this.maxDeadzone;
        }

        /**
         * Clamps the value to at most 1. Returns true only if the stored value is below 1, so 1.5
         * is stored as 1 and returns false.
         */
        public boolean setMaxDeadzone(float maxDeadzone) {
            this.maxDeadzone = Math.min(1, maxDeadzone);
            return this.maxDeadzone < 1;
        }
    }

}
