/*
 * Reuses the button's rendering and click handling, but reports the edit-box type and passes
 * mouse-scroll events to an optional callback.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;

public class MonitorEditBox extends MonitorButton {

    private OnMouseScroll onMouseScroll;

    public MonitorEditBox() {
        this.type = WidgetType.EDIT_BOX;
    }

    public MonitorEditBox setOnMouseScroll(OnMouseScroll onMouseScroll) {
        this.onMouseScroll = onMouseScroll;
        return this;
    }

    @Override
    public void handleMouseScroll(MonitorComponent comp, double mouseX, double mouseY, double scrollDelta) {
        if (onMouseScroll != null) {
            // The delta is narrowed to float; without a callback, scrolling does nothing.
            onMouseScroll.onMouseScroll(this, mouseX, mouseY, (float) scrollDelta);
        }
    }

    @FunctionalInterface
    public interface OnMouseScroll {
        void onMouseScroll(MonitorEditBox widget, double mouseX, double mouseY, float scrollDelta);
    }
}
