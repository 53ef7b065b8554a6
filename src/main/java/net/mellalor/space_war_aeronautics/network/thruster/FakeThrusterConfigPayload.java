/*
 * Carries a partial settings update for one thruster, addressed by block position, with a bit mask
 * saying which groups of values are present. The codec writes only the flagged groups after the
 * position and mask, then reads them back in the same order and fills unflagged fields with zero
 * or false. Each static factory builds a payload with exactly one group set. On handling, colors
 * and direction apply to any thruster at that position, while the other three groups apply only to
 * the fake thruster kind.
 */
package net.mellalor.space_war_aeronautics.network.thruster;

import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterMenu;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterBE;

/**
 * Fields whose bit is clear in flags have no meaning: the codec neither writes nor restores them,
 * so after a round trip they read as zero or false.
 */
public record FakeThrusterConfigPayload(
        BlockPos blockPos,
        int flags,
        double maxFuelRate,
        float flameScale,
        boolean fakeMode,
        int startColor,
        int endColor,
        float yaw,
        float pitch
) implements CustomPacketPayload {

    /**
     * Each constant is a distinct single bit, so groups can be combined with OR; for example
     * COLORS | DIRECTION is 8 + 16 = 24, which puts two ints and two floats on the wire.
     */
    public static final int MAX_FUEL_RATE = 1 << 0;
    public static final int FLAME_SCALE = 1 << 1;
    public static final int FAKE_MODE = 1 << 2;
    public static final int COLORS = 1 << 3;
    public static final int DIRECTION = 1 << 4;

    public static final Type<FakeThrusterConfigPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "fake_thruster_config")
    );

    /**
     * Written by hand so that absent groups cost no bytes; encode and decode must test the bits in
     * the same order, or every value after the first mismatch is read from the wrong offset.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FakeThrusterConfigPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public FakeThrusterConfigPayload decode(RegistryFriendlyByteBuf buffer) {
                    BlockPos blockPos = buffer.readBlockPos();
                    int flags = buffer.readVarInt();

                    double maxFuelRate = (flags & MAX_FUEL_RATE) != 0 ? buffer.readDouble() : 0.0;
                    float flameScale = (flags & FLAME_SCALE) != 0 ? buffer.readFloat() : 0.0f;
                    // The && short-circuits, so the boolean byte is consumed only when FAKE_MODE
                    // is set, which keeps the reads aligned with encode.
                    boolean fakeMode = (flags & FAKE_MODE) != 0 && buffer.readBoolean();
                    int startColor = (flags & COLORS) != 0 ? buffer.readInt() : 0;
                    int endColor = (flags & COLORS) != 0 ? buffer.readInt() : 0;
                    float yaw = (flags & DIRECTION) != 0 ? buffer.readFloat() : 0.0f;
                    float pitch = (flags & DIRECTION) != 0 ? buffer.readFloat() : 0.0f;

                    return new FakeThrusterConfigPayload(blockPos, flags, maxFuelRate, flameScale, fakeMode, startColor, endColor, yaw, pitch);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, FakeThrusterConfigPayload payload) {
                    buffer.writeBlockPos(payload.blockPos);
                    // The mask is written as a VarInt, so any combination of the five bits, at
                    // most 31, takes a single byte.
                    buffer.writeVarInt(payload.flags);

                    if ((payload.flags & MAX_FUEL_RATE) != 0) {
                        buffer.writeDouble(payload.maxFuelRate);
                    }
                    if ((payload.flags & FLAME_SCALE) != 0) {
                        buffer.writeFloat(payload.flameScale);
                    }
                    if ((payload.flags & FAKE_MODE) != 0) {
                        buffer.writeBoolean(payload.fakeMode);
                    }
                    if ((payload.flags & COLORS) != 0) {
                        buffer.writeInt(payload.startColor);
                        buffer.writeInt(payload.endColor);
                    }
                    if ((payload.flags & DIRECTION) != 0) {
                        buffer.writeFloat(payload.yaw);
                        buffer.writeFloat(payload.pitch);
                    }
                }
            };

    /**
     * Each factory sets only its own bit, so a payload built here changes one group; the zeros
     * passed for the other fields are never sent.
     */
    public static FakeThrusterConfigPayload maxFuelRate(BlockPos blockPos, double maxFuelRate) {
        return new FakeThrusterConfigPayload(blockPos, MAX_FUEL_RATE, maxFuelRate, 0.0f, false, 0, 0, 0.0f, 0.0f);
    }

    public static FakeThrusterConfigPayload flameScale(BlockPos blockPos, float flameScale) {
        return new FakeThrusterConfigPayload(blockPos, FLAME_SCALE, 0.0, flameScale, false, 0, 0, 0.0f, 0.0f);
    }

    public static FakeThrusterConfigPayload fakeMode(BlockPos blockPos, boolean fakeMode) {
        return new FakeThrusterConfigPayload(blockPos, FAKE_MODE, 0.0, 0.0f, fakeMode, 0, 0, 0.0f, 0.0f);
    }

    public static FakeThrusterConfigPayload colors(BlockPos blockPos, int startColor, int endColor) {
        return new FakeThrusterConfigPayload(blockPos, COLORS, 0.0, 0.0f, false, startColor, endColor, 0.0f, 0.0f);
    }

    public static FakeThrusterConfigPayload direction(BlockPos blockPos, float yaw, float pitch) {
        return new FakeThrusterConfigPayload(blockPos, DIRECTION, 0.0, 0.0f, false, 0, 0, yaw, pitch);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ServerPacketContext context) {
        // Returns without any change if the block entity at the position is missing or is not a
        // thruster.
        if (!(context.level().getBlockEntity(this.blockPos) instanceof AbstractThrusterBE thruster)) {
            return;
        }
        // 只接受正打开这个推进器界面的玩家的修改
        if (!(context.player().containerMenu instanceof FakeThrusterMenu menu) || menu.blockEntity != thruster) {
            return;
        }
        // Colors and direction are set through the common thruster base, so they are applied
        // before the check below narrows to the fake thruster.
        if ((this.flags & COLORS) != 0) {
            thruster.setColors(this.startColor, this.endColor);
        }
        if ((this.flags & DIRECTION) != 0) {
            thruster.setEulerAngles(this.yaw, this.pitch);
        }
        // A thruster that is not a FakeThrusterBE keeps its fuel rate, flame scale and mode, and
        // those bits are dropped for it without notice.
        if (!(thruster instanceof FakeThrusterBE fakeThruster)) {
            return;
        }

        if ((this.flags & MAX_FUEL_RATE) != 0) {
            fakeThruster.setMaxFuelRate(this.maxFuelRate);
        }
        if ((this.flags & FLAME_SCALE) != 0) {
            fakeThruster.setFlameScale(this.flameScale);
        }
        if ((this.flags & FAKE_MODE) != 0) {
            fakeThruster.setFakeMode(this.fakeMode);
        }
    }
}
