/*
 * A key-binding editor screen that lists every input slot as a row with a bind button, a clear
 * button, per-bind option fields and a live input meter. It takes the active config from
 * KeyConfigManager on init and edits that object directly. Any change (scrolling, rebinding,
 * clearing, resetting, a new status) clears all widgets and rebuilds them from the config and
 * scrollOffset, so no widget is ever patched in place. Each frame, render first updates the mouse
 * delta, then draws the row stripes, the widgets, and finally the labels and meters sampled
 * through ClientInputUtil. Save and Load open a KeyConfigFileScreen, and package-private methods
 * let code in this package read the edited config or replace it.
 */
package net.mellalor.space_war_aeronautics.client.screen.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.client.util.ClientInputUtil;
import net.mellalor.space_war_aeronautics.input.InputInterceptor;
import net.mellalor.space_war_aeronautics.input.KeyConfigManager;
import net.mellalor.space_war_aeronautics.input.VsswInputState;
import net.mellalor.space_war_aeronautics.input.VsswKeyConfigData;

public final class VsswConfigScreen extends Screen {
    private static final int ROW_HEIGHT = 20;
    /**
     * Rows begin 38 px below the top and the bottom 34 px hold the status line and the Save, Load
     * and Reset buttons; visibleRows divides the height left between them by ROW_HEIGHT.
     */
    private static final int HEADER_HEIGHT = 38;
    private static final int FOOTER_HEIGHT = 34;
    private static final int INPUT_BAR_WIDTH = 54;
    private static final int INPUT_BAR_HEIGHT = 7;

    /**
     * Index of the slot drawn in the first visible row; mouseScrolled keeps it within 0 to
     * KEY_LENGTH minus visibleRows, and it returns to 0 whenever the config is replaced.
     */
    private int scrollOffset = 0;
    private VsswKeyConfigData config;
    private Component statusMessage = Component.empty();
    /**
     * NaN means no earlier frame has been seen, so the first render reports a zero delta instead
     * of a jump from the origin.
     */
    private double lastMouseX = Double.NaN;
    private double lastMouseY = Double.NaN;
    private double mouseDeltaX;
    private double mouseDeltaY;

    public VsswConfigScreen() {
        super(Component.translatable("gui.space_war_aeronautics.key_config.title"));
    }

    @Override
    protected void init() {
        // The config has to be set before the rebuild, because every row's button label and option
        // fields read their values from it.
        this.config = KeyConfigManager.getActiveConfig();
        this.rebuildControlWidgets();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // This must run before anything is drawn, because drawInputState passes the delta to
        // velocity-mode mouse binds.
        this.updateMouseDelta(mouseX, mouseY);
        // Stripes go under the widgets and the labels and meters go over them, so this draw order
        // has to stay as it is.
        this.renderControlRowBackgrounds(guiGraphics);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderControlRowForegrounds(guiGraphics);
        // Title at y 14 and config file name at y 28 both sit inside the 38 px header.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
        guiGraphics.drawCenteredString(
                this.font,
                Component.translatable("gui.space_war_aeronautics.key_config.file", KeyConfigManager.getActiveConfigFile()),
                this.width / 2,
                28,
                0xAAAAAA
        );

        // Drawn 2 px into the footer, above the buttons that start at height minus 28.
        if (!this.statusMessage.getString().isEmpty()) {
            guiGraphics.drawCenteredString(this.font, this.statusMessage, this.width / 2, this.height - FOOTER_HEIGHT + 2, 0xFFD27D);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            int maxScroll = Math.max(0, VsswInputState.KEY_LENGTH - this.visibleRows());
            // Each wheel notch moves three rows, and scrolling up (positive scrollY) moves toward
            // slot 0. For example, with 20 slots and 8 visible rows maxScroll is 12, so one notch
            // down from offset 11 gives 14, which is clamped to 12.
            this.scrollOffset = Math.clamp(this.scrollOffset - (int) Math.signum(scrollY) * 3, 0, maxScroll);
            // Widgets are placed for specific slots, so they have to be rebuilt to follow the new
            // offset.
            this.rebuildControlWidgets();
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void renderControlRowBackgrounds(GuiGraphics guiGraphics) {
        int startX = this.contentStartX();
        int rowWidth = this.contentWidth(startX);
        int visibleRows = this.visibleRows();

        for (int row = 0; row < visibleRows; row++) {
            int index = row + this.scrollOffset;
            // Stops early when the remaining slots do not fill the visible rows.
            if (index >= VsswInputState.KEY_LENGTH) {
                break;
            }

            int y = HEADER_HEIGHT + row * ROW_HEIGHT;
            // Shading alternates by screen row, and the 0x66 alpha keeps the world behind visible.
            int color = row % 2 == 0 ? 0x66161616 : 0x66242424;
            guiGraphics.fill(startX - 6, y, startX + rowWidth + 6, y + ROW_HEIGHT - 2, color);
        }
    }

    private void renderControlRowForegrounds(GuiGraphics guiGraphics) {
        int startX = this.contentStartX();
        int visibleRows = this.visibleRows();

        for (int row = 0; row < visibleRows; row++) {
            int index = row + this.scrollOffset;
            if (index >= VsswInputState.KEY_LENGTH) {
                break;
            }

            int y = HEADER_HEIGHT + row * ROW_HEIGHT;
            // Columns relative to startX: label at 0, bind button at 74, clear button at 164,
            // meter at 190, options at 294.
            guiGraphics.drawString(this.font, Component.translatable(VsswInputState.KEY_NAMES[index]), startX, y + 6, 0xE0E0E0, false);
            this.drawInputState(guiGraphics, index, startX + 190, y + 7);
        }
    }

    private void rebuildControlWidgets() {
        // This also removes the footer buttons, which is why they are added again at the end.
        this.clearWidgets();
        int visibleRows = this.visibleRows();
        int startX = this.contentStartX();
        int bindX = startX + 74;
        int optionX = startX + 294;

        for (int row = 0; row < visibleRows; row++) {
            int index = row + this.scrollOffset;
            if (index >= VsswInputState.KEY_LENGTH) {
                break;
            }

            int y = HEADER_HEIGHT + row * ROW_HEIGHT;
            Component action = Component.translatable(VsswInputState.KEY_NAMES[index]);

            // Each lambda captures this row's index, so every button keeps editing its own slot
            // even after later rebuilds change which rows are shown.
            this.addRenderableWidget(Button.builder(ClientInputUtil.describeBind(this.config.binds.get(index)), button ->
                            this.minecraft.setScreen(new KeyCaptureScreen(this, action, newBind -> {
                                // The new bind goes through applyInputKind before it is stored,
                                // and the rebuild then refreshes the button label and the option
                                // fields.
                                VsswKeyConfigData.applyInputKind(index, newBind);
                                this.config.binds.put(index, newBind);
                                this.rebuildControlWidgets();
                            })))
                    .bounds(bindX, y + 2, 86, 16)
                    .build());

            this.addRenderableWidget(Button.builder(Component.literal("X"), button -> {
                        // A removed slot reads as null, which makes describeBind show the unbound
                        // label and makes addOptionsWidgets add nothing.
                        this.config.binds.remove(index);
                        this.rebuildControlWidgets();
                    })
                    .bounds(bindX + 90, y + 2, 18, 16)
                    .build());

            this.addOptionsWidgets(index, this.config.binds.get(index), optionX, y + 2);
        }

        int bottomY = this.height - 28;
        int buttonWidth = 70;
        int gap = 6;
        // The buttons are right-aligned as Save, Load, Reset, with Reset 18 px from the edge. For
        // example, at width 480: resetX 392, saveX 392 − 6 − 140 − 6 = 240, loadX 316, which ends
        // 6 px before Reset.
        int resetX = this.width - 18 - buttonWidth;
        int saveX = resetX - gap - (buttonWidth * 2) - gap;
        int loadX = saveX + buttonWidth + gap;

        this.addRenderableWidget(Button.builder(Component.translatable("gui.space_war_aeronautics.key_config.save"), button -> this.saveProfile())
                .bounds(saveX, bottomY, buttonWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.space_war_aeronautics.key_config.load"), button -> this.loadProfile())
                .bounds(loadX, bottomY, buttonWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.space_war_aeronautics.key_config.reset"), button -> {
            KeyConfigManager.resetToDefaults();
            // The interceptor is reloaded before the active config is read back, in the same order
            // as reloadActiveConfig.
            InputInterceptor.reloadConfig();
            this.config = KeyConfigManager.getActiveConfig();
            this.scrollOffset = 0;
            this.statusMessage = Component.translatable("gui.space_war_aeronautics.key_config.status_reset");
            this.rebuildControlWidgets();
        }).bounds(resetX, bottomY, buttonWidth, 20).build());
    }

    private void saveProfile() {
        this.minecraft.setScreen(new KeyConfigFileScreen(this, KeyConfigFileScreen.Mode.SAVE));
    }

    private void loadProfile() {
        this.minecraft.setScreen(new KeyConfigFileScreen(this, KeyConfigFileScreen.Mode.LOAD));
    }

    private int visibleRows() {
        // This is at least 1 even when the screen is shorter than the header and footer together.
        // For example, height 240 gives (240 − 38 − 34) / 20 = 8 rows.
        return Math.max(1, (this.height - HEADER_HEIGHT - FOOTER_HEIGHT) / ROW_HEIGHT);
    }

    /**
     * Hands back the same object the rows edit, including any unsaved changes.
     */
    VsswKeyConfigData getConfigForSave() {
        return this.config;
    }

    void reloadActiveConfig(Component message) {
        InputInterceptor.reloadConfig();
        this.config = KeyConfigManager.getActiveConfig();
        this.statusMessage = message;
        this.scrollOffset = 0;
        this.rebuildControlWidgets();
    }

    void setStatusMessage(Component message) {
        this.statusMessage = message;
        this.rebuildControlWidgets();
    }

    /**
     * Deadzone options take precedence: a bind that has them gets only the min and max boxes (x
     * and x + 42), and no mouse speed or mode controls.
     */
    private void addOptionsWidgets(int index, VsswKeyConfigData.CustomBind bind, int x, int y) {
        if (bind == null || bind.type == null) {
            return;
        }

        if (bind.hasDeadzoneOptions()) {
            EditBox minBox = this.createFloatBox(x, y, bind.getMinDeadzone(), value -> bind.setMinDeadzone(value));
            EditBox maxBox = this.createFloatBox(x + 42, y, bind.getMaxDeadzone(), value -> bind.setMaxDeadzone(value));
            this.addRenderableWidget(minBox);
            this.addRenderableWidget(maxBox);
            return;
        }

        if (bind.isMouseMovement()) {
            EditBox speedBox = this.createFloatBox(x, y, bind.getMouseSpeed(), bind::setMouseSpeed);
            this.addRenderableWidget(speedBox);

            this.addRenderableWidget(Button.builder(this.modeLabel(bind), button -> {
                        boolean velocityMode = !bind.isVelocityMode();
                        bind.setVelocityMode(velocityMode);
                        // The new mode is also passed to the whole config through
                        // syncVelocityMode, and the rebuild then refreshes the button's mode
                        // label.
                        this.config.syncVelocityMode(velocityMode);
                        this.rebuildControlWidgets();
                    })
                    .bounds(x + 42, y, 58, 16)
                    .build());
        }
    }

    private EditBox createFloatBox(int x, int y, float initialValue, FloatConsumer consumer) {
        EditBox box = new EditBox(this.font, x, y, 38, 16, Component.empty());
        box.setValue(Float.toString(initialValue));
        // The responder runs on every keystroke, so a value is stored as soon as the text parses.
        // Input is limited to 8 characters.
        box.setMaxLength(8);
        box.setResponder(value -> {
            try {
                consumer.accept(Float.parseFloat(value));
            } catch (NumberFormatException ignored) {
                // keep the previous value while the text is not a valid number
            }
        });
        return box;
    }

    private Component modeLabel(VsswKeyConfigData.CustomBind bind) {
        return Component.translatable(bind.isVelocityMode()
                ? "gui.space_war_aeronautics.key_config.velocity_mode"
                : "gui.space_war_aeronautics.key_config.position_mode");
    }

    private void drawInputState(GuiGraphics guiGraphics, int index, int x, int y) {
        // minecraft is null until the screen has been attached to the client.
        if (this.minecraft == null) {
            return;
        }

        VsswKeyConfigData.CustomBind bind = this.config.binds.get(index);
        float value = ClientInputUtil.sampleBind(this.minecraft.getWindow().getWindow(), bind, this.mouseDeltaX, this.mouseDeltaY);
        // The meter fills in proportion to the sampled value. For example, 0.5 on the 54 px bar
        // fills 27 px, and values outside 0..1 are clamped first.
        int fillWidth = Math.round(INPUT_BAR_WIDTH * Math.clamp(value, 0.0F, 1.0F));
        // Slots with an index below FLOAT_COUNT get the blue fill and all later slots get the
        // orange fill.
        int fillColor = index < VsswInputState.FLOAT_COUNT ? 0xFF4AA3FF : 0xFFFF6B4A;

        guiGraphics.fill(x, y, x + INPUT_BAR_WIDTH, y + INPUT_BAR_HEIGHT, 0xFF222222);
        guiGraphics.fill(x, y, x + fillWidth, y + INPUT_BAR_HEIGHT, fillColor);
        guiGraphics.drawString(this.font, ClientInputUtil.formatInput(value), x + INPUT_BAR_WIDTH + 4, y - 2, 0xCCCCCC, false);

        // For deadzone binds, the unmapped joystick axis is shown next to the mapped value so the
        // two can be compared while tuning.
        if (bind != null && bind.hasDeadzoneOptions()) {
            guiGraphics.drawString(
                    this.font,
                    "raw " + ClientInputUtil.formatInput(ClientInputUtil.sampleRawAxis(bind)),
                    x + INPUT_BAR_WIDTH + 38,
                    y - 2,
                    0x888888,
                    false
            );
        }
    }

    private int contentStartX() {
        // Centres a 480 px column with a margin of at least 10 px. For example, width 400 gives
        // max(10, −40) = 10, and contentWidth then returns min(480, 380) = 380.
        return Math.max(10, this.width / 2 - 240);
    }

    private int contentWidth(int startX) {
        return Math.min(480, this.width - startX * 2);
    }

    private void updateMouseDelta(int mouseX, int mouseY) {
        // The delta is measured between consecutive render calls, so it depends on the frame rate
        // and uses the coordinates that render receives.
        if (!Double.isNaN(this.lastMouseX) && !Double.isNaN(this.lastMouseY)) {
            this.mouseDeltaX = mouseX - this.lastMouseX;
            this.mouseDeltaY = mouseY - this.lastMouseY;
        } else {
            this.mouseDeltaX = 0;
            this.mouseDeltaY = 0;
        }

        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
    }

    @FunctionalInterface
    private interface FloatConsumer {
        void accept(float value);
    }
}
