/*
 * Builds the flight-mode selection page: three buttons, each setting the flight control's control
 * mode to the SPACESHIP_MODE, AIRSHIP_MODE or FPV_MODE constant, with a tip label beside each.
 * Each button's render callback calls setColorByMode, which highlights the button that matches the
 * current mode. Because the mode is read again on each render, the highlight follows the stored
 * mode however it was changed, not only clicks on this page. A back button returns to the main
 * page.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLabel;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLine;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorScrollPanel;

public class FCModeSelectPage extends AbstractPage {

    public FCModeSelectPage(IMonitorProvider be) {

        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, bt) -> be.setPageIndex(AbstractPage.MAIN_PAGE))
                .pos(0f, 0.02f).size(0.09f, 0.036f).setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6)
        );

        // The title spans x 0.375 to 0.625. The two lines below run from 0.1 to 0.4 and from 0.6
        // to 0.9 at y 0.1, so they flank the title on both sides.
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.flight_mode").getString(), null)
                .pos(0.375f, 0.075f).size(0.25f, 0.05f).setBackgroundColor(0).setTextColor(COLOR_BLUE_0).setTextSize(1.5f)
        );

        addWidget(new MonitorLine(0.1f, 0.1f, 0.4f, 0.1f, COLOR_BLUE_2_BG, 0.002f));
        addWidget(new MonitorLine(0.6f, 0.1f, 0.9f, 0.1f, COLOR_BLUE_2_BG, 0.002f));

        MonitorScrollPanel scrollPanel = new MonitorScrollPanel().pos(0.01f, 0.125f).size(0.98f, 0.8f);

        // A click does nothing when no flight control is attached; otherwise it sets the mode
        // directly. The button's colors are not fixed here but recomputed in its render callback
        // from the current mode.
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.space_ship_mode").getString(), (player, bt) -> {AbstractFlightControlBE fc = be.getFlightControl(); if(fc != null) fc.setControlMode(AbstractFlightControlBE.SPACESHIP_MODE);})
                .setOnRenderMethod(bt -> setColorByMode(bt, be.getFlightControl(), AbstractFlightControlBE.SPACESHIP_MODE))
                        .pos(0.04f, 0.05f).size(0.25f, 0.06f).setTextSize(1.25f)
        );

        // The tip starts at x 0.3, just right of the mode button, which ends at 0.04 + 0.25 =
        // 0.29.
        scrollPanel.addChildren(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.space_ship_mode_tip").getString())
                .pos(0.3f, 0.05f).size(0.22f, 0.06f).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );

        // Mode rows are 0.15 apart: spaceship at y 0.05, airship at 0.2 and FPV at 0.35, with each
        // tip label on the same y as its button.
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.airship_mode").getString(), (player, bt) -> {AbstractFlightControlBE fc = be.getFlightControl(); if(fc != null) fc.setControlMode(AbstractFlightControlBE.AIRSHIP_MODE);})
                .setOnRenderMethod(bt -> setColorByMode(bt, be.getFlightControl(), AbstractFlightControlBE.AIRSHIP_MODE))
                .pos(0.04f, 0.2f).size(0.25f, 0.06f).setTextSize(1.25f)
        );

        scrollPanel.addChildren(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.airship_mode_tip").getString())
                .pos(0.3f, 0.2f).size(0.22f, 0.06f).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );


        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.fpv_mode").getString(), (player, bt) -> {AbstractFlightControlBE fc = be.getFlightControl(); if(fc != null) fc.setControlMode(AbstractFlightControlBE.FPV_MODE);})
                .setOnRenderMethod(bt -> setColorByMode(bt, be.getFlightControl(), AbstractFlightControlBE.FPV_MODE))
                .pos(0.04f, 0.35f).size(0.25f, 0.06f).setTextSize(1.25f)
        );

        scrollPanel.addChildren(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.fpv_mode_tip").getString())
                .pos(0.3f, 0.35f).size(0.22f, 0.06f).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );


        addWidget(scrollPanel);
    }

    /**
     * Picks the selected color pair when the stored control mode byte equals mode, and the
     * unselected pair otherwise. With a null flight control, no button is highlighted. For
     * example, in airship mode only the airship button gets COLOR_BLUE_1_BG with COLOR_BLUE_9
     * text.
     */
    protected static void setColorByMode(MonitorButton bt, AbstractFlightControlBE fc, byte mode){
        if(fc != null && fc.getControlMode() == mode){
            bt.setBackgroundColor(COLOR_BLUE_1_BG).setTextColor(COLOR_BLUE_9);
        }else {
            bt.setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4);
        }
    }
}
