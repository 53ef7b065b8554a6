/*
 * Carries a click on a monitor from client to server: the block position, the click's x and y as
 * floats, and an outer flag. On the server, the block entity at that position is looked up. If it
 * provides a monitor, the click is forwarded, together with the sending player, to its monitor
 * component's onClick. Otherwise the packet has no effect.
 */
package net.mellalor.space_war_aeronautics.network.monitor;

import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;

public record MonitorClickPayload(BlockPos blockPos, float clickX, float clickY, boolean outer) implements CustomPacketPayload {
    public static final Type<MonitorClickPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "monitor_click")
    );

    /**
     * Encode and decode must keep the same order: position, x, y, then the boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MonitorClickPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MonitorClickPayload decode(RegistryFriendlyByteBuf buffer) {
            return new MonitorClickPayload(buffer.readBlockPos(), buffer.readFloat(), buffer.readFloat(), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MonitorClickPayload payload) {
            buffer.writeBlockPos(payload.blockPos);
            buffer.writeFloat(payload.clickX);
            buffer.writeFloat(payload.clickY);
            buffer.writeBoolean(payload.outer);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ServerPacketContext context) {
        if (context.level().getBlockEntity(blockPos) instanceof IMonitorProvider be) {
            // The coordinates and flag are passed on exactly as received; this method does not
            // range-check them.
            be.getMonitorComponent().onClick(context.player(), clickX, clickY, outer);
        }
    }
}
