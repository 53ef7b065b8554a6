/*
 * Builds the top-level menu page of the monitor: a title plus a scrollable panel of navigation
 * buttons grouped into four sections (function, parameters, thrusters, locked attributes). Each
 * section is laid out from a running offset, columHeight, that grows by 0.2 per section. Each one
 * repeats the same pattern: a small header, a divider line and a row of up to three buttons. Every
 * navigation callback only calls be.setPageIndex with a page constant from AbstractPage. All
 * children are added to the scroll panel first, and the filled panel is registered on the page at
 * the end.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLine;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorScrollPanel;

public class FCMainPage extends AbstractPage {
    public FCMainPage(IMonitorProvider be) {
        // The title is centered: x 0.375 plus width 0.25 puts its middle at 0.5.
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.page_manager").getString(), null)
                .pos( 0.375f , 0.05f).size(0.25f,0.05f)
                .setBackgroundColor(0).setTextColor(COLOR_BLUE_0).setTextSize(2f)
        );

        // The panel spans 0.98 of the width and 0.8 of the height, starting at y 0.125 below the
        // title; every section widget below goes into it, not onto the page.
        MonitorScrollPanel scrollPanel = new MonitorScrollPanel().pos(0.01f, 0.125f).size(0.98f, 0.8f);

//---------------------------------------------------------------------------------------------------------------------------
        float columHeight = 0;  //Function

        // Section headers are buttons with no click action, left-aligned with small text so they
        // act as captions.
        scrollPanel.addChildren(new MonitorButton("FUNCTION", null)
                .pos(0.05f, columHeight + 0.025f).size(0.08f, 0.035f).setBackgroundColor(0).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );
        // The divider starts at x 0.135, just right of the header, which ends at 0.05 + 0.08 =
        // 0.13. Its start y of 0.0425 equals columHeight + 0.0425 while the offset is 0, so the
        // line stays horizontal.
        scrollPanel.addChildren(new MonitorLine(0.135f, 0.0425f, 0.85f, columHeight + 0.0425f, COLOR_BLUE_2_BG, 0.0015f));

        // Buttons sit in three columns at x 0.05, 0.35 and 0.65, each 0.22 wide, which leaves a
        // 0.08 gap between columns.
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.flight_mode").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.FLIGHT_MODE_PAGE))
                .pos(0.05f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.turret_management").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.TURRET_MANAGEMENT))
                .pos(0.35f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.record_management").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.RECORD_PAGE))
                .pos(0.65f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
//---------------------------------------------------------------------------------------------------------------------------
        columHeight += 0.2f;
        //Parameters
        scrollPanel.addChildren(new MonitorButton("PARAMETERS", null)
                .pos(0.05f, columHeight + 0.025f).size(0.08f, 0.035f).setBackgroundColor(0).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );
        // The literal start y 0.2425 equals columHeight + 0.0425 for this section (0.2 + 0.0425).
        // Moving the section therefore means changing this literal as well as the offset.
        scrollPanel.addChildren(new MonitorLine(0.135f, 0.2425f, 0.85f, columHeight + 0.0425f, COLOR_BLUE_2_BG, 0.0015f));

        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.space_ship_parameters").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.SPACE_SHIP_PARAMETERS_PAGE))
                .pos(0.05f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.airship_parameters").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.AIRSHIP_PARAMETERS_PAGE))
                .pos(0.35f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.fpv_parameters").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.FPV_PARAMETERS_PAGE))
                .pos(0.65f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
//---------------------------------------------------------------------------------------------------------------------------
        columHeight += 0.2f;
        //Thrusters
        scrollPanel.addChildren(new MonitorButton("THRUSTERS", null)
                .pos(0.05f, columHeight + 0.025f).size(0.08f, 0.035f).setBackgroundColor(0).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );
        // Both ends of this divider follow columHeight, so it moves with the section offset
        // automatically.
        scrollPanel.addChildren(new MonitorLine(0.135f, columHeight + 0.0425f, 0.85f, columHeight + 0.0425f, COLOR_BLUE_2_BG, 0.0015f));

        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.thrusters_management").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.THRUSTER_MANAGEMENT_PAGE))
                .pos(0.05f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
        // The thrusters section has only two buttons, so the third column at x 0.65 stays empty.
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.algorithm").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.ALGORITHM_PARAMETERS_PAGE))
                .pos(0.35f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
//---------------------------------------------------------------------------------------------------------------------------
        columHeight += 0.2f;
        //Locked Attributes
        scrollPanel.addChildren(new MonitorButton("LOCKED_ATT", null)
                .pos(0.05f, columHeight + 0.025f).size(0.08f, 0.035f).setBackgroundColor(0).setTextColor(COLOR_BLUE_1).setTextAlign(ALIGN_LEFT).setTextSize(0.75f)
        );
        scrollPanel.addChildren(new MonitorLine(0.135f, columHeight + 0.0425f, 0.85f, columHeight + 0.0425f, COLOR_BLUE_2_BG, 0.0015f));

        // The last section has a single button in the first column, at y 0.6 + 0.075 = 0.675
        // within the panel.
        scrollPanel.addChildren(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.locked_attribute").getString(),
                (player, bt) -> be.setPageIndex(AbstractPage.LOCKED_PAGE))
                .pos(0.05f, columHeight + 0.075f).size(0.22f, 0.053f)
                .setBackgroundColor(COLOR_BLUE_3_BG).setTextColor(COLOR_BLUE_4)
        );
//---------------------------------------------------------------------------------------------------------------------------
        addWidget(scrollPanel);
    }
}
