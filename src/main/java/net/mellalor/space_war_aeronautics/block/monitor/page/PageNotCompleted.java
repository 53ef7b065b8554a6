/*
 * Builds a placeholder monitor page with two widgets: a back button whose handler switches the
 * provider to the main page index, and a large message block. Both texts are resolved from
 * translation keys once, when the page is constructed.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;

public class PageNotCompleted extends AbstractPage {

    public PageNotCompleted(IMonitorProvider provider) {

        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, button) -> provider.setPageIndex(AbstractPage.MAIN_PAGE))
                .pos(0f, 0.02f)
                .size(0.09f, 0.036f)
                .setBackgroundColor(COLOR_BLUE_5_BG)
                .setTextColor(COLOR_BLUE_6));

        // A null handler makes this a display-only block, because onClick does nothing when no
        // handler is set.
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.page_not_completed").getString(), null)
                .pos(0.25f, 0.38f)
                .size(0.5f, 0.18f)
                .setBackgroundColor(COLOR_BLUE_3_BG)
                .setTextColor(COLOR_BLUE_0)
                .setTextSize(1.20f)
        );
    }
}
