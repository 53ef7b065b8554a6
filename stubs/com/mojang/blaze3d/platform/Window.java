// Stand-in for Blaze3D's Window: a real GLFW window (no graphics API) on the X display.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long window;
    private final int width;
    private final int height;

    public Window(int width, int height, String title) {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start: is DISPLAY set to a running X server?");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.window = GLFW.glfwCreateWindow(width, height, title, 0, 0);
        if (window == 0) {
            throw new IllegalStateException("GLFW could not open the window");
        }
        this.width = width;
        this.height = height;
    }

    public long getWindow() {
        return window;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The GUI is drawn at scale 1, so its size is the window's. */
    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
