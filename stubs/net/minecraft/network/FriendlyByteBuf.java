// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with the game's field encodings.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            bigger.put(data.flip());
            data = bigger;
        }
        return data;
    }

    private ByteBuffer next(int bytes) {
        if (readerIndex + bytes > data.position()) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        ByteBuffer view = data.duplicate().position(readerIndex);
        readerIndex += bytes;
        return view;
    }

    public FriendlyByteBuf writeByte(int value) {
        room(1).put((byte) value);
        return this;
    }

    public byte readByte() {
        return next(1).get();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public int readInt() {
        return next(4).getInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        room(8).putLong(value);
        return this;
    }

    public long readLong() {
        return next(8).getLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        room(4).putFloat(value);
        return this;
    }

    public float readFloat() {
        return next(4).getFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        room(8).putDouble(value);
        return this;
    }

    public double readDouble() {
        return next(8).getDouble();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /**
     * No limit is put on the number of bytes read; the game's buffer throws once a VarInt runs
     * past five bytes.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
