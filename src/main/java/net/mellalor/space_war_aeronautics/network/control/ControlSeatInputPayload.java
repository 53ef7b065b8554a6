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
import net.mellalor.space_war_aeronautics.input.VsswInputState;

/**
 * The payload for input data
 *
 * <p>All boolean values are packed as bits in long (up to 64)
 * <p>About how bits map to button/ axis:
 * <br> Use {@link VsswInputState}'s corresponding numbers to get key! </p>
 *
 * @param blockPos   the control seat's pos
 * @param changedMask 变化的按钮的掩码 (1 = 该键状态发生了变化)
 * @param buttonMask  变化后的新值掩码 (1 = 按下, 0 = 抬起; 忽略未变化的键)
 * @param axes       16 axes, axes data in float
 */
public record ControlSeatInputPayload(
                                      BlockPos blockPos,
                                      long changedMask,
                                      long buttonMask,
                                      float[] axes
) implements CustomPacketPayload {

    /**
     * All 64 bits set; a real input packet whose changedMask had every bit set would be handled as
     * a reset and carry no axes.
     */
    public static final long RESET_MASK = -1;

    public static final Type<ControlSeatInputPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "control_seat_input")
    );

    /**
     * Some information:<br>if changedMask == -1 (RESET_MASK) as argument, it will reset all states in BE.
     *
     * @param blockPos the seat's pos in level
     * @return the reset packet
     */
    public static ControlSeatInputPayload reset(BlockPos blockPos) {
        // The axes array is only a zeroed placeholder, since encode writes no floats for a reset
        // packet.
        return new ControlSeatInputPayload(blockPos, RESET_MASK, 0, new float[VsswInputState.FLOAT_COUNT]);
    }

    /**
     * The payload stream-to-packet codec.
     *
     * <p>About the data packing and unpacking (write of read):<br>
     * If you edited something here, please check both of them!!!
     *
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControlSeatInputPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ControlSeatInputPayload decode(RegistryFriendlyByteBuf buffer) {
            // Read order must match encode exactly: pos, changedMask, buttonMask, then only the
            // floats whose bit is set.
            BlockPos blockPos = buffer.readBlockPos();
            long changedMask = buffer.readLong();
            long buttonMask = buffer.readLong();
            // Axes whose bit is clear are not on the wire and stay 0.0f in the decoded array.
            // Example: changedMask 0b101 reads two floats (8 bytes) into axes[0] and axes[2].
            float[] axes = new float[VsswInputState.FLOAT_COUNT];
            // 读取规则：只有对应的 changedMask 位为 1，才去缓冲区吞入 4 字节
            if (changedMask != RESET_MASK)
                for (int i = 0; i < VsswInputState.FLOAT_COUNT; i++) {
                    // i = (1 << i) == 第i位，& => !0 : 不为空
                    if ((changedMask & (1L << i)) != 0)
                        axes[i] = buffer.readFloat();
                }
            return new ControlSeatInputPayload(blockPos, changedMask, buttonMask, axes);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ControlSeatInputPayload payload) {
            buffer.writeBlockPos(payload.blockPos);
            buffer.writeLong(payload.changedMask);
            buffer.writeLong(payload.buttonMask);
            // 写入规则：只有对应的 changedMask 位为 1，才往缓冲区写入 4 字节
            if (payload.changedMask != RESET_MASK)
                for (int i = 0; i < VsswInputState.FLOAT_COUNT; i++) {
                    // axes needs at least FLOAT_COUNT entries whenever one of those low bits is
                    // set, or this index throws.
                    if ((payload.changedMask & (1L << i)) != 0)
                        buffer.writeFloat(payload.axes[i]);
                }
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Packets for a position that holds no BaseShipControlSeatBE are dropped.
     */
    public void handle(ServerPacketContext context) {
        if (context.level().getBlockEntity(this.blockPos) instanceof BaseShipControlSeatBE seatBE) {
            // The situation that need reset states all
            // 只有该座椅的乘坐者 (含刚离座者) 可以重置
            if (changedMask == RESET_MASK) {
                if (seatBE.getOwner() == context.player()) seatBE.resetServerInputs();
                return;
            }
            // 服务器核验：检验 玩家是否真正坐在这个方块的实体里，杜绝"隔空控制飞船"
            Player player = context.player();
            if (player.getVehicle() instanceof ShipControlSeatEntity entity) {
                // A rider of another seat is rejected here; a player not riding a
                // ShipControlSeatEntity at all falls through with nothing applied.
                if (entity.getBlockEntity() != seatBE) return;
                seatBE.setInput(
                        parseMask(changedMask, VsswInputState.KEY_LENGTH), // keys
                        parseMask(buttonMask, VsswInputState.KEY_LENGTH), // keyStates
                        axes // axes
                );
            }
        }
    }

    /**
     * Bit i becomes arr[i]. Example: bits 0b110 with len 3 gives {false, true, true}. len must
     * stay at 64 or below, because Java masks the shift to 6 bits and 1L << 64 tests bit 0 again.
     */
    private static boolean[] parseMask(long bits, int len) {
        boolean[] arr = new boolean[len];
        for (int i = 0; i < len; i++) {
            arr[i] = (bits & (1L << i)) != 0;
        }
        return arr;
    }
}
