/*
 * Server-to-client message that asks the receiving client to reset its locally held seat input for
 * the seat at a given block position. The handler acts only when a local player exists, is riding
 * a control seat entity, and that entity's block position equals the one sent. It then resets the
 * input thread's state, provided that thread exists.
 */
package net.mellalor.space_war_aeronautics.network.control;

import foundry.veil.api.network.handler.ClientPacketContext;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;
import net.mellalor.space_war_aeronautics.input.InputInterceptor;

public record ResetClientInputPayload(BlockPos blockPos) implements CustomPacketPayload {

    public static final Type<ResetClientInputPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "reset_client_input")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ResetClientInputPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ResetClientInputPayload decode(RegistryFriendlyByteBuf buffer) {
            return new ResetClientInputPayload(buffer.readBlockPos());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ResetClientInputPayload payload) {
            buffer.writeBlockPos(payload.blockPos);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ClientPacketContext context) {
        if (context.player() != null) {
            if (context.player().getVehicle() instanceof ShipControlSeatEntity entity) {
                // Compares the ridden entity's own block position, so a reset meant for another
                // seat is ignored.
                if (!entity.blockPosition().equals(blockPos)) return;

                // inputThread is a static field and may be null; in that case nothing is reset.
                if (InputInterceptor.inputThread != null)
                    InputInterceptor.inputThread.resetClientInputs();
            }
        }
    }
}
