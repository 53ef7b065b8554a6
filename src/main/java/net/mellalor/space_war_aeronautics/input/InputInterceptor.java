/*
 * Takes over the client window's GLFW key, cursor, mouse-button and scroll callbacks and forwards
 * each event to the callback it replaced unless input is blocked. When the interceptor stops, the
 * replaced callbacks are put back. start and stop do their work on the client thread and block the
 * caller until it finishes. start always calls stop first, so takeOver records the game's own
 * callbacks rather than these interceptors. The interceptor lambdas share their state through the
 * static flags, which toggleLock and left Alt change while it runs. Scroll events are also matched
 * against the binds in configData and reported to inputState, whether or not input is blocked.
 */
package net.mellalor.space_war_aeronautics.input;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallbackI;
import org.lwjgl.glfw.GLFWKeyCallbackI;
import org.lwjgl.glfw.GLFWMouseButtonCallbackI;
import org.lwjgl.glfw.GLFWScrollCallbackI;

public final class InputInterceptor {
    /**
     * While true, key, mouse-button and scroll events stop reaching the game, except F5.
     * toggleLock flips it and stop clears it.
     */
    public static boolean isInputBlocked = false;
    /**
     * While input is blocked, true makes the cursor interceptor swallow cursor movement. Holding
     * left Alt sets it to false, so the cursor goes back to the game.
     */
    public static boolean isMouseUsing = false;
    /**
     * True when the config passed to start has at least one mouse-movement bind. isMouseUsing
     * returns to this value when left Alt is released.
     */
    public static boolean isMouseUsingInConfigData = false;
    public static SeatInputThread inputThread;
    private static long windowHandle;
    /**
     * These hold the callbacks that were installed before takeOver. They are null if none was
     * installed, or after releaseInput.
     */
    private static GLFWKeyCallbackI originalKeyCallback;
    private static GLFWCursorPosCallbackI originalCursorCallback;
    private static GLFWMouseButtonCallbackI originalMouseButtonCallback;
    private static GLFWScrollCallbackI originalScrollCallback;
    private static VsswInputState inputState;
    private static VsswKeyConfigData configData;

    private InputInterceptor() {
    }

    /**
     * An exception thrown inside the action reaches the caller unchanged when start runs on the
     * client thread. From any other thread it arrives wrapped in a RuntimeException.
     */
    public static void start(VsswKeyConfigData activeConfigData, VsswInputState requestedInputState) {
        runOnClientThreadAndWait(() -> {
            // Here we are already on the client thread, so this nested call runs inline instead of
            // queueing and waiting on itself.
            stop();
            configData = activeConfigData;
            inputState = requestedInputState;
            isMouseUsingInConfigData = false;
            // Null binds are skipped, and the scan ends at the first mouse-movement bind.
            for (Map.Entry<Integer, VsswKeyConfigData.CustomBind> entry : activeConfigData.binds.entrySet()) {
                VsswKeyConfigData.CustomBind bind = entry.getValue();
                if (bind == null) {
                    continue;
                }

                if (bind.isMouseMovement()) {
                    isMouseUsingInConfigData = true;
                    break;
                }
            }

            isMouseUsing = isMouseUsingInConfigData;
            windowHandle = Minecraft.getInstance().getWindow().getWindow();
            takeOver();
        });
    }

    public static void reloadConfig() {
        if (inputThread != null && inputThread.isAlive()) {
            inputThread.loadLastConfig();
        }
        // This replaces only configData. isMouseUsingInConfigData is computed in start and stays
        // as it was.
        configData = KeyConfigManager.getActiveConfig();
    }


    public static void stop() {
        runOnClientThreadAndWait(() -> {
            isInputBlocked = false;
            inputThread = null;
            releaseInput();
        });
    }

    public static void toggleLock() {
        isInputBlocked = !isInputBlocked;
    }

    private static void takeOver() {
        // Each GLFW setter returns the callback it replaced. That callback is kept so events can
        // be forwarded to it and restored later.
        originalKeyCallback = GLFW.glfwSetKeyCallback(windowHandle, KEY_INTERCEPTOR);
        originalCursorCallback = GLFW.glfwSetCursorPosCallback(windowHandle, MOUSE_INTERCEPTOR);
        originalMouseButtonCallback = GLFW.glfwSetMouseButtonCallback(windowHandle, MOUSE_BUTTON_INTERCEPTOR);
        originalScrollCallback = GLFW.glfwSetScrollCallback(windowHandle, SCROLL_INTERCEPTOR);

        // Release everything still held so the game doesn't keep keys or buttons stuck down
        if (originalKeyCallback != null) {
            // This range covers GLFW key codes from space up to menu. Each key still down gets a
            // synthetic release with scancode 0 and no modifiers.
            for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_MENU; key++) {
                if (GLFW.glfwGetKey(windowHandle, key) == GLFW.GLFW_PRESS) {
                    originalKeyCallback.invoke(windowHandle, key, 0, GLFW.GLFW_RELEASE, 0);
                }
            }
        }

        if (originalMouseButtonCallback != null) {
            for (int button = GLFW.GLFW_MOUSE_BUTTON_1; button <= GLFW.GLFW_MOUSE_BUTTON_8; button++) {
                if (GLFW.glfwGetMouseButton(windowHandle, button) == GLFW.GLFW_PRESS) {
                    originalMouseButtonCallback.invoke(windowHandle, button, GLFW.GLFW_RELEASE, 0);
                }
            }
        }
    }

    private static void releaseInput() {
        // Left and right button releases go to the game before its callbacks are restored, so
        // neither button stays pressed once control returns.
        if (originalMouseButtonCallback != null && MOUSE_BUTTON_INTERCEPTOR != originalMouseButtonCallback) {
            originalMouseButtonCallback.invoke(windowHandle, GLFW.GLFW_MOUSE_BUTTON_1, GLFW.GLFW_RELEASE, 0);
            originalMouseButtonCallback.invoke(windowHandle, GLFW.GLFW_MOUSE_BUTTON_2, GLFW.GLFW_RELEASE, 0);
        }

        if (originalCursorCallback != null) {
            GLFW.glfwSetCursorPosCallback(windowHandle, originalCursorCallback);
        }
        if (originalMouseButtonCallback != null) {
            GLFW.glfwSetMouseButtonCallback(windowHandle, originalMouseButtonCallback);
        }
        if (originalKeyCallback != null) {
            GLFW.glfwSetKeyCallback(windowHandle, originalKeyCallback);
        }
        if (originalScrollCallback != null) {
            GLFW.glfwSetScrollCallback(windowHandle, originalScrollCallback);
        }

        // With the fields cleared, a second stop restores nothing, and the interceptors forward
        // nothing if GLFW still calls them.
        originalCursorCallback = null;
        originalMouseButtonCallback = null;
        originalKeyCallback = null;
        originalScrollCallback = null;
    }

    /**
     * On the client thread the action runs directly. From any other thread it is queued with
     * Minecraft.execute, and the caller waits on a one-count latch. Any Throwable from the action
     * is stored and rethrown as a RuntimeException after the latch opens.
     */
    private static void runOnClientThreadAndWait(Runnable action) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isSameThread()) {
            action.run();
            return;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        minecraft.execute(() -> {
            try {
                action.run();
            } catch (Throwable throwable) {
                failure.set(throwable);
            } finally {
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException exception) {
            // The interrupt flag is set again before throwing, so callers further up can still see
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for client thread action", exception);
        }

        if (failure.get() != null) {
            throw new RuntimeException(failure.get());
        }
    }

    /**
     * While input is blocked, only F5 is forwarded. Left Alt is not forwarded, but it switches
     * mouse capture: pressing it hands the cursor back to the game, and releasing it restores
     * isMouseUsing and resets mouse tracking and the player's look direction.
     */
    private static final GLFWKeyCallbackI KEY_INTERCEPTOR = (window, key, scancode, action, mods) -> {
        if (!isInputBlocked || key == GLFW.GLFW_KEY_F5) {
            if (originalKeyCallback != null) {
                originalKeyCallback.invoke(window, key, scancode, action, mods);
            }
        }

        if (isInputBlocked && key == GLFW.GLFW_KEY_LEFT_ALT) {
            if (action == GLFW.GLFW_PRESS) {
                isMouseUsing = false;
            } else if (action == GLFW.GLFW_RELEASE) {
                isMouseUsing = isMouseUsingInConfigData;
                VsswInputState.resetMouseTracking();
                if (inputThread != null) {
                    inputThread.resetPlayerLookAt();
                }
            }
        }
    };

    private static final GLFWCursorPosCallbackI MOUSE_INTERCEPTOR = (window, xpos, ypos) -> {
        // The cursor is forwarded when input is not blocked, or when it is blocked but
        // isMouseUsing is false, for example while left Alt is held.
        if (!isInputBlocked || !isMouseUsing) {
            if (originalCursorCallback != null) {
                originalCursorCallback.invoke(window, xpos, ypos);
            }
        }
    };

    private static final GLFWMouseButtonCallbackI MOUSE_BUTTON_INTERCEPTOR = (window, button, action, mods) -> {
        if (!isInputBlocked) {
            if (originalMouseButtonCallback != null) {
                originalMouseButtonCallback.invoke(window, button, action, mods);
            }
        }
    };

    // 滚轮：拉取绑定到该滚动方向的动作，输入线程把它变为一次采样的脉冲
    private static final GLFWScrollCallbackI SCROLL_INTERCEPTOR = (window, xoffset, yoffset) -> {
        if (!isInputBlocked) {
            if (originalScrollCallback != null) {
                originalScrollCallback.invoke(window, xoffset, yoffset);
            }
        }

        // configData and inputState must have been set by start before any scroll arrives.
        // Example: yoffset -2.0 gives signum -1.0, which matches a MOUSE_SCROLL bind whose code is
        // -1.
        for (Map.Entry<Integer, VsswKeyConfigData.CustomBind> entry : configData.binds.entrySet()) {
            VsswKeyConfigData.CustomBind bind = entry.getValue();
            if (bind != null && bind.type == VsswKeyConfigData.InputType.MOUSE_SCROLL && bind.code == Math.signum(yoffset)) {
                inputState.pullScroll(entry.getKey());
            }
        }
    };
}
