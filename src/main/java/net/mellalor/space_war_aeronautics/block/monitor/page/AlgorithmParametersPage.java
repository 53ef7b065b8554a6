/*
 * Builds the monitor page for tuning the flight control's solver parameters: a back button, a
 * heading with two rule lines, nine rows that pair a translated label with an edit box, and a
 * reset button. Each edit box changes one flight-control value when scrolled, and its render
 * callback rewrites its text from that value, so the display follows the live value instead of
 * holding its own copy. Every callback fetches the flight control from the provider when it runs
 * and does nothing if it is null, so the page can be built before any flight control exists.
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

public class AlgorithmParametersPage extends AbstractPage {

    public AlgorithmParametersPage(IMonitorProvider be) {
        super();

        // Going back only asks the provider for MAIN_PAGE; this page keeps no state of its own
        // that would need clearing.
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, bt) -> be.setPageIndex(AbstractPage.MAIN_PAGE))
                .pos(0.0f, 0.02f).size(0.09f, 0.036f)
                .setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6)
        );

        addWidget(new MonitorLabel("PARAMETERS")
                .pos(0.062f, 0.1f).size(0.08f, 0.035f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_1).setTextSize(0.75f)
        );

        addWidget(
                new MonitorLine(0.178f, 0.1122f, 0.875f, 0.1122f, COLOR_BLUE_2_BG, 0.001f)
        );

        addWidget(
                new MonitorLine(0.062f, 0.1278f, 0.875f, 0.1278f, COLOR_BLUE_7_BG, 0.0015f)
        );

        // Labels and edit boxes are paired by index in the layout loop below, whose bound is
        // labels.size(), so both lists must keep the same length and order; an extra label would
        // make editBoxes.get(i) throw.
        List<MonitorLabel> labels = new ArrayList<MonitorLabel>();
        {
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.step_size_thruster").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.step_size_direction").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.max_iteration").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.tolerance").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.force_weight").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.torque_weight").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.scale_factor").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.thrust_reg").getString()));
            labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.hover_compensation").getString()));
        }

        List<MonitorEditBox> editBoxes = new ArrayList<>();
        {
            // Additive step: a notch with delta 1 moves the value by 0.01, e.g. 0.050 to 0.060,
            // which the three-decimal text shows in full. No bounds are applied here.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setStepThruster(fc.getStepThruster() + delta * 0.01d);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.3f", fc.getStepThruster()));
                    })
            );
            // A finer step of 0.001 per notch, which the three-decimal display still shows.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setStepDirection(fc.getStepDirection() + delta * 0.001d);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.3f", fc.getStepDirection()));
                    })
            );
            // The (int) cast truncates toward zero, so a fractional delta such as 0.5 leaves the
            // count unchanged, while -1.0 removes one iteration.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setMaxIteration(fc.getMaxIteration() + (int) delta);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%d", fc.getMaxIteration()));
                    })
            );
            // Tolerance moves by 0.5 per notch and is shown with one decimal, e.g. 2.0 to 2.5.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setAlgorithmTolerance(fc.getAlgorithmTolerance() + delta * 0.5d);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.1f", fc.getAlgorithmTolerance()));
                    })
            );
            // This weight and the torque weight below move by 0.1 per notch, which matches their
            // one-decimal display.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setAlgorithmForceWeight(fc.getAlgorithmForceWeight() + delta * 0.1d);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.1f", fc.getAlgorithmForceWeight()));
                    })
            );
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setAlgorithmTorqueWeight(fc.getAlgorithmTorqueWeight() + delta * 0.1d);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.1f", fc.getAlgorithmTorqueWeight()));
                    })
            );
            // Multiplicative, not additive: a positive delta multiplies by 10 and any other delta,
            // zero included, divides by 10, so 0.0001000 becomes 0.0010000 or 0.0000100. A value
            // of exactly zero can never leave zero this way, and seven decimals show values down
            // to 0.0000001.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setAlgorithmScaleFactor(fc.getAlgorithmScaleFactor() * (delta > 0 ? 10.0d : 0.1d));
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.7f", fc.getAlgorithmScaleFactor()));
                    })
            );
            // Follows the same times-ten or one-tenth rule as the scale factor above.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setThrustReg(fc.getThrustReg() * (delta > 0 ? 10.0d : 0.1d));
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.7f", fc.getThrustReg()));
                    })
            );
            // Hover compensation moves by 0.01 per notch and is shown with two decimals.
            editBoxes.add(
                    (MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
                        var fc = be.getFlightControl();
                        if(fc != null) fc.setHovComp(fc.getHovComp() + delta * 0.01f);
                    }).setOnRenderMethod((eb) -> {
                        var fc = be.getFlightControl();
                        if (fc != null) eb.setText(String.format("%.2f", fc.getHovComp()));
                    })
            );
        }

        // Rows sit 0.08 apart starting at 0.185, so the ninth row (i = 8) starts at 0.825 and ends
        // at 0.875, clear of the reset button at 0.915; labels span x 0.07 to 0.42 and boxes span
        // 0.65 to 0.90.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i)
                    .pos(0.070f, 0.185f + i * 0.08f).size(0.350f, 0.050f)
                    .setTextAlign(ALIGN_LEFT)
                    .setTextColor(COLOR_BLUE_0)
                    .setTextSize(1.75f);

            editBoxes.get(i)
                    .pos(0.650f, 0.185f + i * 0.08f).size(0.250f, 0.050f)
                    .setTextAlign(ALIGN_RIGHT)
                    .setBackgroundColor(COLOR_BLUE_8_BG)
                    .setTextColor(COLOR_BLUE_1)
                    .setTextSize(1.5f);

            // Each label is added just before its box, so in render the box is drawn one depth
            // step in front of its label.
            this.addWidget(labels.get(i));
            this.addWidget(editBoxes.get(i));
        }

        // The button text comes from the sport_mode key, but its action restores the algorithm
        // parameters through resetAlgorithmParameters, and a click does nothing when no flight
        // control is present.
        this.addWidget(
                new MonitorButton(Component.translatable("monitor.space_war_aeronautics.sport_mode").getString(), (player, bt) -> {
                    var fc = be.getFlightControl();
                    if(fc != null) fc.resetAlgorithmParameters();
                })
                        .pos(0.800f, 0.915f).size(0.150f, 0.050f)
                        .setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6).setTextSize(1.5f)
        );
    }
}
