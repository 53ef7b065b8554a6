/*
 * Builds a text-only button: the zero background skips the fill, and with no press handler, clicks
 * do nothing.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

public class MonitorLabel extends MonitorButton {

    public MonitorLabel(String text) {
        super();
        this.text = text;
        this.renderText = text;
        this.backgroundColor = 0x00000000;
        this.type = WidgetType.LABEL;
    }
}
