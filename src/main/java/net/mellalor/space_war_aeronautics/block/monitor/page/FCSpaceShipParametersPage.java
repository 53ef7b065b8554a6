/*
 * Builds the spaceship tuning page: six labeled number boxes bound to the SpRotP, SpRotD,
 * SpForward, SpSideways, SpUpward and SpMoveD values, each changed by mouse scroll. Each box's
 * scroll callback reads its value from the current flight control, adds delta * 0.02 and writes it
 * back. Its render callback prints the current value, so the page itself stores no numbers. A
 * layout loop pairs label i with box i in one column on the left half. A reset button restores the
 * spaceship values and a back button returns to the main page.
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

public class FCSpaceShipParametersPage extends AbstractPage {


    public FCSpaceShipParametersPage(IMonitorProvider be) {
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.back").getString(), (player, bt) -> be.setPageIndex(AbstractPage.MAIN_PAGE))
                .pos(0f, 0.02f).size(0.09f, 0.036f).setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6)
        );

        // The header lines stop at x 0.475, the right edge of the edit boxes (0.35 + 0.125), which
        // keeps this section inside the left half.
        addWidget(new MonitorLabel("SPACE SHIP MODE")
                .pos(0.062f, 0.1f).size(0.08f, 0.035f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_1).setTextSize(0.75f)
        );
        addWidget(new MonitorLine(0.178f, 0.1122f, 0.475f, 0.1122f, COLOR_BLUE_2_BG, 0.001f));
        addWidget(new MonitorLine(0.062f, 0.1278f, 0.475f, 0.1278f, COLOR_BLUE_7_BG, 0.0015f));

        //Parameters
        List<MonitorLabel> labels = new ArrayList<>();
        // The six labels must stay in the same order as the six boxes below, because the loop
        // pairs them by index. A label without a box would throw IndexOutOfBoundsException in that
        // loop.
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.rot_p").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.rot_d").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.sp_forward").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.sp_sideways").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.sp_upward").getString()));
        labels.add(new MonitorLabel(Component.translatable("monitor.space_war_aeronautics.move_d").getString()));

        //Parameters edit boxes
        List<MonitorEditBox> editBoxes = new ArrayList<>();
        // Scrolling steps by 0.02 per unit, twice the FPV page's step, so a delta of -1 on 1.00
        // gives 0.98. The value is not clamped, and nothing happens when no flight control is
        // attached.
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpRotP(fc.getSpRotP() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            // The value is shown with two decimals; when the flight control is null, the box keeps
            // its previous text.
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpRotP()));
            }
        }));
        // Each remaining box repeats the same scroll and render pair with another getter and
        // setter. Adding a parameter means adding one label and one box at matching positions.
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpRotD(fc.getSpRotD() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpRotD()));
            }
        }));
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpForward(fc.getSpForward() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpForward()));
            }
        }));
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpSideways(fc.getSpSideways() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpSideways()));
            }
        }));
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpUpward(fc.getSpUpward() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpUpward()));
            }
        }));
        editBoxes.add((MonitorEditBox) new MonitorEditBox().setOnMouseScroll((eb, mx, my, delta) -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if (fc != null) {
                fc.setSpMoveD(fc.getSpMoveD() + delta * 0.02f);
            }
        }).setOnRenderMethod(button -> {
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null){
                button.setText(String.format("%.2f", fc.getSpMoveD()));
            }
        }));


        // Row i sits at y = 0.185 + i * 0.12, so the sixth row (i = 5) lands at 0.785. The label
        // starts at x 0.07 and the box at 0.35.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i)
                    .pos(0.07f, 0.185f + i * 0.12f).size(0.23f, 0.05f).setTextAlign(ALIGN_LEFT).setTextColor(COLOR_BLUE_0).setTextSize(1.75f);
            editBoxes.get(i)
                    .pos(0.35f, 0.185f + i * 0.12f).size(0.125f, 0.05f).setTextAlign(ALIGN_RIGHT).setBackgroundColor(COLOR_BLUE_8_BG).setTextColor(COLOR_BLUE_1).setTextSize(1.5f);
            // Each label is registered immediately before its paired box.
            addWidget(labels.get(i));
            addWidget(editBoxes.get(i));
        }

        //Right half: unfinished section
        addWidget(new MonitorLine(0.5f, 0.12f, 0.5f, 0.88f, COLOR_BLUE_7_BG, 0.0015f));
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.page_not_completed").getString(), null)
                .pos(0.5875f, 0.49f).size(0.335f, 0.05f).setBackgroundColor(0).setTextColor(COLOR_BLUE_0).setTextSize(2f)
        );

        //Reset
        addWidget(new MonitorButton(Component.translatable("monitor.space_war_aeronautics.reset").getString(), (player, bt) -> {
            // Reset is skipped when getFlightControl returns null, so the click never fails
            // without a flight control.
            AbstractFlightControlBE fc = be.getFlightControl();
            if(fc != null) fc.resetSpaceShipParameters();
        }).pos(0.86f, 0.915f).size(0.09f, 0.036f).setBackgroundColor(COLOR_BLUE_5_BG).setTextColor(COLOR_BLUE_6));
    }
}
