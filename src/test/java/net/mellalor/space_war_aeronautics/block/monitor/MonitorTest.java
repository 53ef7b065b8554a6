/*
 * Clicks and scrolls on the monitor screen the way a player does. aim turns screen-area fractions
 * into an eye point and a hit point on the rotated face, click right-clicks there with an empty
 * hand, and clickWidget maps a widget's centre onto the face first. Page state is read from the
 * server block entity, and in one test also from the client's copy to confirm it was synced. Each
 * monitor is linked to a computer by setting child and parent on both block entities before the
 * first tick.
 */
package net.mellalor.space_war_aeronautics.block.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitor;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.block.monitor.page.AbstractPage;
import net.mellalor.space_war_aeronautics.block.monitor.page.FCMainPage;
import net.mellalor.space_war_aeronautics.block.monitor.page.FCModeSelectPage;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorButton;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorScrollPanel;
import net.mellalor.space_war_aeronautics.block.monitor.widget.MonitorWidget;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class MonitorTest {
    private static final ServerLevel LEVEL = TestGame.level();


    private static BlockPos linkedMonitor(int x) {
        BlockPos monitor = TestGame.placeOnFloor(x, ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM.get());
        // The monitor sits on stone at (x, 64, 0) and the computer two blocks east at (x+2, 64,
        // 0); the tick that follows lets the link settle.
        BlockPos computer = TestGame.placeOnFloor(x + 2, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        ((AbstractFlightControlBE) LEVEL.getBlockEntity(computer)).addChild(monitor);
        ((ModGuestBE) LEVEL.getBlockEntity(monitor)).setParent(computer);
        TestGame.ticks(1);
        return monitor;
    }

    private static IMonitorProvider provider(BlockPos pos) {
        return (IMonitorProvider) LEVEL.getBlockEntity(pos);
    }

    /** The player stands two blocks in front of the screen, looking at a point of the block face (0..1 across and down). */
    private static Vec3[] aim(BlockPos pos, float u, float v) {
        MonitorComponent monitor = provider(pos).getMonitorComponent();
        // Rotates by the negated yaw about Y, then by the pitch about X, so u and v map onto the
        // face however the monitor is turned.
        Quaterniond turn = new Quaterniond().rotateY(Math.toRadians(-monitor.getYaw())).rotateX(Math.toRadians(monitor.getPitch()));
        // u and v run 0..1 across and down, so 0.5 - v turns "down" into "up", and z 0.5 puts the
        // point on the face half a block from the centre. With u = v = 0.5 the hit lands on the
        // face's centre.
        Vector3d hit = turn.transform(new Vector3d(u - 0.5, 0.5 - v, 0.5)).add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        // The eye is two blocks out from the hit along the same rotated normal, so the player
        // looks at the face head-on.
        Vector3d eye = turn.transform(new Vector3d(0, 0, 2)).add(hit);
        // setPos takes the feet position, so the eye height is subtracted from the eye point.
        TestGame.MC.player.setPos(eye.x, eye.y - TestGame.MC.player.getEyeHeight(), eye.z);
        TestGame.MC.player.lookAt(new Vec3(hit.x, hit.y, hit.z));
        return new Vec3[]{new Vec3(eye.x, eye.y, eye.z), new Vec3(hit.x, hit.y, hit.z)};
    }

    /** An empty-handed right-click there. */
    private static void click(BlockPos pos, float u, float v) {
        TestGame.hold(null);
        Vec3[] eyeAndHit = aim(pos, u, v);
        // The hit face is taken from the block's FACING, so the hit result names the side the
        // screen is on.
        TestGame.useOn(eyeAndHit[0], pos, LEVEL.getBlockState(pos).getValue(BaseMonitor.FACING), eyeAndHit[1]);
        // useOn has already ticked once; this extra tick runs before the caller reads any state.
        TestGame.ticks(1);
    }

    /**
     * Searches depth-first through scroll panels for a button with this text and returns the first
     * match, or null. On a hit inside a panel, that panel is searched a second time to return the
     * result.
     */
    private static MonitorWidget find(Iterable<MonitorWidget> widgets, String text) {
        for (MonitorWidget widget : widgets) {
            if (widget instanceof MonitorButton button && button.getText().equals(text)) {
                return widget;
            }
            if (widget instanceof MonitorScrollPanel panel && find(panel.getChildren(), text) != null) {
                return find(panel.getChildren(), text);
            }
        }
        return null;
    }

    /** Right-clicks the middle of the widget with this text on the monitor's current page. */
    private static void clickWidget(BlockPos pos, String text) {
        MonitorComponent monitor = provider(pos).getMonitorComponent();
        MonitorWidget widget = find(provider(pos).getPage().getWidgets(), text);
        // Maps the widget's centre onto the face as XStart + centreX × width. For example, XStart
        // 0.1, width 0.8 and a widget at 0.2 that is 0.2 wide give 0.1 + 0.3 × 0.8 = 0.34 across.
        click(pos, monitor.getXStart() + (widget.getX() + widget.getWidth() / 2) * monitor.getWidth(),
                monitor.getYStart() + (widget.getY() + widget.getHeight() / 2) * monitor.getHeight());
    }

    @Test
    void clickingPageButtonsSetsTheFlightMode() {
        BlockPos monitor = linkedMonitor(0);
        AbstractFlightControlBE computer = provider(monitor).getFlightControl();
        assertInstanceOf(FCMainPage.class, provider(monitor).getPage());
        // "Flight Mode" leads from the main page to mode selection; "Airship Mode" then sets the
        // mode on the linked computer and keeps the selection page open.
        clickWidget(monitor, "Flight Mode");
        assertInstanceOf(FCModeSelectPage.class, provider(monitor).getPage());
        clickWidget(monitor, "Airship Mode");
        assertEquals(AbstractFlightControlBE.AIRSHIP_MODE, computer.getControlMode());
        // Both page and mode are read from the client level's block entity, to show the change
        // reached the client.
        assertInstanceOf(FCModeSelectPage.class, ((IMonitorProvider) TestGame.MC.level.getBlockEntity(monitor)).getPage(), "the client copy");
        assertEquals(AbstractFlightControlBE.AIRSHIP_MODE, ((IMonitorProvider) TestGame.MC.level.getBlockEntity(monitor)).getFlightControl().getControlMode());
    }

    @Test
    void scrollingOverAnEditBoxChangesItsValueAndBackReturnsToTheMainPage() {
        BlockPos monitor = linkedMonitor(10);
        AbstractFlightControlBE computer = provider(monitor).getFlightControl();
        // Jumps straight to the parameters page on the server; the tick lets it settle before
        // aiming.
        provider(monitor).setPageIndex(AbstractPage.ALGORITHM_PARAMETERS_PAGE);
        TestGame.ticks(1);
        MonitorComponent component = provider(monitor).getMonitorComponent();
        // Aims at 77.5% across and 85% down the screen area, where the value edited below is
        // expected to sit; nothing is clicked, and the scroll acts on whatever the crosshair is
        // over.
        aim(monitor, component.getXStart() + 0.775f * component.getWidth(), component.getYStart() + 0.85f * component.getHeight());
        TestGame.ticks(1);
        float before = computer.getHovComp();
        TestGame.MC.onScroll(0, 1);
        TestGame.MC.onScroll(0, 1);
        TestGame.ticks(1);
        // Two wheel steps up must raise the value by 0.02 in total, which is 0.01 per step.
        assertEquals(before + 0.02f, computer.getHovComp(), 1e-5);

        // On this page, Back returns to the main page, not to the mode page.
        clickWidget(monitor, "Back");
        assertInstanceOf(FCMainPage.class, provider(monitor).getPage());
    }

    @Test
    void unlinkedMonitorShowsNoConnection() {
        // No computer is linked here, and a rendered frame must include the text NO CONNECTION.
        TestGame.placeOnFloor(20, ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM.get());
        TestGame.ticks(1);
        TestGame.MC.renderFrame();
        assertTrue(TestGame.MC.renderBuffers().bufferSource().strings().contains("NO CONNECTION"));
    }

    @Test
    void clickOffTheScreenGoesToTheOuterCallback() {
        // The computer block has a monitor component of its own. A click at u 0.1, v 0.5, near the
        // left edge and off its screen area, must reach the outer callback and leave the main page
        // in place.
        BlockPos computer = TestGame.placeOnFloor(30, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
        boolean[] outer = new boolean[1];
        provider(computer).getMonitorComponent().setOnClickOuter((monitor, player, x, y) -> outer[0] = true);
        click(computer, 0.1f, 0.5f);
        assertTrue(outer[0]);
        assertInstanceOf(FCMainPage.class, provider(computer).getPage());
    }
}
