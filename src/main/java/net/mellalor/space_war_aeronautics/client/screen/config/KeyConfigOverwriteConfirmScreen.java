/*
 * Asks whether to overwrite an existing key configuration profile, naming it in the message.
 * Confirm only runs the supplied action, which must switch screens itself. Cancel goes back to the
 * previous screen without running it.
 */
package net.mellalor.space_war_aeronautics.client.screen.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class KeyConfigOverwriteConfirmScreen extends Screen {
    private final Screen previous;
    private final String configName;
    private final Runnable onConfirm;

    KeyConfigOverwriteConfirmScreen(Screen previous, String configName, Runnable onConfirm) {
        super(Component.translatable("gui.space_war_aeronautics.key_config.overwrite_title"));
        this.previous = previous;
        this.configName = configName;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        // The two buttons share one row just below centre, each 6 pixels from the middle.
        int y = height / 2 + 24;
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.space_war_aeronautics.key_config.confirm"),
                        button -> onConfirm.run()
                )
                .bounds(width / 2 - 74, y, 68, 20)
                .build());
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.space_war_aeronautics.key_config.cancel"),
                        button -> minecraft.setScreen(previous)
                )
                .bounds(width / 2 + 6, y, 68, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, height / 2 - 34, 0xFFFFFF);
        // configName is passed as a translation argument, so the localized message decides where
        // the name appears.
        guiGraphics.drawCenteredString(
                font,
                Component.translatable("gui.space_war_aeronautics.key_config.overwrite_message", configName),
                width / 2,
                height / 2 - 8,
                0xFFD27D
        );
    }
}
