/*
 * A modal screen that waits for one input, reports it as a binding to the callback and returns to
 * the parent screen. Keys, mouse buttons, scroll direction and a cursor move past a set distance
 * all count, while Escape and the Cancel button leave without reporting. Mouse movement is polled
 * each tick from GLFW against a position recorded on the first tick. The other inputs arrive
 * through the screen's event overrides, and every reporting path ends in capture.
 */
package net.mellalor.space_war_aeronautics.client.screen.config;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.input.VsswKeyConfigData;

import org.lwjgl.glfw.GLFW;

public final class KeyCaptureScreen extends Screen {
    /**
     * Distance in GLFW cursor units along either axis that counts as a deliberate movement.
     */
    private static final double MOUSE_MOVE_THRESHOLD = 12.0D;
    private final Screen parent;
    private final Component actionName;
    private final Consumer<VsswKeyConfigData.CustomBind> onCaptured;
    /**
     * Set on the first tick, so later ticks measure movement from where the cursor was when
     * polling began.
     */
    private boolean initializedMouse;
    private double initialMouseX;
    private double initialMouseY;

    public KeyCaptureScreen(
            Screen parent,
            Component actionName,
            Consumer<VsswKeyConfigData.CustomBind> onCaptured
    ) {
        super(Component.translatable("gui.space_war_aeronautics.key_config.capture_title"));
        this.parent = parent;
        this.actionName = actionName;
        this.onCaptured = onCaptured;
    }

    @Override
    protected void init() {
        // Cancel is the only widget, and it closes the screen without invoking the callback.
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.space_war_aeronautics.key_config.cancel"),
                        button -> minecraft.setScreen(parent)
                )
                .bounds(width / 2 - 60, height / 2 + 54, 120, 20)
                .build());
    }

    @Override
    public void tick() {
        // Without a client there is no window to read the cursor from.
        if (minecraft == null) {
            return;
        }

        long window = minecraft.getWindow().getWindow();
        double[] mouseX = new double[1];
        double[] mouseY = new double[1];
        // Reads the raw window cursor position, so the threshold is in window units, not
        // GUI-scaled ones.
        GLFW.glfwGetCursorPos(window, mouseX, mouseY);
        if (!initializedMouse) {
            initializedMouse = true;
            initialMouseX = mouseX[0];
            initialMouseY = mouseY[0];
            return;
        }

        double deltaX = mouseX[0] - initialMouseX;
        double deltaY = mouseY[0] - initialMouseY;
        if (Math.abs(deltaX) >= MOUSE_MOVE_THRESHOLD || Math.abs(deltaY) >= MOUSE_MOVE_THRESHOLD) {
            // The larger axis wins and ties go to Y. For example, a move of (15, −4) binds
            // MOUSE_MOVEMENT_X, and (5, −13) binds MOUSE_MOVEMENT_NY.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                capture(new VsswKeyConfigData.CustomBind(
                        deltaX > 0.0D ? VsswKeyConfigData.InputType.MOUSE_MOVEMENT_X : VsswKeyConfigData.InputType.MOUSE_MOVEMENT_NX,
                        1.0F,
                        false
                ));
            } else {
                capture(new VsswKeyConfigData.CustomBind(
                        deltaY > 0.0D ? VsswKeyConfigData.InputType.MOUSE_MOVEMENT_Y : VsswKeyConfigData.InputType.MOUSE_MOVEMENT_NY,
                        1.0F,
                        false
                ));
            }
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen, so it can never be bound. Every other key, modifiers
        // included, is captured by its GLFW key code.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            minecraft.setScreen(parent);
            return true;
        }

        capture(new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.KEYBOARD, keyCode));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The superclass handles the click first so the Cancel button still works. Clicks anywhere
        // else bind that mouse button.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        capture(new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_CLICK, button));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only vertical scroll binds, stored as +1 or −1. Purely horizontal scroll falls through
        // to the superclass.
        if (scrollY != 0.0D) {
            capture(new VsswKeyConfigData.CustomBind(
                    VsswKeyConfigData.InputType.MOUSE_SCROLL,
                    scrollY > 0.0D ? 1 : -1
            ));
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, height / 2 - 46, 0xFFFFFF);
        guiGraphics.drawCenteredString(font, actionName, width / 2, height / 2 - 20, 0xFFD27D);
        guiGraphics.drawCenteredString(
                font,
                Component.translatable("gui.space_war_aeronautics.key_config.capture_hint"),
                width / 2,
                height / 2 + 6,
                0xAAAAAA
        );
    }

    /**
     * The callback runs before the parent is shown again, so the parent is reinitialised after the
     * binding has been delivered.
     */
    private void capture(VsswKeyConfigData.CustomBind bind) {
        onCaptured.accept(bind);
        minecraft.setScreen(parent);
    }
}
