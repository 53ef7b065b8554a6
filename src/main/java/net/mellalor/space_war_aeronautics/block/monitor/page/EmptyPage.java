/*
 * Provides a shared page for a monitor with no connection: a single centred button with a null
 * action that shows the translated no_connection text, reached through the static EMPTY_PAGE
 * instance.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;

public class EmptyPage extends AbstractPage {

    public static final EmptyPage EMPTY_PAGE = new EmptyPage();

    public EmptyPage() {
        super();

        addWidget(
                new MonitorButton(Component.translatable("monitor.space_war_aeronautics.no_connection").getString(), null)
                        .pos(0.250f, 0.380f).size(0.5f, 0.18f)
                        .setBackgroundColor(COLOR_BLUE_3_BG)
                        .setTextColor(COLOR_BLUE_0)
                        .setTextSize(1.2f)
        );
    }
}
