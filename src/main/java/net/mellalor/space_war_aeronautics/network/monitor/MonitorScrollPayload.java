/*
 * Carries a mouse scroll over a monitor from client to server: the block position, the pointer's x
 * and y as floats, and the scroll amount as a double. The server handler looks up the block entity
 * there. When that block entity provides a monitor, the handler passes the three values to the
 * monitor component's onMouseScroll. Unlike the click payload, no player is passed along.
 */
package net.mellalor.space_war_aeronautics.network.monitor;

import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;

public record MonitorScrollPayload(BlockPos blockPos, float mouseX, float mouseY, double delta) implements CustomPacketPayload {
    public static final Type<MonitorScrollPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "monitor_scroll")
    );

    /**
     * The read order (position, float, float, double) mirrors encode. Changing one side without
     * the other misaligns every field that follows.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MonitorScrollPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MonitorScrollPayload decode(RegistryFriendlyByteBuf buffer) {
            return new MonitorScrollPayload(buffer.readBlockPos(), buffer.readFloat(), buffer.readFloat(), buffer.readDouble());        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MonitorScrollPayload payload) {
            buffer.writeBlockPos(payload.blockPos);
            buffer.writeFloat(payload.mouseX);
            buffer.writeFloat(payload.mouseY);
            buffer.writeDouble(payload.delta);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ServerPacketContext context) {
        // A missing block entity, or one that provides no monitor, leaves the packet without
        // effect.
        if (context.level().getBlockEntity(blockPos) instanceof IMonitorProvider be) {
            be.getMonitorComponent().onMouseScroll(mouseX, mouseY, delta);
        }
    }
}
