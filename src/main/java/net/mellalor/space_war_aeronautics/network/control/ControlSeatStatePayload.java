/*
 * Tells the server that a player has started or stopped controlling the ship control seat at a
 * block position, sent as the position plus one boolean. The handler ignores the packet unless the
 * block entity there is a control seat. Turning control on is accepted only from a player riding
 * the seat entity bound to that same block entity. Turning it off is accepted only from the seat's
 * current owner, after which the server's stored inputs are reset.
 */
package net.mellalor.space_war_aeronautics.network.control;

import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;

public record ControlSeatStatePayload(BlockPos blockPos, boolean controlling)
        implements CustomPacketPayload {

    public static final Type<ControlSeatStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "control_seat_state"));

    /**
     * Decode must read in the order encode writes: block position first, then the flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControlSeatStatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ControlSeatStatePayload decode(RegistryFriendlyByteBuf buffer) {
            return new ControlSeatStatePayload(buffer.readBlockPos(), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ControlSeatStatePayload payload) {
            buffer.writeBlockPos(payload.blockPos);
            buffer.writeBoolean(payload.controlling);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ServerPacketContext context) {
        if (context.level().getBlockEntity(this.blockPos) instanceof BaseShipControlSeatBE seatBE){
            // 服务端确保，无法通过非法信号来骗取控制
            if (controlling){
                Player player = context.player();
                if (player.getVehicle() instanceof ShipControlSeatEntity entity) {
                    // A player riding a different seat cannot take control of this one.
                    if (entity.getBlockEntity() != seatBE) return;
                }else return;
            } else if (seatBE.getOwner() != context.player()) return;
            seatBE.setControlling(this.controlling);

            // Runs after control is switched off, so the released seat's stored inputs are cleared
            // as well.
            if (!controlling) seatBE.resetServerInputs();
        }
    }
}
