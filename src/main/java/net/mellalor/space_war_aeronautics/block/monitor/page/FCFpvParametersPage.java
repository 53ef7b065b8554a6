/*
 * Builds the monitor page for tuning twelve FPV flight values as four rows (roll, yaw, pitch,
 * throttle) of three scroll-adjustable number boxes. The constructor creates the row labels and
 * asks addRateEditBoxes, via createEditBox, for three boxes per row. One loop then places each
 * label and its boxes in a grid and registers them. No box caches the flight control: each one
 * keeps a getter/setter pair and the provider, and looks up getFlightControl on every scroll and
 * render. A back button returns to the main page and a reset button restores the FPV values.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorEditBox;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLabel;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorLine;

public class FCFpvParametersPage extends AbstractPage {


    public FCFpvParametersPage(IMonitorProvider be) {
        // The back button only changes the provider's page index to MAIN_PAGE; it does not touch
        // any flight value.
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, bt) -> be.setPageIndex(AbstractPage.MAIN_PAGE))
                .pos(0f, 0.02f).size(0.09f, 0.036f).setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6));

        addWidget(new MonitorLabel("FPV MODE")
                .pos(0.062f, 0.1f).size(0.08f, 0.035f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_1).setTextSize(0.75f));
        addWidget(new MonitorLine(0.178f, 0.1122f, 0.95f, 0.1122f, COLOR_BLUE_2_BG, 0.001f));
        addWidget(new MonitorLine(0.062f, 0.1278f, 0.95f, 0.1278f, COLOR_BLUE_7_BG, 0.0015f));

        //Parameters
        List<MonitorLabel> labels = new ArrayList<>();
        // Label order must match the order of the addRateEditBoxes calls below, because the layout
        // loop pairs label i with boxes 3i to 3i + 2.
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.roll").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.yaw").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.pitch").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.throttle").getString()));


        //Parameters edit boxes
        List<MonitorEditBox> editBoxes = new ArrayList<>();

        // Each call appends exactly three boxes in argument order A, B, C, and these become the
        // row's left, middle and right columns.
        addRateEditBoxes(be, editBoxes,
                AbstractFlightControlBE::getFpvRollRateRc, AbstractFlightControlBE::setFpvRollRateRc,
                AbstractFlightControlBE::getFpvRollRateS, AbstractFlightControlBE::setFpvRollRateS,
                AbstractFlightControlBE::getFpvRollRateExp, AbstractFlightControlBE::setFpvRollRateExp);

        addRateEditBoxes(be, editBoxes,
                AbstractFlightControlBE::getFpvYawRateRc, AbstractFlightControlBE::setFpvYawRateRc,
                AbstractFlightControlBE::getFpvYawRateS, AbstractFlightControlBE::setFpvYawRateS,
                AbstractFlightControlBE::getFpvYawRateExp, AbstractFlightControlBE::setFpvYawRateExp);

        addRateEditBoxes(be, editBoxes,
                AbstractFlightControlBE::getFpvPitchRateRc, AbstractFlightControlBE::setFpvPitchRateRc,
                AbstractFlightControlBE::getFpvPitchRateS, AbstractFlightControlBE::setFpvPitchRateS,
                AbstractFlightControlBE::getFpvPitchRateExp, AbstractFlightControlBE::setFpvPitchRateExp);

        // The throttle row uses the same three-box helper but binds mid, exp and max values, so
        // its columns do not mean the same thing as the rate rows above.
        addRateEditBoxes(be, editBoxes,
                AbstractFlightControlBE::getFpvThrottleMid, AbstractFlightControlBE::setFpvThrottleMid,
                AbstractFlightControlBE::getFpvThrottleExp, AbstractFlightControlBE::setFpvThrottleExp,
                AbstractFlightControlBE::getFpvThrottleMax, AbstractFlightControlBE::setFpvThrottleMax);

        // Row i sits at y = 0.185 + i * 0.12, so the throttle row (i = 3) lands at 0.545.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).pos(0.07f, 0.185f + i * 0.12f).size(0.23f, 0.05f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_0).setTextSize(1.75f);
            for (int j = 0; j < 3; j++) {
                // The index walks the flat box list row by row; for pitch (i = 2) in the right
                // column (j = 2) it picks box 8. Four labels and twelve boxes keep it in range,
                // but a label without its matching helper call would throw
                // IndexOutOfBoundsException here.
                int index = i * 3 + j;
                // Columns start at x = 0.25, 0.38 and 0.51; each box is 0.1 wide, which leaves a
                // 0.03 gap between them.
                editBoxes.get(index)
                        .pos(0.25f + j * 0.13f, 0.185f + i * 0.12f).size(0.1f, 0.05f).setTextAlign(ALIGN_RIGHT).setBackgroundColor(COLOR_BLUE_8_BG).setTextColor(COLOR_BLUE_1).setTextSize(1.5f);
                addWidget(editBoxes.get(index));
            }
            addWidget(labels.get(i));
        }

        //Reset
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.reset").getString(), (player, bt) -> {
            // Reset does nothing, and does not fail, when getFlightControl returns null.
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) fc.resetFpvParameters();
        }).pos(0.86f, 0.915f).size(0.09f, 0.036f).setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6));
    }

    /**
     * These functional interfaces let method references to AbstractFlightControlBE accessors be
     * passed as values, so a single helper can bind any float property.
     */
    private interface FloatGetter { float get(AbstractFlightControlBE fc); }

    private interface FloatSetter { void set(AbstractFlightControlBE fc, float val); }

    /**
     * Appends three boxes in A, B, C order; the constructor's index arithmetic relies on this
     * fixed count of three per call.
     */
    private static void addRateEditBoxes(IMonitorProvider be, List<MonitorEditBox> editBoxes,
                                         FloatGetter getterA, FloatSetter setterA,
                                         FloatGetter getterB, FloatSetter setterB,
                                         FloatGetter getterC, FloatSetter setterC) {
        editBoxes.add(createEditBox(be, getterA, setterA));
        editBoxes.add(createEditBox(be, getterB, setterB));
        editBoxes.add(createEditBox(be, getterC, setterC));
    }

    /**
     * The box stores no value of its own; both callbacks fetch the current flight control each
     * time they run and read or write through the given pair.
     */
    private static MonitorEditBox createEditBox(IMonitorProvider be, FloatGetter getter, FloatSetter setter) {
        return (MonitorEditBox) new MonitorEditBox()
                .setOnMouseScroll((eb, mx, my, delta) -> {
                    AbstractFlightControlBE fc = be.getFlightControl();
                    if (fc != null) {
                        // Each scroll unit changes the value by 0.01, so a delta of 3 on 0.50
                        // gives 0.53; the value is not clamped here.
                        setter.set(fc, getter.get(fc) + delta * 0.01f);
                    }
                })
                .setOnRenderMethod(button -> {
                    AbstractFlightControlBE fc = be.getFlightControl();
                    if (fc != null) {
                        // The value is shown with two decimals, so 0.126 appears as "0.13". When
                        // the flight control is null, setText is not called and the previous text
                        // stays.
                        button.setText(String.format("%.2f", getter.get(fc)));
                    }
                });
    }
}
