/*
 * Lists the saved key configuration profiles as buttons, then either loads the clicked one or
 * saves the parent's current bindings under a clicked or typed name. The widget set is rebuilt
 * from scratch on init and on every scroll, carrying over the typed name. Saving over an existing
 * name detours through KeyConfigOverwriteConfirmScreen, whose confirm action calls back into save.
 * Results go back to the parent VsswConfigScreen as a status message, except a failed save, which
 * reopens this screen with its own message.
 */
package net.mellalor.space_war_aeronautics.client.screen.config;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.input.KeyConfigManager;

public final class KeyConfigFileScreen extends Screen {
    /**
     * Each mode carries the translation keys for its title and hint line.
     */
    public enum Mode {
        SAVE("gui.space_war_aeronautics.key_config.save_screen_title", "gui.space_war_aeronautics.key_config.save_screen_hint"),
        LOAD("gui.space_war_aeronautics.key_config.load_screen_title", "gui.space_war_aeronautics.key_config.load_screen_hint");

        private final String titleKey;
        private final String hintKey;

        Mode(final String titleKey, final String hintKey) {
            this.titleKey = titleKey;
            this.hintKey = hintKey;
        }
    }

    /**
     * Row pitch and the space reserved above and below the list, in GUI pixels.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int TOP = 42;
    private static final int BOTTOM = 42;

    private final VsswConfigScreen parent;
    private final Mode mode;
    /**
     * Starts empty and is refilled from KeyConfigManager each time init runs.
     */
    private List<String> configFiles = List.of();
    private int scrollOffset;
    private EditBox fileNameBox;
    /**
     * Drawn under the list only while non-empty, and set only after a failed save.
     */
    private Component statusMessage = Component.empty();

    public KeyConfigFileScreen(VsswConfigScreen parent, Mode mode) {
        super(Component.translatable(mode.titleKey));
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    protected void init() {
        // init runs on every open and resize, so the file list is re-read each time the screen
        // comes back.
        configFiles = KeyConfigManager.listConfigDisplayNames();
        rebuildFileWidgets();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFF);
        guiGraphics.drawCenteredString(font, Component.translatable(mode.hintKey), width / 2, 28, 0xAAAAAA);
        if (!statusMessage.getString().isEmpty()) {
            guiGraphics.drawCenteredString(font, statusMessage, width / 2, height - BOTTOM + 2, 0xFFD27D);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0.0D) {
            // One notch moves three rows, clamped so the list never scrolls past its last full
            // page. With 10 files and 7 visible rows, scrollOffset stays within 0 to 3.
            int maxScroll = Math.max(0, configFiles.size() - visibleRows());
            scrollOffset = Math.clamp(scrollOffset - (int) Math.signum(scrollY) * 3, 0, maxScroll);
            rebuildFileWidgets();
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void rebuildFileWidgets() {
        // clearWidgets drops the name box, so its text is read first. On the first build there is
        // no box yet, and the active profile's name becomes the default.
        String typedName = fileNameBox == null ? KeyConfigManager.getActiveConfigDisplayName() : fileNameBox.getValue();
        clearWidgets();
        int listWidth = Math.min(260, width - 40);
        int listX = width / 2 - listWidth / 2;
        int rows = visibleRows();
        // Only rows that fit are built, and the loop stops early once the offset runs past the end
        // of the list.
        for (int row = 0; row < rows; row++) {
            int index = row + scrollOffset;
            if (index >= configFiles.size()) {
                break;
            }

            String configName = configFiles.get(index);
            int y = TOP + row * ROW_HEIGHT;
            // configName is captured per row, so each button acts on its own entry.
            addRenderableWidget(Button.builder(Component.literal(configName), button -> onConfigClicked(configName))
                    .bounds(listX, y, listWidth, 18)
                    .build());
        }

        int bottomY = height - 28;
        if (mode == Mode.SAVE) {
            // Shifting the box 36 pixels left of centre leaves room for the 62-wide Confirm button
            // beside it.
            int boxWidth = Math.min(210, width - 150);
            int boxX = width / 2 - boxWidth / 2 - 36;
            fileNameBox = new EditBox(
                    font,
                    boxX,
                    bottomY,
                    boxWidth,
                    20,
                    Component.translatable("gui.space_war_aeronautics.key_config.profile_name")
            );
            fileNameBox.setMaxLength(64);
            fileNameBox.setValue(typedName);
            addRenderableWidget(fileNameBox);
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.space_war_aeronautics.key_config.confirm"),
                            button -> saveTypedName()
                    )
                    .bounds(boxX + boxWidth + 6, bottomY, 62, 20)
                    .build());
        }

        addRenderableWidget(Button.builder(
                        Component.translatable("gui.space_war_aeronautics.key_config.cancel"),
                        button -> minecraft.setScreen(parent)
                )
                .bounds(14, bottomY, 62, 20)
                .build());
    }

    /**
     * In save mode every listed name already exists, so a click always asks for confirmation
     * first. In load mode the parent gets a success or failure status and is shown again either
     * way.
     */
    private void onConfigClicked(String configName) {
        if (mode == Mode.SAVE) {
            minecraft.setScreen(new KeyConfigOverwriteConfirmScreen(this, configName, () -> save(configName)));
            return;
        }

        if (KeyConfigManager.tryLoadConfig(configName)) {
            parent.reloadActiveConfig(Component.translatable(
                    "gui.space_war_aeronautics.key_config.status_loaded",
                    KeyConfigManager.getActiveConfigFile()
            ));
        } else {
            parent.setStatusMessage(Component.translatable(
                    "gui.space_war_aeronautics.key_config.status_load_failed",
                    configName
            ));
        }
        minecraft.setScreen(parent);
    }

    /**
     * A typed name that matches an existing profile goes through the same overwrite confirmation.
     * Otherwise it is saved straight away.
     */
    private void saveTypedName() {
        String configName = fileNameBox.getValue();
        if (KeyConfigManager.configExists(configName)) {
            minecraft.setScreen(new KeyConfigOverwriteConfirmScreen(this, configName, () -> save(configName)));
            return;
        }

        save(configName);
    }

    /**
     * On success the parent reloads the now-active profile with a status naming the file and is
     * shown. On failure the message is set and this screen is reopened, which also brings it back
     * when the call came from the confirm screen.
     */
    private void save(String configName) {
        if (KeyConfigManager.saveConfigAs(parent.getConfigForSave(), configName)) {
            parent.reloadActiveConfig(Component.translatable(
                    "gui.space_war_aeronautics.key_config.status_saved",
                    KeyConfigManager.getActiveConfigFile()
            ));
            minecraft.setScreen(parent);
            return;
        }

        statusMessage = Component.translatable("gui.space_war_aeronautics.key_config.status_save_failed");
        minecraft.setScreen(this);
    }

    private int visibleRows() {
        // Fits as many rows as the space between TOP and BOTTOM allows, with at least one. A
        // 240-pixel-high screen gives (240 − 84) / 22 = 7 rows.
        return Math.max(1, (height - TOP - BOTTOM) / ROW_HEIGHT);
    }
}
