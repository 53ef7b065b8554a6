/*
 * Builds the base monitor page: a widget that owns an ordered, copy-on-write list of child
 * widgets, passes clicks and scroll events to whichever children report being hovered, and renders
 * its background followed by each renderable child at a stepped depth. Subclasses fill the list in
 * their constructors through addWidget. newFCPageList builds one instance of each flight-control
 * page, keyed by the integer page constants. Position lives in x and y, width and height stay at
 * 1, and the scissor box stays at DEF_SCISSOR_DATA until a five-element array replaces it.
 */
package net.mellalor.space_war_aeronautics.block.monitor.page;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorDrawable;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorWidget;
import net.mellalor.space_war_aeronautics.block.monitor.widget.WidgetType;
import net.mellalor.space_war_aeronautics.client.render.CustomRenderTypes;

public class AbstractPage implements MonitorWidget, MonitorDrawable {

    public static final int COLOR_BLUE_0 = 0xBBE1E7;
    /**
     * Each _BG constant repeats the six hex digits of its plain counterpart with FF appended as
     * the lowest byte, so the two forms are not interchangeable; in these pages the _BG form goes
     * to backgrounds and lines, and the plain form goes to text colours.
     */
    public static final int COLOR_BLUE_0_BG = 0xBBE1E7FF;
    public static final int COLOR_BLUE_1 = 0x22ABBA;
    public static final int COLOR_BLUE_1_BG = 0x22ABBAFF;
    public static final int COLOR_BLUE_2 = 0x547375;
    public static final int COLOR_BLUE_2_BG = 0x547375FF;
    public static final int COLOR_BLUE_3 = 0x133E47;
    public static final int COLOR_BLUE_3_BG = 0x133E47FF;
    public static final int COLOR_BLUE_4 = 0xA3B7B8;
    public static final int COLOR_BLUE_4_BG = 0xA3B7B8FF;
    public static final int COLOR_BLUE_5 = 0x4D1D1D;
    public static final int COLOR_BLUE_5_BG = 0x4D1D1DFF;
    public static final int COLOR_BLUE_6 = 0xEC7154;
    public static final int COLOR_BLUE_6_BG = 0xEC7154FF;
    public static final int COLOR_BLUE_7 = 0x73BFC2;
    public static final int COLOR_BLUE_7_BG = 0x73BFC2FF;
    public static final int COLOR_BLUE_8 = 0x222B2C;
    public static final int COLOR_BLUE_8_BG = 0x222B2CFF;
    public static final int COLOR_BLUE_9 = 0x202020;
    public static final int COLOR_BLUE_9_BG = 0x202020FF;
    public static final int COLOR_BLUE_10 = 0x0EDD66;
    public static final int COLOR_BLUE_10_BG = 0x0EDD66FF;
    public static final int COLOR_BLUE_11 = 0xA6FFCA;
    public static final int COLOR_BLUE_11_BG = 0xA6FFCAFF;

    private static final WidgetType TYPE = WidgetType.PAGE;

    /**
     * Page indices run from 0 to 9 without gaps and are the keys of the map built by
     * newFCPageList.
     */
    public static final int MAIN_PAGE = 0;
    public static final int FLIGHT_MODE_PAGE = 1;
    public static final int TURRET_MANAGEMENT = 2;
    public static final int SPACE_SHIP_PARAMETERS_PAGE = 3;
    public static final int AIRSHIP_PARAMETERS_PAGE = 4;
    public static final int FPV_PARAMETERS_PAGE = 5;
    public static final int THRUSTER_MANAGEMENT_PAGE = 6;
    public static final int ALGORITHM_PARAMETERS_PAGE = 7;
    public static final int RECORD_PAGE = 8;
    public static final int LOCKED_PAGE = 9;

    /**
     * Creates a fresh map with a new page object for every index, each bound to the same provider;
     * the turret, thruster, record and locked indices each get their own PageNotCompleted
     * instance, and two calls yield independent page sets.
     */
    public static HashMap<Integer, AbstractPage> newFCPageList(IMonitorProvider be) {
        HashMap<Integer, AbstractPage> pages = new HashMap<>();
        pages.put(AbstractPage.MAIN_PAGE, new FCMainPage(be));
        pages.put(AbstractPage.FLIGHT_MODE_PAGE, new FCModeSelectPage(be));
        pages.put(AbstractPage.TURRET_MANAGEMENT, new PageNotCompleted(be));
        pages.put(AbstractPage.SPACE_SHIP_PARAMETERS_PAGE, new FCSpaceShipParametersPage(be));
        pages.put(AbstractPage.AIRSHIP_PARAMETERS_PAGE, new FCAirshipParametersPage(be));
        pages.put(AbstractPage.FPV_PARAMETERS_PAGE, new FCFpvParametersPage(be));
        pages.put(AbstractPage.THRUSTER_MANAGEMENT_PAGE, new PageNotCompleted(be));
        pages.put(AbstractPage.ALGORITHM_PARAMETERS_PAGE, new AlgorithmParametersPage(be));
        pages.put(AbstractPage.RECORD_PAGE, new PageNotCompleted(be));
        pages.put(AbstractPage.LOCKED_PAGE, new PageNotCompleted(be));
        return pages;
    }

    /**
     * Copy-on-write so that iteration in onClick, onMouseScroll and render runs over a snapshot: a
     * widget added during dispatch does not join the current pass and cannot cause a
     * ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<MonitorWidget> widgets = new CopyOnWriteArrayList<>();

    private float x = 0, y = 0, width = 1, height = 1;
    private float[] scissorBox = DEF_SCISSOR_DATA;

    public void addWidget(MonitorWidget widget) {
        this.widgets.add(widget);
    }

    public CopyOnWriteArrayList<MonitorWidget> getWidgets() {
        return this.widgets;
    }

    /**
     * Every hovered widget receives the click, not just the topmost, so overlapping widgets all
     * fire; the coordinates are passed through unchanged.
     */
    public void onClick(ServerPlayer player, MonitorComponent be, float x, float y) {
        getWidgets().forEach(it -> {
            if (it.isHovered(be, x, y)) it.onClick(player, be, x, y);
        });
    }

    /**
     * Does nothing for the page itself; scroll events reach the children through onMouseScroll
     * instead.
     */
    public void handleMouseScroll(MonitorComponent be, double mouseX, double mouseY, double delta) {
    }

    public void onMouseScroll(MonitorComponent be, float x, float y, double delta) {
        getWidgets().forEach(it -> {
            if (it.isHovered(be, x, y)) it.handleMouseScroll(be, x, y, delta);
        });
    }

    /**
     * The background is moved 0.0005 toward the viewer, and each renderable child then steps back
     * 0.0001 more before drawing, so the third drawn child sits at 0.0005 - 0.0003 = 0.0002. These
     * translations are not undone here, so after render the pose stack stays shifted by 0.0005
     * minus 0.0001 per drawn child.
     */
    public void render(PoseStack poseStack, MultiBufferSource buffer, MonitorComponent be) {
        final float posX = getRenderX(be);
        final float posY = getRenderY(be);
        final float rWidth = getRenderWidth(be);
        final float rHeight = getRenderHeight(be);

        // 把页面的背景绘制在上方
        poseStack.translate(0, 0, 0.0005d);
        fillWithCustomBuffer(poseStack, buffer.getBuffer(CustomRenderTypes.MONITOR_BACKGROUND_RENDER_TYPE), posX, posY, posX + rWidth, posY + rHeight, -1);
        getWidgets().forEach(it -> {
            if (it.canRender(be)) {
                poseStack.translate(0, 0, -0.0001d);
                it.render(poseStack, buffer, be);
            }
        });
    }

    public WidgetType getType() {
        return TYPE;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setScissorBox(float[] box) {
        // An array of any other length is ignored without notice and the previous box stays; an
        // accepted array is stored by reference, not copied.
        if (box.length == 5) this.scissorBox = box;
    }

    @Override
    public float[] getScissorBox() {
        return scissorBox;
    }
}
