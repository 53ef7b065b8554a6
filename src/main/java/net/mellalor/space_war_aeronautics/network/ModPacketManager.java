/*
 * Registers the mod's network payloads on one Veil packet manager, tying each payload type to its
 * stream codec and to a handler that only forwards the decoded payload and its context to the
 * payload's own handle method. Six payloads travel from client to server. One, the client input
 * reset, travels from server to client. Registration happens only in init, so init has to run
 * before these payloads are sent or received. A static flag turns every later call into a no-op,
 * so no type is registered twice.
 */
package net.mellalor.space_war_aeronautics.network;

import foundry.veil.api.network.VeilPacketManager;

import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatStatePayload;
import net.mellalor.space_war_aeronautics.network.control.ResetClientInputPayload;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorClickPayload;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorScrollPayload;
import net.mellalor.space_war_aeronautics.network.thruster.FakeThrusterConfigPayload;
import net.mellalor.space_war_aeronautics.network.tools.SwitchToolModePayload;

public final class ModPacketManager {

    /**
     * Built when the class loads, before init runs. Its namespace matches the one in the control
     * and monitor payload type ids.
     */
    public static final VeilPacketManager INSTANCE = VeilPacketManager.create("space_war_aeronautics", "0.1");

    /**
     * Set on the first init call and never cleared, so registration happens once per class load.
     */
    private static boolean initialized;

    private ModPacketManager() {
    }

    public static void init() {
        if (initialized)
            return;
        initialized = true;

        // Each handler does no checks itself; validation lives in the payload's handle method.
        INSTANCE.registerServerbound(
            ControlSeatInputPayload.TYPE,
            ControlSeatInputPayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        INSTANCE.registerServerbound(
            ControlSeatStatePayload.TYPE,
            ControlSeatStatePayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        // Client bound
        INSTANCE.registerClientbound(
            ResetClientInputPayload.TYPE,
            ResetClientInputPayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        // The registrations from here on are server-bound again; only the input reset above goes
        // from server to client.
        INSTANCE.registerServerbound(
            FakeThrusterConfigPayload.TYPE,
            FakeThrusterConfigPayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        INSTANCE.registerServerbound(
            MonitorClickPayload.TYPE,
            MonitorClickPayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        INSTANCE.registerServerbound(
            MonitorScrollPayload.TYPE,
            MonitorScrollPayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
        //切换物品功能模式
        INSTANCE.registerServerbound(
            SwitchToolModePayload.TYPE,
            SwitchToolModePayload.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
    }
}
