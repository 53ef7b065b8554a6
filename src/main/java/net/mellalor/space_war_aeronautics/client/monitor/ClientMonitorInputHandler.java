/*
 * Turns mouse-wheel scrolling over a monitor block into a MonitorScrollPayload sent to the server,
 * carrying the hit position in normalized screen coordinates. The event is cancelled only when a
 * packet is sent, so no other handler processes that scroll.
 */
package net.mellalor.space_war_aeronautics.client.monitor;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.InputEvent;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorScrollPayload;

/**
 * 客户端显示器滚轮输入处理器
 */
public final class ClientMonitorInputHandler {

    private ClientMonitorInputHandler() {
    }

    public static void onMouseScrolling(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Scrolling inside any open screen, or with no world loaded, is left to normal handling.
        if (mc.level == null || mc.screen != null) return;

        if (!(mc.hitResult instanceof BlockHitResult blockHit)) return;

        BlockPos blockPos = blockHit.getBlockPos();
        BlockEntity be = mc.level.getBlockEntity(blockPos);
        if (!(be instanceof IMonitorProvider provider)) return;

        var cPos = MonitorInteractionUtil.getClickPos(blockPos, provider.getMonitorComponent(), blockHit.getLocation());
        // Only points strictly inside the 0–1 range are accepted. Hits exactly on the border, or
        // beyond it, pass through unhandled.
        if (cPos.x() <= 0 || cPos.x() >= 1 || cPos.y() <= 0 || cPos.y() >= 1) return;

        double delta = event.getScrollDeltaY();
        // Near-zero deltas return before cancelling, so the event continues as usual.
        if (Math.abs(delta) < 1e-6) return;

        VeilPacketManager.server().sendPacket(new MonitorScrollPayload(blockPos, cPos.x(), cPos.y(), delta));
        event.setCanceled(true);
    }
}
