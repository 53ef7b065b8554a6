/*
 * Builds the airship-mode tuning page. Its left half holds four rows that pair a translated label
 * with an edit box for the flight control's air move and rot values, and its right half, past a
 * vertical divider, holds only a placeholder message. Scrolling an edit box changes its value by
 * 0.02 per unit of delta, and its render callback rewrites the text from the current value with
 * two decimals. A back button returns to MAIN_PAGE and a reset button calls
 * resetAirshipParameters; every callback fetches the flight control when it runs and skips its
 * action if it is null.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorEditBox;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLabel;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLine;

public class FCAirshipParametersPage extends AbstractPage {

    public FCAirshipParametersPage(IMonitorProvider be) {
        super();

        this.addWidget(
                new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, bt) -> be.setPageIndex(AbstractPage.MAIN_PAGE))
                        .pos(0.0f, 0.02f).size(0.09f, 0.036f)
                        .setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6)
        );

        this.addWidget(new MonitorLabel("AIRSHIP MODE")
                .pos(0.062f, 0.1f).size(0.08f, 0.035f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_1).setTextSize(0.75f)
        );

        // Both heading lines stop at x 0.475, the right edge of the edit boxes, which keeps the
        // heading inside the left half.
        this.addWidget(
                new MonitorLine(0.178f, 0.1122f, 0.475f, 0.1122f, COLOR_BLUE_2_BG, 0.001f)
        );

        this.addWidget(
                new MonitorLine(0.062f, 0.1278f, 0.475f, 0.1278f, COLOR_BLUE_7_BG, 0.0015f)
        );

        // Paired with editBoxes by index in the loop below, so both lists need the same length and
        // order.
        List<MonitorLabel> labels = new ArrayList<>();
        {
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.move_p").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.move_d").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.rot_p").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.rot_d").getString()));
        }

        List<MonitorEditBox> editBoxes = new ArrayList<>();
        {
            // A notch with delta 1 moves the value by 0.02, e.g. 1.00 to 1.02, or to 0.98 for
            // delta -1; no bounds are applied here, and the two-decimal text shows every step.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox()
                            .setOnMouseScroll((eb, mx, my, delta) -> {
                                var fc = be.getFlightControl();
                                if(fc != null) fc.setAirMoveP(fc.getAirMoveP() + delta * 0.02f);
                            })
                            .setOnRenderMethod((eb) -> {
                                var fc = be.getFlightControl();
                                if (fc != null) eb.setText(String.format("%.2f", fc.getAirMoveP()));
                            })
            );
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox()
                            .setOnMouseScroll((eb, mx, my, delta) -> {
                                var fc = be.getFlightControl();
                                if(fc != null) fc.setAirMoveD(fc.getAirMoveD() + delta * 0.02f);
                            })
                            .setOnRenderMethod((eb) -> {
                                var fc = be.getFlightControl();
                                if (fc != null) eb.setText(String.format("%.2f", fc.getAirMoveD()));
                            })
            );
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox()
                            .setOnMouseScroll((eb, mx, my, delta) -> {
                                var fc = be.getFlightControl();
                                if(fc != null) fc.setAirRotP(fc.getAirRotP() + delta * 0.02f);
                            })
                            .setOnRenderMethod((eb) -> {
                                var fc = be.getFlightControl();
                                if (fc != null) eb.setText(String.format("%.2f", fc.getAirRotP()));
                            })
            );
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox()
                            .setOnMouseScroll((eb, mx, my, delta) -> {
                                var fc = be.getFlightControl();
                                if(fc != null) fc.setAirRotD(fc.getAirRotD() + delta * 0.02f);
                            })
                            .setOnRenderMethod((eb) -> {
                                var fc = be.getFlightControl();
                                if (fc != null) eb.setText(String.format("%.2f", fc.getAirRotD()));
                            })
            );
        }

        // Rows sit 0.12 apart from 0.185, giving tops at 0.185, 0.305, 0.425 and 0.545; the boxes
        // span x 0.35 to 0.475, just left of the divider at 0.5.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i)
                    .pos(0.070f, 0.185f + i * 0.12f).size(0.230f, 0.050f)
                    .setTextAlign(ALIGN_LEFT)
                    .setTextColor(COLOR_BLUE_0)
                    .setTextSize(1.75f);

            editBoxes.get(i)
                    .pos(0.350f, 0.185f + i * 0.12f).size(0.125f, 0.050f)
                    .setTextAlign(ALIGN_RIGHT).setBackgroundColor(COLOR_BLUE_8_BG).setTextColor(COLOR_BLUE_1).setTextSize(1.5f);

            this.addWidget(labels.get(i));
            this.addWidget(editBoxes.get(i));
        }

        // The vertical divider runs from y 0.12 to 0.88 and separates the parameter column from
        // the right half.
        this.addWidget(
                new MonitorLine(0.500f, 0.12f, 0.500f, 0.88f, COLOR_BLUE_7_BG, 0.0015f)
        );

        // A button with a null action, used only to show the page_not_completed text in the right
        // half, spanning x 0.5875 to 0.9225.
        this.addWidget(
                new MonitorButton(Component.translatable("monitor.space_war_aeronautics.page_not_completed").getString(), null)
                        .pos(0.5875f, 0.490f).size(0.335f, 0.050f)
                        .setBackgroundColor(0x000000).setTextColor(COLOR_BLUE_0).setTextSize(2.0f)
        );

        // Reset sits in the bottom-right corner and, like the edit boxes, does nothing when the
        // provider has no flight control.
        this.addWidget(
                new MonitorButton(Component.translatable("monitor.space_war_aeronautics.reset").getString(), (player, bt) -> {
                    var fc = be.getFlightControl();
                    if(fc != null) fc.resetAirshipParameters();
                })
                        .pos(0.860f, 0.915f).size(0.090f, 0.036f)
                        .setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6)
        );
    }

}
