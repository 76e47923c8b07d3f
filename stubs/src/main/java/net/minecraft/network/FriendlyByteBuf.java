// Stand-in for the host API (not the real game): a growable byte buffer with reader/writer indices (no netty).
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {}

    public int readableBytes() { return writerIndex - readerIndex; }

    private void need(int n) {
        if (readableBytes() < n)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    // --- netty-style primitives (big-endian) ---

    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; }

    public FriendlyByteBuf writeByte(int v) { put(v); return this; }

    public FriendlyByteBuf writeInt(int v) { put(v >> 24); put(v >> 16); put(v >> 8); put(v); return this; }

    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); writeInt((int) v); return this; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToRawIntBits(v)); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToRawLongBits(v)); }

    public byte readByte() { need(1); return data[readerIndex++]; }

    public boolean readBoolean() { return readByte() != 0; }

    public int readInt() {
        need(4);
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | (readByte() & 0xFF);
    }

    public long readLong() { need(8); return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // --- game-style helpers ---

    /** writeVarInt: 7 bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf: VarInt byte length, then UTF-8 bytes; at most 32767 chars. */
    public FriendlyByteBuf m_130070_(String s) {
        // Throws IllegalArgumentException where the real buffer throws netty's EncoderException.
        if (s.length() > MAX_STRING) throw new IllegalArgumentException("String too big (" + s.length() + " > " + MAX_STRING + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    /** readUtf (at most 32767 chars) */
    public String m_130277_() { return m_130136_(MAX_STRING); }

    /** readUtf(maxLength): IllegalStateException when the string is longer. */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        // Both limit checks fail with IllegalStateException here, where the real buffer throws
        // netty's DecoderException.
        if (len < 0 || len > maxLength * 3) throw new IllegalStateException("String length " + len + " exceeds limit " + maxLength * 3);
        need(len);
        String s = new String(data, readerIndex, len, StandardCharsets.UTF_8);
        readerIndex += len;
        if (s.length() > maxLength) throw new IllegalStateException("String length " + s.length() + " exceeds limit " + maxLength);
        return s;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** writeNbt: null is written as a single 0 byte. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            NbtIo.write(tag, new DataOutputStream(new OutputStream() {
                @Override public void write(int b) { put(b); }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt: null when null was written. */
    public CompoundTag m_130260_() {
        // No size quota applies here, while the real readNbt caps the read at 2097152 bytes. A
        // truncated compound ends in IndexOutOfBoundsException from readByte, not the
        // IllegalStateException below, which the real buffer raises as EncoderException.
        need(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            return NbtIo.read(new DataInputStream(new InputStream() {
                @Override public int read() { return readByte() & 0xFF; }
            }));
        } catch (IOException e) {
            throw new IllegalStateException("Bad NBT in buffer", e);
        }
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(MAX_STRING)); }
}
