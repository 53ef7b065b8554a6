/*
 * Holds the state of one monitor screen and links it to the block entity that owns it. The pixel
 * geometry is fixed at construction, while angles, offsets, page index and per-panel scroll
 * offsets can change, with offsets clamped inside the 16-pixel face. Input goes to the current
 * page, taken from a page map built lazily from the owner. Changes are saved through putTag and
 * loadTag and announced through the onNbtChanged listener, or through syncToClient when no
 * listener is set.
 */
package net.mellalor.space_war_aeronautics.block.monitor.base;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.mellalor.space_war_aeronautics.block.monitor.page.AbstractPage;
import net.mellalor.space_war_aeronautics.block.monitor.page.EmptyPage;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorScrollPanel;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorWidget;

public class MonitorComponent {

    public interface OnClickOuter {
        void onClickOuter(IMonitorProvider monitor, ServerPlayer player, float widthPixel, float heightPixel);
    }

    public interface OnNbtChanged {
        void onNbtChanged(MonitorComponent monitorComponent);
    }

    public final float WIDTH_SIZE;
    public final float HEIGHT_SIZE;
    public final float WIDTH_BORDER;
    public final float HEIGHT_BORDER;

    public final float DEF_WIDTH_OFFSET;
    public final float DEF_HEIGHT_OFFSET;
    public final float SURFACE_DISTANCE;

    /**
     * Drawable size in blocks: the full pixel size minus a border on each side, divided by 16.
     */
    private final float width;
    private final float height;

    private final IMonitorProvider selfBE;
    private OnClickOuter onClickOuter;
    private OnNbtChanged onNbtChanged;
    private boolean dynamicMonitor = true;

    protected float pitch = 0;
    protected float yaw = 0;
    protected float widthOffset = 0;
    protected float heightOffset = 0;
    protected int pageIndex = 0;
    /**
     * Holds one entry per scroll panel on the current page, matched by the panel's order among
     * scroll panels and stored in thousandths.
     */
    protected ArrayList<Integer> scrollOffsets =  new ArrayList<>();

    /**
     * Keyed by page index; null until getPage first builds it, and null again after removePages.
     */
    protected Map<Integer, AbstractPage> pages;

    public MonitorComponent(
            IMonitorProvider selfBE,
            float widthSize,
            float heightSize,
            float widthBorder,
            float heightBorder,
            float defWidthOffset,
            float defHeightOffset,
            float surfaceDistance
    ) {
        this.selfBE = selfBE;
        WIDTH_SIZE = widthSize;
        HEIGHT_SIZE = heightSize;
        WIDTH_BORDER = widthBorder;
        HEIGHT_BORDER = heightBorder;
        DEF_WIDTH_OFFSET = defWidthOffset;
        DEF_HEIGHT_OFFSET = defHeightOffset;
        SURFACE_DISTANCE = surfaceDistance;

        width = (WIDTH_SIZE - 2 * WIDTH_BORDER) / 16f;
        height = (HEIGHT_SIZE - 2 * HEIGHT_BORDER) / 16f;
    }

    public void setOnClickOuter(OnClickOuter onClickOuter) {
        this.onClickOuter = onClickOuter;
    }

    public void setOnNbtChanged(OnNbtChanged onNbtChanged) {
        this.onNbtChanged = onNbtChanged;
    }

    public void setDynamicMonitor(boolean dynamicMonitor) {
        this.dynamicMonitor = dynamicMonitor;
    }

    /**
     * The remainder keeps the sign, so 370 becomes 10 and -370 becomes -10.
     */
    public void setAngles(float pitch, float yaw) {
        if (!dynamicMonitor) {
            return;
        }

        this.pitch = pitch % 360;
        this.yaw = yaw % 360;
        onNbtChanged();
    }

    public void setOffset(float widthOffset, float heightOffset) {
        if (!dynamicMonitor){
            return;
        }

        this.widthOffset = checkWidthOffset(widthOffset);
        this.heightOffset = checkHeightOffset(heightOffset);

        onNbtChanged();
    }

    /**
     * Any int is accepted; an index with no entry in the page map makes getPage return
     * EmptyPage.EMPTY_PAGE.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;

        onNbtChanged();
    }

    /**
     * Builds the page map on first use, once the owner reports a flight control. The map is only
     * consulted while the owner has a level, and a missing map, level or page yields the shared
     * empty page.
     */
    public AbstractPage getPage() {
        if (pages == null && selfBE.getFlightControl() != null) {
            pages = AbstractPage.newFCPageList(selfBE);
        }

        if (pages != null && selfBE.getLevel() != null) {
            AbstractPage result = pages.get(pageIndex);
            if (result != null) {
                return result;
            }
        }

        return EmptyPage.EMPTY_PAGE;
    }

    public void removePages() {
        pages = null;
    }

    /**
     * Inner clicks go to the current page; outer clicks go to the listener and are dropped when
     * none is set.
     */
    public void onClick(ServerPlayer player, float widthPixel, float heightPixel, boolean outer) {
        if (!outer) {
            getPage().onClick(player, this, widthPixel, heightPixel);
        }
        else if (onClickOuter != null) {
            onClickOuter.onClickOuter(selfBE, player, widthPixel, heightPixel);
        }
    }

    public void onMouseScroll(double widthPixel, double heightPixel, double delta) {
        getPage().onMouseScroll(this, (float) widthPixel, (float) heightPixel, delta);
    }

    /**
     * Counts only scroll panels and skips other widgets: for widgets [label, panelA, button,
     * panelB], panelB gets 1. A panel that is not on the current page gives -1.
     */
    public int getScrollIndex(MonitorScrollPanel panel) {
        CopyOnWriteArrayList<MonitorWidget> widgets = getPage().getWidgets();
        int panelIndex = 0;
        for (MonitorWidget widget : widgets) {
            if (widget instanceof MonitorScrollPanel scrollPanel) {
                if (scrollPanel == panel) {
                    return panelIndex;
                }
                panelIndex++;
            }
        }
        return -1;
    }

    /**
     * Pads the list with zeros up to index, so index 2 on an empty list gives [0, 0, offset]. It
     * then pushes every offset to the panels and syncs the owner directly, bypassing the
     * onNbtChanged listener.
     */
    public void setScrollOffset(int index, int offset) {
        while (scrollOffsets.size() <= index) {
            scrollOffsets.add(0);
        }
        scrollOffsets.set(index, offset);
        sendOffsetToScrollPanel();
        selfBE.syncToClient();
    }

    /**
     * Reading also pads with zeros, so asking for an unseen index grows the list that putTag
     * saves.
     */
    public int getScrollOffset(int index) {
        while (scrollOffsets.size() <= index) {
            scrollOffsets.add(0);
        }
        return scrollOffsets.get(index);
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getWidthOffset() {
        return widthOffset;
    }

    public float getHeightOffset() {
        return heightOffset;
    }

    public float getSurfaceDistance() {
        return SURFACE_DISTANCE;
    }

    /**
     * Left edge of the drawable area in blocks, measured past the border; for the large monitor
     * with no extra offset this is (0 + 0 + 0.75)/16 = 0.046875.
     */
    public float getXStart() { return (widthOffset + DEF_WIDTH_OFFSET + WIDTH_BORDER) / 16f; }

    public float getWidth() {
        return width;
    }

    public float getYStart() { return (heightOffset + DEF_HEIGHT_OFFSET + HEIGHT_BORDER) / 16f; }

    public float getHeight() {
        return height;
    }

    public void putTag(CompoundTag compound) {
        compound.putFloat("Pitch", pitch);
        compound.putFloat("Yaw", yaw);
        compound.putFloat("WidthOffset", widthOffset);
        compound.putFloat("HeightOffset", heightOffset);
        compound.putInt("PageIndex", pageIndex);
        compound.putIntArray("ScrollOffsets", scrollOffsets);
    }

    /**
     * Angles and page index are taken as stored, while offsets pass through the same clamps as
     * setOffset. Missing keys read as 0 or an empty array. The scroll list is replaced rather than
     * merged, then pushed to the panels.
     */
    public void loadTag(CompoundTag compound) {
        pitch = compound.getFloat("Pitch");
        yaw = compound.getFloat("Yaw");
        widthOffset = checkWidthOffset(compound.getFloat("WidthOffset"));
        heightOffset = checkHeightOffset(compound.getFloat("HeightOffset"));
        pageIndex = compound.getInt("PageIndex");
        scrollOffsets = new ArrayList<>();
        for (int offset : compound.getIntArray("ScrollOffsets")) {
            scrollOffsets.add(offset);
        }
        sendOffsetToScrollPanel();
    }

    /**
     * Pairs stored offsets with the current page's scroll panels in widget order, using the same
     * counting as getScrollIndex.
     */
    public void sendOffsetToScrollPanel() {
        CopyOnWriteArrayList<MonitorWidget> widgets = getPage().getWidgets();
        int panelIndex = 0;
        for (MonitorWidget widget : widgets) {
            if (widget instanceof MonitorScrollPanel scrollPanel) {
                // stored offsets are in thousandths
                scrollPanel.setScrollOffset(getScrollOffset(panelIndex) * 1e-3f);
                panelIndex++;
            }
        }
    }

    private void onNbtChanged() {
        if (onNbtChanged != null) {
            onNbtChanged.onNbtChanged(this);
        }
        else {
            selfBE.syncToClient();
        }
    }

    /**
     * Keeps the screen within the 0 to 16 pixel face. With a default offset of 3.55 and a size of
     * 10.75 the result lies in [-3.55, 1.7], so 5 becomes 1.7 and -4 becomes -3.55.
     */
    protected float checkWidthOffset(float widthOffset) {
        if (widthOffset + DEF_WIDTH_OFFSET < 0) {
            return -DEF_WIDTH_OFFSET;
        }
        else if (widthOffset + WIDTH_SIZE + DEF_WIDTH_OFFSET > 16) {
            return 16 - WIDTH_SIZE - DEF_WIDTH_OFFSET;
        }
        return widthOffset;
    }

    /**
     * Applies the same clamp vertically: for the large monitor (default 2, size 12) the range is
     * [-2, 2].
     */
    protected float checkHeightOffset(float heightOffset) {
        if (heightOffset + DEF_HEIGHT_OFFSET < 0) {
            return -DEF_HEIGHT_OFFSET;
        }
        else if (heightOffset + HEIGHT_SIZE + DEF_HEIGHT_OFFSET > 16) {
            return 16 - HEIGHT_SIZE - DEF_HEIGHT_OFFSET;
        }
        return heightOffset;
    }
}
