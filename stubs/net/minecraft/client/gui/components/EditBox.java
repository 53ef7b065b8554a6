// Stand-in for Minecraft's EditBox: a one-line text field; typing edits at the end, Ctrl+A selects all, changes go to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean allSelected;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public boolean canConsumeInput() {
        return isFocused() && active;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only characters below space are refused here, and text is only ever added at the end,
        // whereas Minecraft's EditBox also refuses characters not allowed in chat and inserts at
        // the cursor.
        if (!isFocused() || !active || codePoint < ' ') {
            return false;
        }
        String base = allSelected ? "" : value;
        allSelected = false;
        if (base.length() < maxLength) {
            setValue(base + codePoint);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only focus is checked, so Backspace still edits an inactive box, while Minecraft's
        // EditBox ignores keys whenever it cannot take input.
        if (!isFocused()) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_A && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            allSelected = true;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            setValue(allSelected || value.isEmpty() ? "" : value.substring(0, value.length() - 1));
            allSelected = false;
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A plain black box with no border, cursor or scrolling, unlike Minecraft's sprite-drawn
        // field with its blinking cursor.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.drawString(font, value, getX() + 2, getY() + 1, 0xE0E0E0, true);
    }
}
