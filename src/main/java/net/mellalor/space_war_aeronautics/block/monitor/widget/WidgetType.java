/*
 * Lists the widget kinds that getType can report.
 */
package net.mellalor.space_war_aeronautics.block.monitor.widget;

public enum WidgetType {
    BUTTON,
    EDIT_BOX,
    LABEL,
    SCROLL_PANEL,
    LINE, PAGE,
    PROGRESS_BAR
}
